package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener to trigger garbage collection and reporting.
 */
class MemoryCleanupListener implements ActionListener {
    // --- Attributes ---

    /** Parent instance. */
    final SystemInformationFrame frame;

    // --- Constructor ---

    /**
     * Construct instance of memory cleanup listener in parent frame.
     */
    MemoryCleanupListener(SystemInformationFrame f) {
        super();
        frame = f;
    }

    // --- Instance Methods ---

    /**
     * Start garbage collection activity.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        frame.runGarbageCollection();

        // After collection a fresh sample is taken only when automatic monitoring is off, since
        // the running monitor will sample on its own.
        if (!frame.mMemMonEnabledToggle.isSelected()) {
            frame.sampleMemory();
        }
    }
}
