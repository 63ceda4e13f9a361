package net.brirodor.gui.sample;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.VersionInfoBase;

/**
 * Smallest desktop application for the tests of the tool and window actions: an empty
 * desktop window (SampleDesktop.desktop) that the tests fill with inner frames.
 */
public final class SampleDesktop extends DesktopApplication {

    /** Version information of the sample. */
    static final class SampleDesktopVersionInfo extends VersionInfoBase {
        /**
         * The single instance handed to the constructor.
         */
        static final SampleDesktopVersionInfo INSTANCE = new SampleDesktopVersionInfo();

        private SampleDesktopVersionInfo() {
            super("Sample Company", "1.2.3", "beta", "2020-01-02 03:04:05");
        }
    }

    public SampleDesktop() {
        super(SampleDesktopVersionInfo.INSTANCE);
    }

    /**
     * Starts the sample (once per JVM) with its settings in a new temporary folder and
     * returns its desktop window, shown.
     *
     * @return the desktop window
     * @throws IOException if the temporary folder cannot be made
     */
    public static DesktopFrame start() throws IOException {
        // Each start gets a new folder, so settings saved by earlier runs are not read.
        final File home = Files.createTempDirectory("sample-desktop").toFile();
        // Both the home and the settings folder point to the new folder, and both are set before
        // doMain runs.
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("settings.dir", home.getAbsolutePath());
        System.setProperty("splash-screen", "false");
        // No command line arguments are passed.
        doMain(SampleDesktop.class, new String[0]);
        return getDesktopInstance().getDesktop();
    }
}
