package net.brirodor.asn.model;

import net.brirodor.asn.AsnItem;
import net.brirodor.util.NamedItemBaseSimple;

/**
 * Base class for named ASN.1 model items.
 *
 * @see AsnItem
 */
public abstract class AsnItemBase
        extends NamedItemBaseSimple
        implements AsnItem {
    private static final long serialVersionUID = 6614076362051106081L;

    /**
     * Passes the name to the named-item base, which supplies naming and equality.
     */
    protected AsnItemBase(String pName) {
        super(pName);
    }

}
