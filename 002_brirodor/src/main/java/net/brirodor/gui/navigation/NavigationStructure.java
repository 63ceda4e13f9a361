package net.brirodor.gui.navigation;

import java.net.URL;

/**
 * Abstraction of a holistic help info.
 */
public interface NavigationStructure
    extends NavigationInfo {
    /**
     * Returns the URL of the main navigation TOC (often
     * <code>Help.navigation</code>), if applicable. This could be null, in
     * case the structure was built from some local structures residing in the
     * program.
     * 
     * @return The navi descriptor's URL; <code>null</code> if it does not apply.
     */
    URL getUrl();

    /**
     * Returns the name of the default target. If there is a
     * {@link NavigationTarget} with this name, it will be the URL that is
     * returned by default (in appropriate scenarios).
     * 
     * @return The name of the default target.
     */
    String getDefaultTargetName();

    /**
     * Returns the (display) text to use as label for the help structure.
     * 
     * @return The display text.
     */
    String getDisplayText();

    /**
     * Returns the collection of targets for the toc entries and index
     * entries. Not all targets need to be used.
     * 
     * @return The collection of targets.
     */
    NavigationTargetMap getTargets();
}
