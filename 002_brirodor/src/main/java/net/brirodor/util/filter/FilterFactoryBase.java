package net.brirodor.util.filter;

import java.util.ArrayList;

import javax.xml.validation.Schema;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class FilterFactoryBase<T> implements FilterFactoryXml<T> {

    //
    //
    // protected constructors
    //
    //

    /** Protected constructor to prevent instantiation except by subclasses. */
    protected FilterFactoryBase() {
    }

    //
    //
    // public override methods
    //
    //

    /**
     * Returns the {@code XML Schema} of the filters this factory creates.
     *
     * <p>
     * Derived classes must implement this method.
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    public abstract Schema getSchema();

    /**
     * Creates a filter as described by the supplied element.
     *
     * <p>
     * This implementation generates the boolean logic filters of the filter
     * namespace. Derived classes wishing to generate other filters MUST
     * OVERRIDE the {@link #buildFilter(Element) buildFilter()} method!
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    public final Filter<T> createFilter(final Element pElement) {
        ArgumentTool.nonNullArgument(pElement, "pElement");
        Filter<T> result = null;

        // Only elements in this namespace with one of the listed local names are built here;
        // anything else, including an unknown local name in this namespace, goes on to
        // buildFilter.
        if ("http://www.brirodor.net/xml/schema/Filter".equals(pElement.getNamespaceURI())) {
            final String local = pElement.getLocalName();
            if ("all".equals(local)) {
                result = new FilterAcceptAll<T>();
            } else if ("none".equals(local)) {
                result = new FilterAcceptNone<T>();
            } else if ("not".equals(local)) {
                // "not" requires exactly one child element filter.
                result = new FilterAcceptNot<T>(
                                    createChildFilters(pElement, 1, 1)[0]);
            } else if ("and".equals(local)) {
                // A maximum of -1 means no upper bound, so these operators need at least two
                // children.
                result = new FilterAcceptAnd<T>(
                                    createChildFilters(pElement, 2, -1));
            } else if ("nand".equals(local)) {
                result = new FilterAcceptNand<T>(
                                    createChildFilters(pElement, 2, -1));
            } else if ("nor".equals(local)) {
                result = new FilterAcceptNor<T>(
                                    createChildFilters(pElement, 2, -1));
            } else if ("or".equals(local)) {
                result = new FilterAcceptOr<T>(
                                    createChildFilters(pElement, 2, -1));
            } else if ("xor".equals(local)) {
                // "xor" takes exactly two children, so both array indexes are guaranteed to exist.
                final Filter<T>[] children = createChildFilters(pElement, 2, 2);
                result = new FilterAcceptXor<T>(children[0], children[1]);
            }
        }

        if (result == null) {
            result = buildFilter(pElement);
        }

        if (result == null) {
            // Thrown when neither the built-in operators nor buildFilter recognised the element.
            throw new IllegalArgumentException(
                            "unsupported filter: "
                            + pElement.getNamespaceURI()
                            + ':'
                            + pElement.getTagName());
        }

        return result;
    }

    //
    //
    // protected immediate methods
    //
    //

    /**
     * Creates a filter from the supplied element.
     *
     * <p>
     * This implementation returns always {@code null} and is meant to be
     * overridden by derived classes.
     * </p>
     *
     * @param pElement  take this element to create a filter.
     *
     * @return a filter instance as specified by {@code pElement} or
     *         {@code null}. This implementation always returns {@code null}.
     */
    protected Filter<T> buildFilter(final Element pElement) {
        return null;
    }

    //
    //
    // protected final methods
    //
    //

    /**
     * Convenience method for obtaining an attribute value of an element.
     * Returns {@code null} if {@code pElement} is {@code null}.
     *
     * @param pElement    take the attribute value from this element.
     * @param pAttribute  take the attribute by this name.
     *
     * @return the attribute's value as returned by
     *         {@link Element#getAttribute(String) Element.getAttribute}, or
     *         {@code null}.
     */
    protected final String getAttr(final Element pElement,
                                   final String  pAttribute) {
        return (pElement == null ? null : pElement.getAttribute(pAttribute));
    }

    /**
     * Convenience method for obtaining a boolean value from an attribute.
     * Same as {@code
     *   }{@link Boolean#parseBoolean(String)
     *   Boolean.parseBoolean}{@code (}{@link #getAttr(Element, String)
     *   getAttr}{@code (pElement, pAttribute))}.
     *
     * @param pElement    take the attribute value from this element.
     * @param pAttribute  take the attribute by this name.
     *
     * @return result of {@link Boolean#parseBoolean(String)
     *         Boolean.parseBoolean} of the {@code String} attribute value.
     */
    protected final boolean getAttrBool(final Element pElement,
                                        final String  pAttribute) {
        return Boolean.parseBoolean(getAttr(pElement, pAttribute));
    }

    /**
     * Convenience method for obtaining and concatenating the content of {@link
     * Text} children of {@code pElement}.
     *
     * @param pElement  concatenate the content of {@link Text} children of
     *                  this element.
     *
     * @return the concatenation of all {@link Text} children of {@code
     *         pElement}. Whitespace is preserved.
     */
    protected final String getInnerText(final Element pElement) {
        final StringBuilder result = new StringBuilder();
        // Only direct Text children are read; text inside nested elements is ignored. CDATASection
        // extends Text, so its content is included.
        final NodeList      nodes  = pElement.getChildNodes();

        for (int index = 0; index < nodes.getLength(); ++index) {
            final Node node = nodes.item(index);
            if (node instanceof Text) {
                result.append(((Text) node).getData());
            }
        }

        return result.toString();
    }

    /**
     * Builds child filters from the children of {@code pFilter}, ensuring that
     * the number of children is in range {@code [pMinNum, pMaxNum]}.
     *
     * @param pFilter  the inspected element.
     * @param pMinNum  the minimal acceptable number of child nodes
     *                 (<i>if &gt;= 0</i>).
     * @param pMaxNum  the maximal acceptable number of child nodes
     *                 (<i>if &gt;= 0</i>).
     *
     * @return an array of child filters of {@code pFilter} suitable for
     *         initializing boolean logic filters.
     *
     * @throws IllegalArgumentException iff {@code pFilter} has less than
     *                                  {@code pMinNum} or more than
     *                                  {@code pMaxNum} child filters.
     */
    @SuppressWarnings("unchecked")
    protected final Filter<T>[] createChildFilters(final Element pFilter,
                                             final int     pMinNum,
                                             final int     pMaxNum) {
        // Iterate children, ignoring non-elements.
        final ArrayList<Filter<T>> children = new ArrayList<>();
        final NodeList             nodes    = pFilter.getChildNodes();
        for (int n = 0; n < nodes.getLength(); ++n) {
            final Node node = nodes.item(n);
            if (node instanceof Element) {
                // Recurses through createFilter, so nested operators and subclass filters are
                // built depth-first in document order, and an unsupported child raises before the
                // count checks.
                children.add(createFilter((Element) node));
            }
        }

        final int size = children.size();
        // A negative bound disables that check.
        if ((pMinNum >= 0) && (size < pMinNum)) {
            throw new IllegalArgumentException(
                            pFilter.getTagName()
                            + " requires at least "
                            + pMinNum
                            + " children");
        }
        if ((pMaxNum >= 0) && (size > pMaxNum)) {
            throw new IllegalArgumentException(
                            pFilter.getTagName()
                            + " supports at most "
                            + pMaxNum
                            + " children");
        }
        return toArray(children);
    }

    //
    //
    // private methods
    //
    //

    private static <T> Filter<T>[] toArray(final ArrayList<Filter<T>> pList) {
        // Generic arrays cannot be created directly, so a raw array is created and used unchecked;
        // that is why the method suppresses warnings.
        Filter<T>[] result = new Filter[pList.size()];
        return pList.toArray(result);
    }

}
