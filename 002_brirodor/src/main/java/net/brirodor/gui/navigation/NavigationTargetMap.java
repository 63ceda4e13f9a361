package net.brirodor.gui.navigation;

import java.io.Serializable;

import net.brirodor.util.ReadOnlyNamedItemMap;

/**
 * A particular targets collection in a {@link NavigationInfo} ready for
 * connection with {@link NavigationToc}s and {@link NavigationIndex}es.
 */
public interface NavigationTargetMap extends Serializable {

    /**
     * A collection of navigation targets.
     * @return The collection of navigation targets.
     */
    ReadOnlyNamedItemMap<NavigationTarget> getEntries();
}
