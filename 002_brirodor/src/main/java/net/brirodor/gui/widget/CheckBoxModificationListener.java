/*
 * Marks the owning setup panel as modified whenever a check box this listener is registered on is
 * selected or deselected.
 */
package net.brirodor.gui.widget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxModificationListener implements ItemListener {
    final DirectorySearchSetupPanel panel;

    CheckBoxModificationListener(DirectorySearchSetupPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.mModificationHelper.setModified();
    }
}
