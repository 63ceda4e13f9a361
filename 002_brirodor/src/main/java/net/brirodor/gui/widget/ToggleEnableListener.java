/*
 * When a toggle check box changes state, has the panel update the enabled state of a fixed set of
 * components, then flags the panel as modified.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class ToggleEnableListener implements ItemListener {
    final JCheckBox toggle;
    final boolean refreshOwner;
    final Component[] components;
    final DirectorySearchSetupPanel panel;

    ToggleEnableListener(DirectorySearchSetupPanel panel, JCheckBox toggle, boolean refreshOwner, Component[] components) {
        this.panel = panel;
        this.toggle = toggle;
        this.refreshOwner = refreshOwner;
        this.components = components;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The toggle, refresh flag and component array are passed through unchanged, so each event
        // applies the same set given at construction.
        panel.setComponentsEnabled(toggle, refreshOwner, components);
        panel.mModificationHelper.setModified();
    }
}
