package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.brirodor.util.MemoryMonitor;

/**
 * Action listener to trigger memory monitor.
 */
class MonitorToggleListener implements ActionListener {
    // --- Attributes ---

    /** Parent instance. */
    final SystemInformationFrame frame;

    /** Monitored instance. */
    final MemoryMonitor monitor;

    // --- Constructor ---

    /**
     * Construct instance of monitor toggle listener in parent frame.
     */
    MonitorToggleListener(SystemInformationFrame f, MemoryMonitor m) {
        super();
        frame = f;
        monitor = m;
    }

    // --- Instance Methods ---

    /**
     * Toggle memory monitor state.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // State is checked and changed under the monitor lock, the same lock used for registering
        // and removing listeners.
        synchronized (monitor) {
            // The checkbox decides the target state, and start or stop is called only when the
            // monitor is not already in it, so repeated events do no harm.
            if (frame.mMemMonEnabledToggle.isSelected()) {
                if (!monitor.isRunning()) {
                    monitor.start();
                }
            } else {
                if (monitor.isRunning()) {
                    monitor.stop();
                }
            }
        }

        // Runs outside the lock because it only updates the enabled state of the Swing controls.
        frame.updateMonitorControls();
    }
}
