package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener to trigger memory sampling.
 */
class MemoryRefreshListener implements ActionListener {
    // --- Attributes ---

    /** Parent instance. */
    final SystemInformationFrame frame;

    // --- Constructor ---

    /**
     * Construct instance of memory refresh listener in parent frame.
     */
    MemoryRefreshListener(SystemInformationFrame f) {
        super();
        frame = f;
    }

    // --- Instance Methods ---

    /**
     * Start memory sampling activity.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Has no effect while the monitor is running, as sampleMemory then does nothing.
        frame.sampleMemory();
    }
}
