package net.brirodor.util.filter;

import javax.xml.validation.Schema;

import org.w3c.dom.Element;

/**
 * Creates {@link Filter}s from XML elements.
 *
 * @param <T> the type of the filtered elements.
 *
 * @see FilterFactoryBase
 */
public interface FilterFactoryXml<T> {

    /**
     * Returns the {@code XML Schema} the elements passed to
     * {@link #createFilter(Element)} conform to.
     *
     * @return the schema of the filter elements.
     */
    Schema getSchema();

    /**
     * Creates the filter described by {@code pElement}.
     *
     * @param pElement  the element describing the filter.
     *
     * @return the filter, never {@code null}.
     *
     * @throws IllegalArgumentException iff {@code pElement} describes no
     *                                  filter known to this factory.
     */
    Filter<T> createFilter(Element pElement);

}
