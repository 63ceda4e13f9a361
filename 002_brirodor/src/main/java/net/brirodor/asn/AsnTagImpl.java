/*
 * Mutable ASN tag built from a class, a nature and a tag number held in a final
 * AsnIntegralNumberImpl. Ordering and isSame use only the class and the number, while equals and
 * hashCode also include the nature. The number object is never replaced: both number getters
 * return it, so the tag number is changed in place through its setters.
 */
package net.brirodor.asn;

import net.brirodor.util.HashTool;

public final class AsnTagImpl implements AsnTag {
    private AsnTagClass tagClass;
    private AsnTagNature tagNature;
    private final AsnIntegralNumberImpl tagNumber;

    /**
     * Class and nature stay null and the number is 0; set class and nature before calling
     * toString, which dereferences both.
     */
    public AsnTagImpl() {
        this.tagNumber = new AsnIntegralNumberImpl();
    }

    public AsnTagImpl(AsnTagClass _TagClass, AsnTagNature _TagNature, int _TagNo) {
        this.tagClass = _TagClass;
        this.tagNature = _TagNature;
        this.tagNumber = new AsnIntegralNumberImpl(_TagNo);
    }

    // package private
    AsnTagImpl(AsnTagNature _TagNature, int _TagNo) {
        // Shortcut for universal-class tags.
        this(AsnTagClass.UNIVERSAL, _TagNature, _TagNo);
    }

    /**
     * Copies the number into a new AsnIntegralNumberImpl, so setters called on this tag's number
     * leave the source's number unchanged.
     */
    public AsnTagImpl(AsnTag _Source) {
        this.tagClass = _Source.getTagClass();
        this.tagNature = _Source.getTagNature();
        this.tagNumber = new AsnIntegralNumberImpl(_Source.getTagNumber());
    }

    @Override
    public final AsnTagClass getTagClass() {
        return this.tagClass;
    }

    @Override
    public final void setTagClass(AsnTagClass _TagClass) {
        this.tagClass = _TagClass;
    }

    @Override
    public final AsnTagNature getTagNature() {
        return this.tagNature;
    }

    @Override
    public final void setTagNature(AsnTagNature _TagNature) {
        this.tagNature = _TagNature;
    }

    @Override
    public final boolean isConstructed() {
        return this.tagNature == AsnTagNature.CONSTRUCTED;
    }

    @Override
    public final void setConstructed(boolean _Status) {
        // false selects PRIMITIVE, so setConstructed(false) and setPrimitive(true) have the same
        // effect.
        this.tagNature = (_Status) ? AsnTagNature.CONSTRUCTED : AsnTagNature.PRIMITIVE;
    }

    @Override
    public final boolean isPrimitive() {
        return this.tagNature == AsnTagNature.PRIMITIVE;
    }

    @Override
    public final void setPrimitive(boolean _Status) {
        this.tagNature = (_Status) ? AsnTagNature.PRIMITIVE : AsnTagNature.CONSTRUCTED;
    }

    @Override
    public final boolean hasContextSpecificTagValue(int _TagValue) {
        boolean status;
        // Only context-specific tags whose number fits an int can match: a CONTEXT_SPECIFIC tag
        // numbered 2 matches 2, while an APPLICATION tag numbered 2 does not.
        if (this.tagClass != AsnTagClass.CONTEXT_SPECIFIC) {
            status = false;
        } else if (this.tagNumber.isValueAnInt()) {
            status = (this.tagNumber.getValueAsInt() == _TagValue);
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public final boolean isSame(AsnTag _Tag) {
        // Nature is ignored, so a primitive and a constructed tag with the same class and number
        // count as the same; the other tag's number must also be an AsnIntegralNumberImpl, because
        // its equals checks the exact class.
        return (_Tag != null) && (this.tagClass == _Tag.getTagClass()) && this.tagNumber.equals(_Tag.getTagNumber());
    }

    @Override
    public final AsnIntegralNumber getTagNumber() {
        return this.tagNumber;
    }

    /**
     * Returns the concrete number so its setters can change this tag's number in place.
     */
    public final AsnIntegralNumberImpl getWritableTagNumber() {
        return this.tagNumber;
    }

    @Override
    public int compareTo(AsnTag _Right) {
        int result;
        if (_Right == null) {
            result = 1;
        } else if (!(_Right instanceof AsnTag)) {
            result = this.getClass().getName().compareTo(_Right.getClass().getName());
        } else {
            AsnTag foreignRight = _Right;
            AsnTagClass rightClass = foreignRight.getTagClass();

            // order: UNIVERSAL < APPLICATION < CONTEXT_SPECIFIC < PRIVATE
            if (this.tagClass != rightClass) {
                // Runs only when the classes differ, so each case just decides which side comes
                // first: APPLICATION against UNIVERSAL gives 1, and against CONTEXT_SPECIFIC gives
                // -1.
                switch (this.tagClass) {
                case UNIVERSAL:
                    result = -1;
                    break;
                case APPLICATION:
                    result = (rightClass == AsnTagClass.UNIVERSAL) ? 1 : -1;
                    break;
                case CONTEXT_SPECIFIC:
                    result = (rightClass == AsnTagClass.PRIVATE) ? -1 : 1;
                    break;
                case PRIVATE:
                    result = 1;
                    break;
                default:
                    throw new IllegalStateException("unsupported case: " + this.tagClass);

                }
            } else {
                // Within the same class, tags are ordered by number; nature plays no part, so tags
                // that differ only in nature compare as 0.
                result = this.tagNumber.compareTo(foreignRight.getTagNumber());
            }
        }

        return result;
    }

    @Override
    public final boolean equals(Object _Target) {
        boolean status;
        if (_Target == this) {
            status = true;
        } else if ((_Target == null) || (this.getClass() != _Target.getClass())) {
            status = false;
        } else {
            status = this.equalsImpl(_Target);
        }
        return status;
    }

    private boolean equalsImpl(Object _Target) {
        boolean status;
        AsnTagImpl target = (AsnTagImpl) _Target;
        if (this.tagClass != target.tagClass) {
            status = false;
        } else if (this.tagNature != target.tagNature) {
            status = false;
        } else if (!this.tagNumber.equals(target.tagNumber)) {
            status = false;
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public final int hashCode() {
        // Mixes the class hash with the same three fields that equals compares.
        return HashTool.combine(this.getClass().hashCode(), this.computeHash());
    }

    private int computeHash() {
        return HashTool.combine(new int[] { HashTool.compute(this.tagClass),
                HashTool.compute(this.tagNature), HashTool.compute(this.tagNumber), });
    }

    @Override
    public String toString() {
        // Produces text such as CONTEXT_SPECIFIC-10(0xa)-PRIMITIVE: the class, the decimal number,
        // the hex number and the nature.
        StringBuilder sb = new StringBuilder(this.tagClass.toString());
        sb.append("-");
        sb.append(this.tagNumber.toString());
        sb.append("(0x");
        sb.append(this.tagNumber.toHexString());
        sb.append(")-");
        sb.append(this.tagNature.toString());
        return sb.toString();
    }
}
