/*
 * Marks the owning setup panel as modified on every combo box item event, so one choice change may
 * set it twice.
 */
package net.brirodor.gui.widget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboBoxModificationListener implements ItemListener {
    final DirectorySearchSetupPanel panel;

    ComboBoxModificationListener(DirectorySearchSetupPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.mModificationHelper.setModified();
    }
}
