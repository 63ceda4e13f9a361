package net.brirodor.gui.navigation;

import java.net.URL;

/**
 * Interface for listeners for events of <code>NavigationPanel</code>s.
 */
public interface NavigationListener {
    /**
     * Called, when a navigation takes place.
     *
     * @param pURL
     *            The URL of the new location.
     */
    void navigatedTo(URL pURL);
}
