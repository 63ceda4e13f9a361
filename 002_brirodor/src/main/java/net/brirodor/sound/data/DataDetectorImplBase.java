package net.brirodor.sound.data;

import java.io.IOException;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.NamedItemBaseSimple;

/**
 * The base class for implementations of {@link DataDetector}.
 */
public abstract class DataDetectorImplBase
extends
    NamedItemBaseSimple
implements
    DataDetector {

    /**
     * The main constructor.
     * 
     * @param pstrName
     * The name of the detector.
     */
    protected DataDetectorImplBase(
        final String pstrName) {

        super(pstrName);
    }

    @Override
    public abstract boolean isLookAtStartFirst();

    @Override
    public final DataDescriptor locateAtStart(
        final DataAccess pData,
        final DataRange pAccessibleRange)
    throws
        IOException {

        // The accessible range must be non-null and lie within the available range of the data,
        // else IllegalArgumentException is thrown before the subclass is called.
        checkAccessibleRange(pData, pAccessibleRange);

        final DataDescriptor vDescr = doLocateAtStart(pData, pAccessibleRange);
        if (vDescr != null) {
            final DataRange vRange = vDescr.getDataRange();
            // A descriptor found at the start must not be empty and must begin exactly at the
            // start of the accessible range; a violation is an error of the subclass, so
            // IllegalStateException is thrown.
            if (vRange.isEmpty()) {
                throw new IllegalStateException(getClass().getName() + ".doLocateAtStart() returned an empty descriptor: "
                    + vDescr);
            }
            if (vRange.getStartOffset() != pAccessibleRange.getStartOffset()) {
                throw new IllegalStateException(
                    getClass().getName()
                    + ".doLocateAtStart() returned "
                    + "a descriptor which is not located at the start of the accessible range: accessible="
                    + pAccessibleRange
                    + ", descr="
                    + vDescr);
            }
        }
        // A null result means nothing was found and is returned without any check.
        return vDescr;
    }

    /**
     * Implements the search of content at the beginning of the data range. This default implementation does nothing and
     * returns always null.
     * 
     * @param pData
     * The data to search.
     * @param pAccessibleRange
     * The range in which the data are accessible.
     * @return The first found data descriptor, or null if none has been found.
     * @throws IOException
     * If an I/O error occurs.
     * @see #locateAtStart(net.brirodor.sound.data.DataAccess, net.brirodor.sound.data.DataRange)
     */
    protected DataDescriptor doLocateAtStart(
        final DataAccess pData,
        final DataRange pAccessibleRange)
    throws
        IOException {

        return null;
    }

    @Override
    public final DataDescriptor locateAtEnd(
        final DataAccess pData,
        final DataRange pAccessibleRange)
    throws
        IOException {

        checkAccessibleRange(pData, pAccessibleRange);

        final DataDescriptor vDescr = doLocateAtEnd(pData, pAccessibleRange);
        if (vDescr != null) {
            final DataRange vRange = vDescr.getDataRange();
            // A descriptor found at the end must not be empty and must end exactly at the end of
            // the accessible range.
            if (vRange.isEmpty()) {
                throw new IllegalStateException(getClass().getName() + ".doLocateAtEnd() returned an empty descriptor: "
                    + vDescr);
            }
            if (vRange.getEndOffset() != pAccessibleRange.getEndOffset()) {
                throw new IllegalStateException(
                    getClass().getName()
                    + ".doLocateAtEnd() returned "
                    + "a descriptor which is not located at the end of the accessible range: accessible="
                    + pAccessibleRange
                    + ", descr="
                    + vDescr);
            }
        }
        return vDescr;
    }

    /**
     * Implements the search of content at the end of the data range. This default implementation does nothing and
     * returns always null.
     * 
     * @param pData
     * The data to search.
     * @param pAccessibleRange
     * The range in which the data are accessible.
     * @return The last found data descriptor, or null if none has been found.
     * @throws IOException
     * If an I/O error occurs.
     * @see #locateAtEnd(net.brirodor.sound.data.DataAccess, net.brirodor.sound.data.DataRange)
     */
    protected DataDescriptor doLocateAtEnd(
        final DataAccess pData,
        final DataRange pAccessibleRange)
    throws
        IOException {

        return null;
    }

    /**
     * Checks if the given data related to the range which is allowed to access.
     * 
     * @param pData
     * The data to search.
     * @param pAccessibleRange
     * The range in which the data are allowed to be read. This range must be contained in
     * pData.getAvailableRange().
     * 
     * @throws IllegalArgumentException
     * If pData is null, if pAccessibleRange is null, or if pAccessibleRange is not contained in
     * pData.getAvailableRange().
     */
    private void checkAccessibleRange(
        final DataAccess pData,
        final DataRange pAccessibleRange) {

        // The null checks are done inside the containment test, so a null argument fails before
        // the ranges are compared.
        if (!ArgumentTool.nonNullArgument(pData, "pData").getAvailableRange().contains(
            ArgumentTool.nonNullArgument(pAccessibleRange, "pAccessibleRange"))) {
            throw new IllegalArgumentException("the given accessible range "
                + pAccessibleRange
                + " exceeds the available range "
                + pData.getAvailableRange());
        }
    }

}  // DataDetectorImplBase
