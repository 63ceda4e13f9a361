package net.brirodor.asn.model;

import net.brirodor.asn.AsnModule;

public final class AsnModules {
    /** The name of the unknown module */
    public static final String UNKNOWN_NAME = "UNKNOWN";
    /** The name of the ITU-T X.680-0207 module */
    public static final String ITU_T_X680_0207_NAME = "ITU-T X.680-0207";
    // Static member variables
    /** The package-visible instance behind ITU_T_X680_0207 */
    static final AsnModuleImpl ituX680Module = new AsnModuleImpl(ITU_T_X680_0207_NAME);
    /** The unknown module */
    public static final AsnModule UNKNOWN = new AsnModuleImpl(UNKNOWN_NAME);
    /** The ITU-T X.680-0207 module */
    public static final AsnModule ITU_T_X680_0207 = ituX680Module;


    private AsnModules() {
    }
}
