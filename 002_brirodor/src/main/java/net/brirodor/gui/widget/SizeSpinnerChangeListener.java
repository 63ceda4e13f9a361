/*
 * On every spinner change, refreshes an optional label with the spinner value formatted as a file
 * size and flags the panel as modified.
 */
package net.brirodor.gui.widget;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.util.FileSizeFormat;

class SizeSpinnerChangeListener implements ChangeListener {
    final JLabel label;
    final JSpinner spinner;
    final DirectorySearchSetupPanel panel;

    SizeSpinnerChangeListener(DirectorySearchSetupPanel panel, JLabel label, JSpinner spinner) {
        this.panel = panel;
        this.label = label;
        this.spinner = spinner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The label may be null, in which case only the modified flag is set; the cast requires
        // the spinner model to hold a Number.
        if (label != null) {
            label.setText(FileSizeFormat.format((Number) spinner.getValue()));
        }
        panel.mModificationHelper.setModified();
    }
}
