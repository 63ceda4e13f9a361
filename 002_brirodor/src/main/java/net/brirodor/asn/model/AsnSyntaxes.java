package net.brirodor.asn.model;

import net.brirodor.asn.AsnSyntax;

public final class AsnSyntaxes {
    /** The generic ASN syntax, which really only contains ITU_T_X680_0207 */
    public static final AsnSyntax GENERIC = new AsnSyntaxImpl(AsnModules.ITU_T_X680_0207);

    private AsnSyntaxes() {}
}
