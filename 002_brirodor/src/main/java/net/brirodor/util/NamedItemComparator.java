package net.brirodor.util;

import java.util.Comparator;

/**
 * Compares {@link NamedItem}s by their names.
 */
public final class NamedItemComparator implements Comparator<NamedItem> {
    
    /**
     * A 'null' item is ordered before any non-null item; otherwise the names are compared.
     * {@inheritDoc}
     * @see NamedItem#getName()
     */
    @Override
    public int compare (final NamedItem pObject1, final NamedItem pObject2) {
        if (pObject1 == null && pObject2 == null) {
            return 0;
        }
        if (pObject1 == null &&  pObject2 != null) {
            return -1;
        }
        if (pObject1 != null &&  pObject2 == null) {
            return 1;
        }

        // Only the names are compared, so items of different classes with the same name compare as
        // 0, unlike NamedItemBase.compareTo.
        return CompareTool.compare(pObject1.getName(), pObject2.getName());
    }
}
