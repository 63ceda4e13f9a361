package net.brirodor.gui;

/**
 * A named theme that must be checked against the current look-and-feel, prepared, and then
 * activated.
 */
public interface Theme {
    /**
     * Returns the name of this theme.
     */
    String getName();
    
    /**
     * Checks if this theme is compatible with the current look-and-feel.
     *
     * @return <code>true</code> if this theme supports the current
     * look-and-feel, <code>false</code> otherwise.
     */
    boolean isCurrentLookAndFeelSupported();
    
    /**
     * Prepares this theme for use.
     *
     * @return <code>true</code> for success.
     */
    boolean prepareForUse();
    
    /**
     * Activates this theme.
     *
     * @return <code>true</code> for success.
     */
    boolean activate();
}
