package net.brirodor.util.xml.testdata;

/**
 * Anchor class for the test resources beside it: Probe.xsd and
 * resources.properties.
 */
public final class Probe
{
    /**
     * This is never instantiated; only Probe.class is used to find the resources beside it.
     */
    private Probe()
    {
    }
}
