package net.brirodor.gui.navigation;

import java.io.Serializable;

import net.brirodor.util.NamedItem;

/**
 * A target entry in a {@link NavigationInfo}. Basically, a target has a name and
 * URL for it.
 */
public interface NavigationTarget
    extends NamedItem, Serializable {

    /**
     * May be relative; it is resolved against the owning structure's URL.
     */
    String getUrl();
}
