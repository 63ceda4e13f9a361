package net.brirodor.util;

/**
 * Operating system signals that a {@link SignalHandler} can be installed for through the
 * {@link SignalRegistry}.
 */
public enum Signal
{
    /** Interrupt, e.g. Ctrl-C on the console. */
    SIGINT("INT"),
    /** Termination request. */
    SIGTERM("TERM");

    private Signal(final String name)
    {
        // This field is not Enum.name(): getName returns e.g. "INT" where name() returns "SIGINT".
        this.name = name;
    }

    /** @return the name of the signal as the platform knows it, e.g. {@code "INT"} */
    public String getName()
    {
        return this.name;
    }

    private final String name;
}
