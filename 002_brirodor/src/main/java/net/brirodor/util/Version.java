package net.brirodor.util;

/**
 * A dot-separated version such as <code>1.2.3</code>, ordered component by component.
 */
public interface Version extends Comparable<Version>
{
    /**
     * Gets the version as text, for example <code>"1.2.3"</code>.
     */
    String getVersion();

    /**
     * Gets the number of dot-separated components.
     */
    int getComponentCount();

    /**
     * Gets the component at the given index, counted from 0.
     *
     * @throws IllegalStateException if there is no such component
     */
    int getComponent(int pIdx);

    /**
     * Gets component 0.
     */
    int getMajor();

    /**
     * Gets component 1.
     */
    int getMinor();

    /**
     * Gets component 2.
     */
    int getBuild();
}
