package net.brirodor.sound.data;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;

/**
 * A data descriptor (range, location, etc...).
 */
public final class DataDescriptor
implements
    Duplicatable<DataDescriptor> {

    /**
     * The access to the data
     */
    private final DataAccess access;
    
    /**
     * The data detector which detected the data
     */
    private final DataDetector detector;
    
    /**
     * The nature of the data
     */
    private final String nature;
    
    /**
     * The range of the data
     */
    private final DataRange dataRange;
    
    /**
     * An optional range for child data
     */
    private final DataRange childDataRange;
    
    /**
     * Additional data saying something about the current descriptor...
     */
    private final Object detectorData;

    /**
     * A simpler constructor.
     * 
     * @param pAccess
     *            The access to the data.
     * @param pDetector
     *            The data detector which detected the data.
     * @param pstrNature
     *            The nature of the data.
     * @param pDataRange
     *            The range of the data.
     */
    public DataDescriptor(
        final DataAccess pAccess,
        final DataDetector pDetector,
        final String pstrNature,
        final DataRange pDataRange) {

        this(pAccess, pDetector, pstrNature, pDataRange, null, null);
    }

    /**
     * A simpler constructor.
     * 
     * @param pAccess
     *            The access to the data.
     * @param pDetector
     *            The data detector which detected the data.
     * @param pstrNature
     *            The nature of the data.
     * @param pDataRange
     *            The range of the data.
     * @param pDetectorData
     *            Additional data saying something about the current descriptor.
     */
    public DataDescriptor(
        final DataAccess pAccess,
        final DataDetector pDetector,
        final String pstrNature,
        final DataRange pDataRange,
        final Object pDetectorData) {

        this(pAccess, pDetector, pstrNature, pDataRange, null, pDetectorData);
    }

    /**
     * A simpler constructor.
     * 
     * @param pAccess
     *            The access to the data.
     * @param pDetector
     *            The data detector which detected the data.
     * @param pstrNature
     *            The nature of the data.
     * @param pDataRange
     *            The range of the data.
     * @param pChildDataRange
     *            An optional range for child data.
     */
    public DataDescriptor(
        final DataAccess pAccess,
        final DataDetector pDetector,
        final String pstrNature,
        final DataRange pDataRange,
        final DataRange pChildDataRange) {

        this(pAccess, pDetector, pstrNature, pDataRange, pChildDataRange, null);
    }

    /**
     * Main constructor.
     * 
     * @param pAccess
     *            The access to the data.
     * @param pDetector
     *            The data detector which detected the data.
     * @param pstrNature
     *            The nature of the data.
     * @param pDataRange
     *            The range of the data.
     * @param pChildDataRange
     *            An optional range for child data.
     * @param pDetectorData
     *            Additional data saying something about the current descriptor.
     */
    public DataDescriptor(
        final DataAccess pAccess,
        final DataDetector pDetector,
        final String pstrNature,
        final DataRange pDataRange,
        final DataRange pChildDataRange,
        final Object pDetectorData) {

        super();

        // Access, detector and range must be non-null and the nature must be non-empty after
        // trimming; the child range and the detector data may be null.
        this.access = ArgumentTool.nonNullArgument(pAccess, "pDataAccess");
        this.detector = ArgumentTool.nonNullArgument(pDetector, "pDetector");
        this.nature = ArgumentTool.nonEmptyWhenTrimmed(pstrNature, "pNature");
        this.dataRange = ArgumentTool.nonNullArgument(pDataRange, "pDataRange");
        this.childDataRange = pChildDataRange;
        this.detectorData = pDetectorData;
    }

    /**
     * The copy constructor does a shallow copy.
     * 
     * @param pSource The source {@link DataDescriptor} for copying.
     */
    public DataDescriptor(final DataDescriptor pSource) {
        super();
        // A shallow copy: the access, detector, ranges and detector data are shared with the
        // source, not duplicated.
        this.access = pSource.access;
        this.detector = pSource.detector;
        this.nature = pSource.nature;
        this.dataRange = pSource.dataRange;
        this.childDataRange = pSource.childDataRange;
        this.detectorData = pSource.detectorData;
    }

    @Override
    public DataDescriptor duplicate() {
        // The copy is passed to DuplicateTool.checkDuplicated before it is returned.
        return (DataDescriptor) DuplicateTool.checkDuplicated(this, new DataDescriptor(this));
    }

    /**
     * @return the data access.
     */
    public final DataAccess getDataAccess() {

        return this.access;
    }

    /**
     * @return the detector.
     */
    public final DataDetector getDetector() {

        return this.detector;
    }

    /**
     * @return the nature.
     */
    public final String getNature() {

        return this.nature;
    }

    /**
     * @return the data range.
     */
    public final DataRange getDataRange() {

        return this.dataRange;
    }

    /**
     * @return the child data range.
     */
    public final DataRange getChildDataRange() {

        return this.childDataRange;
    }

    /**
     * @return the detector data.
     */
    public final Object getDetectorData() {

        return this.detectorData;
    }

    @Override
    public String toString() {

        // The nature is followed directly by the range, and the child range is added after "/"
        // only when one is present.
        return this.detector.getName() + "." + this.nature + this.dataRange
            + (this.childDataRange == null ? "" : "/" + this.childDataRange);
    }

}  // DataDescriptor
