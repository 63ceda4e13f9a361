package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.brirodor.util.EnumHelper;

/**
 * A list to display enumeration names
 */
public class JEnumList extends JPanel
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 783548987060619025L;

    /**
     * The enumeration list item values
     */
    private final JListItem[] mValues;

    /**
     * Whether to allow unselected value
     */
    private final boolean mbAllowNull;

    /**
     * The list
     */
    private final JComboBox mList;

    /**
     * Constructs a new enumeration list control
     * 
     * @param list the enumeration
     */
    public <T extends Enum<T>> JEnumList(final Class<T> list)
    {
        this(list, false, false);
    }

    /**
     * Constructs a new enumeration list control
     * 
     * @param list the enumeration
     * @param bAllowNull whether a null value will be accepted
     */
    public <T extends Enum<T>> JEnumList(final Class<T> list, final boolean bAllowNull)
    {
        this(list, bAllowNull, false);
    }

    /**
     * Constructs a new enumeration list control
     * 
     * @param list the enumeration
     * @param bAllowNull whether a null value will be accepted
     * @param bDisabled whether to disable the items
     */
    public <T extends Enum<T>> JEnumList(final Class<T> list, final boolean bAllowNull, final boolean bDisabled)
    {
        super();

        int i, c;
        
        this.setLayout(new BorderLayout());

        c = EnumSet.allOf(list).size();
        this.mbAllowNull = bAllowNull;
        // There is one slot per constant, plus a leading slot when null is allowed.
        this.mValues = new JListItem[c + (this.mbAllowNull ? 1 : 0)];
        // the first slot is kept free for the empty item
        i = (this.mbAllowNull ? 1 : 0);
        for (T elem : EnumSet.allOf(list))
        {
            this.mValues[i++] = new JListItem(elem, EnumHelper.formatGui(elem), !bDisabled);
        }
        // Only the enum items are sorted. Slot 0 is still empty at this point and must stay out of
        // the sort range.
        Arrays.sort(this.mValues, this.mbAllowNull ? 1 : 0, this.mValues.length);
        if (this.mbAllowNull)
        {
            // The empty entry uses this panel itself as its payload. That gives "no value" a
            // non-null marker that getSelectedValue and setSelectedValue test by identity.
            this.mValues[0] = new JListItem(this, "", !bDisabled);
        }

        this.mList = new JComboBox(this.mValues);
        this.mList.setEditable(false);
        this.mList.setSelectedIndex(-1);
        // The row count is sized so the whole list drops down without a scrollbar.
        this.mList.setMaximumRowCount(this.mValues.length);
        this.add(this.mList, BorderLayout.CENTER);
    }

    /**
     * @return the list
     */
    public final JComboBox getList()
    {
        return this.mList;
    }

    /**
     * @return the selected value
     */
    @SuppressWarnings("unchecked")
    public final <T extends Enum<T>> T getSelectedValue()
    {
        Object obj;
        T result;

        result = null;

        obj = this.mList.getSelectedItem();
        if (obj instanceof JListItem)
        {
            obj = ((JListItem)obj).getListItem();
            // The unchecked cast relies on the caller asking for the same enum type the list was
            // built from. A wrong type fails only where the result is used.
            if (obj != this) result = (T)obj;
        }

        return result;
    }

    /**
     * Sets the selected value
     * 
     * @param v the selected value
     */
    public final <T extends Enum<T>> void setSelectedValue(final T v)
    {
        JListItem selected;

        selected = null;
        for (JListItem item : this.mValues)
        {
            // Comparison is by identity. Enum constants are singletons, and a null argument is
            // mapped to the empty-entry marker. When null is not allowed, passing null matches
            // nothing and the selection is left unchanged.
            if ((v != null ? v : this) == item.getListItem()) 
            {
                selected = item;
                break;
            }
        }
        if (selected != null)
        {
            this.mList.setSelectedItem(selected);
        }
    }
}
