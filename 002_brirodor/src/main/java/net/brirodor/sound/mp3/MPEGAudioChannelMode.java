package net.brirodor.sound.mp3;

/**
 * The channel mode of MPEG audio frames.
 */
public enum MPEGAudioChannelMode {
    /** Stereo mode. */
    STEREO,
    /** Joint stereo mode. */
    JOINT_STEREO,
    /** Dual channel mode. */
    DUAL_CHANNEL,
    /** Single channel (mono) mode. */
    SINGLE_CHANNEL;
    /**
     * <em>Object serialization:</em> ID of the class's serial form.
     */
    private static final long serialVersionUID = -5416468850245831434L;


    /**
     * Every mode but single channel carries two channels.
     */
    public final int getChannelCount () {
        return (this == SINGLE_CHANNEL) ? 1 : 2;
    }
}
