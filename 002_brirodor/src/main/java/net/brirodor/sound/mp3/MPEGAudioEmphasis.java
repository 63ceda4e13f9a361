package net.brirodor.sound.mp3;

/**
 * The emphasis used with MPEG audio frames.
 */
public enum MPEGAudioEmphasis {
    /**
     * First constant, so its ordinal is 0; the order of constants decides every ordinal.
     */
    EMPH_NONE,
    /** 50/15 microsecond emphasis. */
    EMPH_50_15_MS,
    /** CCIT J.17 emphasis. */
    EMPH_CCIT_J_17;
    /**
     * <em>Object serialization:</em> ID of the class's serial form.
     */
    private static final long serialVersionUID = -6345568776118204993L;
}
