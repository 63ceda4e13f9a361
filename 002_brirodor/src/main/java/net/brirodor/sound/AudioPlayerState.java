package net.brirodor.sound;

/**
 * Enumerates the possible playback states of {@code AudioPlayer}s.
 * 
 * @see net.brirodor.sound.AudioPlayer AudioPlayer
 * 
 */
public enum AudioPlayerState
{
    /** State indicating that there is currently not resource opened for playback. */
    DISABLED,
    /** State indicating that the player is currently playing. */
    PLAYING,
    /** State indicating that the player has been paused. */
    PAUSED,
    /** State indicating that the player has been stopped. */
    STOPPED;

    /**
     * The constant has no effect on serialization, which for enums uses only the constant name.
     */
    private static final long serialVersionUID = 5921029971794148550L;
}
