package net.brirodor.asn.value;

import java.util.Iterator;

import net.brirodor.asn.AsnContainerValue;
import net.brirodor.asn.AsnContainerValueInfo;
import net.brirodor.asn.AsnMisuseException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.CompareTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Base type for a container PDU. Serves also for complex types.
 */
public abstract class AsnContainerValueBase extends AsnValueBase implements AsnContainerValue {

    // constants

    /**
     * Class logger.
     */
    private static final Logger logger = Logger.getLogger(AsnContainerValueBase.class);

    // members

    /**
     * The items of this container.
     */
    private final ShieldableArrayList<AsnValue> items = new ShieldableArrayList<AsnValue>();

    // life-cycle

    /**
     * Creates an instance.
     */
    AsnContainerValueBase(AsnType aType) {
        super(aType);
    }

    /**
     * Copy constructor.
     *
     * @param aOther the other value
     */

    AsnContainerValueBase(AsnContainerValueBase aOther) {

        super(aOther);
        // Items are duplicated one by one, so the copy and the original never share item
        // instances.
        copyItems(aOther);
    }

    /**
     * Provide an inheritance-aware duplicate() method implementation.
     *
     * @return a duplicate being of the same type an this
     */
    @Override
    public abstract AsnContainerValueBase duplicate();

    // AsnContainerValueInfo interface

