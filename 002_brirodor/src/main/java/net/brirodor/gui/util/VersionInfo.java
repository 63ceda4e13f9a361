package net.brirodor.gui.util;

import net.brirodor.util.VersionInfoBase;

/** Marker class ({@link #INSTANCE}) whose class file contains the version information of the sources. */
public final class VersionInfo extends VersionInfoBase {
    /**
     * The private constructor makes this the only instance.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    public static void main(final String[] pArgs) {
        INSTANCE.doMain(pArgs);
    }

    private VersionInfo() {
        super("Sample Vendor (private), Switzerland", "0.21.834", "release");
    }
}