    /**
     * {@inheritDoc}
     */
    public final Iterator<AsnValue> iterator() {
        return items.iterator();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public final int getSize() {
        return items.getSize();
    }

    /**
     * {@inheritDoc}
     */
    public final int size() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("SuspiciousToArrayCall")
    public final AsnValue[] itemsAsArray(AsnValue[] aSample) {
        // The conversion is delegated to the shielded item list.
        return items.itemsAsArray(aSample);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final AsnValue get(int anIndex) {
        return items.get(anIndex);
    }

    /**
     * {@inheritDoc}
     */
    public final int indexOf(AsnValue anItem) {
        return items.indexOf(anItem);
    }

    /**
     * Provides the item found with the provided tag.
     *
     * @param aTag the requested item's tag
     * @return the item found with the requested tag, if there is such. Else, <code>null</code> shall be returned.
     */
    public final AsnValue getItemByTag(AsnTag aTag) {

        // A linear scan that returns the first match, so with duplicate tags the earlier item
        // wins.
        for (AsnValue item : items) {
            if (item.getTag().isSame(aTag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Provides the item found with the {@link #getItemByTag(net.brirodor.asn.AsnTag) provided tag} and the provided class.
     *
     * @param aTag        the requested item's tag
     * @param aItemClass the requested item's class
     * @return the item found with the requested tag and class, if there is such. Else, <code>null</code> shall be returned.
     */
    public final AsnValue getItemByTagAndClass(AsnTag aTag, Class aItemClass) {

        AsnValue candidateItem = getItemByTag(aTag);

        // isInstance is false for null, so a missing tag also yields null.
        if (aItemClass.isInstance(candidateItem)) {
            return candidateItem;
        }

        return null;
    }

    /**
     * Makes sure an item with the requested tag and class exists.
     *
     * @param aTag        the tag of the item to ensure
     * @param aItemClass the class of the item to ensure
     * @param aDirectIndex the index where to place the item if it doesn't yet exist
     * @return the requested item, either preexisting or newly created
     * @throws net.brirodor.asn.AsnMisuseException in case of failure to create a new value
     */
    @SuppressWarnings("unchecked")
    protected final AsnValue ensureItemExists(AsnTag aTag, Class aItemClass, int aDirectIndex)
            throws AsnMisuseException {

        // The class is checked up front because the new instance is later cast to AsnValueBase to
        // set its tag.
        if (!AsnValueBase.class.isAssignableFrom(aItemClass)) {
            throw new AsnMisuseException(
                            "class " + aItemClass.getName()
                            + " is no derivation of " + AsnValueBase.class.getName()
            );
        }

        // Only the first item with this tag is considered; any later duplicates remain untouched.
        AsnValue candidateItem = getItemByTag(aTag);

        // check to reuse an existing item
        if (aItemClass.isInstance(candidateItem)) {
            // yes, avoid instantiating another instance as an existing one with the same tag can be reused.
            return candidateItem;
        }

        // no, we need to create it

        if (candidateItem != null) {
            // there is already an item in place which needs to be skipped
            logger.warn("replacing item with tag " + aTag + " as it hasn't the required class "
                    + aItemClass.getName() + " but is instead of class " + candidateItem.getClass().getName()
            );
            // remove the incompatible existing item
            items.remove(candidateItem);
        }

        // Needs a public no-argument constructor; other failures of newInstance propagate
        // unchecked.
        try {
            // instantiate the same kind of item
            AsnValueBase newItem = (AsnValueBase)aItemClass.newInstance();

            // assign the tag
            newItem.setTag(aTag);

            // add this new item in place
            items.add(Math.min(aDirectIndex, items.size()), newItem);

            return newItem;
        } catch (InstantiationException e) {
            throw new AsnMisuseException("failure while instantiating " + aItemClass, e);
        } catch (IllegalAccessException e) {
            throw new AsnMisuseException("not allowed to instantiate " + aItemClass, e);
        }
    }

    /**
     * Used by ASN.1 class for setting the state of an optional item.
     *
     * @param aTag        the tag of the item to set the state for
     * @param aItemClass the class of the item to set the state for
     * @param anIndex      the index at which to create the item when to be set present
     * @param pnPresent    the truth value of whether the item shall exist or not
     * @throws net.brirodor.asn.AsnMisuseException in case of failure to create a new value
     */
    protected final void setOptionalItemState(
                    AsnTag aTag,
                    Class aItemClass,
                    int anIndex,
                    boolean pnPresent)
            throws AsnMisuseException {

        // Presence is idempotent: an existing item of the right class is kept unchanged.
        if (pnPresent) {
            // optional item shall exist - perform ensure with the provided data as optional items
            // have no other state than present/absent which fits to "ensured"
            ensureItemExists(aTag, aItemClass, anIndex);

        } else {

            // optional item shall be marked as absent: check if it exists and remove it if so
            AsnValue itemToRemove = getItemByTagAndClass(aTag, aItemClass);
            // An item with this tag but a different class is not removed when the item is marked
            // absent.
            if (itemToRemove != null) {
                items.remove(itemToRemove);
            }
        }
    }

    /**
     * Used by ASN.1 class for selecting a particular item of a choice. Removes all existing items and ensures the
     * existence of the requested choice.
     *
     * @param aTag        the tag of the item to set the state for
     * @param aItemClass the class of the item to set the state for
     * @throws net.brirodor.asn.AsnMisuseException in case of some errors
     */
    protected final void selectChoice(AsnTag aTag, Class aItemClass) throws AsnMisuseException {

        /* Treat it as an ensure requiring no more than one item. Another ensure request for a
         * different yet the same tag category (e.g. Universal[1]) must remove the original value
         * as choices can only have one item. Remove all other choices.
         */

        clear();
        // After clear, index 0 is the only valid position, and the newly created item becomes the
        // single choice.
        ensureItemExists(aTag, aItemClass, 0);
    }

    /**
     * Adds the provided item to the end of the item list.
     *
     * @param aItem the non-null item to add to this instance
     */
    public final void add(AsnValue aItem) {
        items.add(aItem);
    }

    /**
     * Adds the provided item at the provided index of the item list.
     *
     * @param anIndex the index of the item to add
     * @param aItem   the non-null item to add to this instance
     */
    public final void add(int anIndex, AsnValue aItem) {
        items.add(anIndex, aItem);
    }

    /**
     * Adds the provided items to the end of the item list.
     *
     * @param aItems the non-null items to add to this instance
     */
    public final void addAll(AsnValue... aItems) {
        items.addAll(aItems);
    }

    /**
     * Adds the provided items to the end of the item list.
     *
     * @param aItems the non-null items to add to this instance
     */
    public final void addAll(Iterable<AsnValue> aItems) {
        items.addAll(aItems);
    }

    /**
     * {@inheritDoc}
     */
    public final void clear() {
        items.clear();
    }

    /**
     * {@inheritDoc}
     */
    public final void remove(int anIndex) {
        items.remove(anIndex);
    }

    /**
     * {@inheritDoc}
     */
    public final void remove(AsnValue anItem) {
        items.remove(anItem);
    }

    /**
     * See {@link AsnContainerValueInfo}.
     *
     * @param aInfo the value to assign
     */
    public final void assign(AsnContainerValueInfo aInfo) {

        // Exact class equality is required, so the check throws for a null info only through the
        // NullPointerException from getClass.
        if (getClass() != aInfo.getClass()) {
            throw new ClassCastException("cannot assign " + aInfo.getClass() + " to " + getClass());
        }

        // check for identity
        if (aInfo != this) {
            doAssign(aInfo);
        }
    }


    /**
     * Performs the actual assigning. Assumes a different assignee.
     *
     * @param aOther the other value
     */
    protected void doAssign(Object aOther) {

        // Current items are cleared first, so afterwards only copies of the other's items remain.
        items.clear();
        copyItems(((AsnContainerValueBase)aOther));
    }

    /**
     * Copies the items of the provided source container into this one.
     *
     * @param aSource the source
     */
    private void copyItems(AsnContainerValueBase aSource) {
        for (AsnValue item : aSource.items) {
            // Each item is duplicated so that later edits to either container do not affect the
            // other.
            items.add(item.duplicate());
        }
    }

    /**
     * Provides access to the items of this container as {@link ReadOnlyList}.
     *
     * @return the items as {@link ReadOnlyList}
     */
    public final ReadOnlyList<AsnValue> getItems() {
        // Returns the live list as its read-only view, so later changes to the container are
        // visible through it.
        return items;
    }

    /**
     * Provides access to the items of this container as {@link ShieldableArrayList} for partial read/write functionality.
     *
     * @return the items as {@link ShieldableArrayList}
     */
    public final ShieldableArrayList<AsnValue> getWritableItems() {
        // Returns the same live list, so any writes through it change this container directly.
        return items;
    }

    /**
     * See super class' description.
     *
     * @param aResult the pre-configured location to contribute the tag and structure
     */
    @Override
    protected void validateStructure(ValidationInfoImpl aResult) {

        super.validateStructure(aResult);

        // The context is popped in finally, so an exception from an item does not leave it pushed.
        aResult.pushContext(getType().getName());
        try {

            for (AsnValue item : items) {
                item.collectValidationInfo(aResult);
            }

        } finally {
            aResult.popContext();
        }
    }

    /**
     * Compares the members of this instance with the other provided PDU.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected int compareMembers(Object aOther) {

        // compare all super members
        int preResult = super.compareMembers(aOther);
        if (preResult != 0) {
            return preResult;
        }

        // compare all own members
        AsnContainerValueBase otherPdu = (AsnContainerValueBase)aOther;

        int result;
        // Items are only compared when the base members are equal.
        if ((result = CompareTool.compare(items, otherPdu.items)) != 0) {
            return result;

        } // items

        return result;
    }

    /**
     * Returns true if this instance and the other provided PDU are same types and equal.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected boolean isEqual(Object aOther) {

        AsnContainerValueBase otherPdu = (AsnContainerValueBase)aOther;
        return
                super.isEqual(aOther) &&
                        EqualTool.equals(items, otherPdu.items);
    }

    /**
     * Computes the hash code for this PDU instance.
     *
     * @return the hash code
     */
    @Override
    protected int computeHashCode() {

        int resultCode = super.computeHashCode();
        int thisHashCode;

        // Hashes the same items that isEqual compares.
        thisHashCode = HashTool.compute(items);
        resultCode = HashTool.combine(resultCode, thisHashCode);

        return resultCode;
    }

    /**
     * Provides the string to display in trace, failure etc. messages. See super class for further information.
     *
     * @return the string representation for tracing, logging purpose etc.
     */
    @Override
    public String toString() {

        return super.toString() + " with " + items.size() + " item(s)";
    }
}
