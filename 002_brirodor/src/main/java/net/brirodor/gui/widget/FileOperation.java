/*
 * Represents a named file operation with a numeric priority and a display name that may be looked
 * up as a message. Instances sort by priority and then by name, and equals and hashCode use the
 * same two values, ignoring the display name and its class. The three built-in operations use
 * their own name as the message key under this class. assign and the copy constructor copy all
 * four fields through copyFrom.
 */
package net.brirodor.gui.widget;

import java.io.Serializable;

import net.brirodor.util.Assignable;
import net.brirodor.util.CompareTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.lang.Message;

public final class FileOperation implements Assignable<FileOperation>,
                                            Comparable<FileOperation>,
                                            Duplicatable<FileOperation>,
                                            Serializable {
    /**
     * Set in the static block at the end of the class, using the names and priorities declared
     * below.
     */
    public static final FileOperation EXAMINE;
    public static final FileOperation VIEW;
    public static final FileOperation EDIT;
    
    private static final long serialVersionUID = -1575356608073821135L;
    
    public static final String EXAMINE_NAME = "examine";
    public static final String VIEW_NAME = "view";
    public static final String EDIT_NAME = "edit";

    /**
     * Lower numbers sort first, so EXAMINE, VIEW, EDIT and then custom operations come in that
     * order.
     */
    public static final int EXAMINE_PRIORITY = 10;
    public static final int VIEW_PRIORITY = 20;
    public static final int EDIT_PRIORITY = 30;
    public static final int CUSTOM_PRIORITY = 40;
    
    private String mName, mUIName;
    private Class mUIClass;
    private int mnPriority;
    
    private FileOperation(String name, int priority)
        throws IllegalArgumentException {
        this(name, FileOperation.class, name, priority);
    }


    /**
     * The name and display name are trimmed, so " view " is stored as "view"; a null or blank
     * value throws IllegalArgumentException, while a null uiClass makes getUIName return the
     * display name as it is.
     */
    public FileOperation(String name, Class uiClass, String uiName, int priority)
        throws IllegalArgumentException {
        if ((name == null) || (name.trim().length() == 0) ||
            (uiName == null) || (uiName.trim().length() == 0)) 
            throw new IllegalArgumentException();
    
        mName = name.trim();
        mUIClass = uiClass;
        mUIName = uiName.trim();
        mnPriority = priority;
    }


    /**
     * Copies all four fields; a null argument throws NullPointerException when its fields are
     * read.
     */
    public FileOperation(final FileOperation fileOperation) {
        copyFrom(fileOperation);
    }


    public FileOperation duplicate() 
    { return DuplicateTool.checkDuplicated(this, new FileOperation(this)); }


    /**
     * Refuses an operation of another class with ClassCastException and skips copying when given
     * itself.
     */
    public final void assign(final FileOperation fileOperation) {
        if (getClass() != fileOperation.getClass())
            throw new ClassCastException( "cannot assign " + fileOperation.getClass() +
                                          " to " + getClass() );
        
        if (fileOperation != this)
        { doAssign(fileOperation); }
    }


    protected void doAssign(Object fileOperation2)
    { copyFrom((FileOperation) fileOperation2); }


    /**
     * A null argument sorts before this one, so the result is 1.
     */
    public final int compareTo(final FileOperation fileOperation2) {
        int nResult;

        if (this == fileOperation2) {
            nResult = 0;
        } else if (fileOperation2 == null) {
            nResult = 1;
        } else {
            if (getClass() != fileOperation2.getClass()) {
                nResult
                    =  getClass().getName().compareTo(fileOperation2.getClass().getName());
            } else {
                nResult = compareMembers(fileOperation2);
            }
        }
        
        return nResult;
    }


    /**
     * Priority decides first and the name only breaks ties, so "edit" at 30 sorts after "view" at
     * 20.
     */
    protected int compareMembers(Object fileOperation2) {
        int nResult = 0;
        int c;
        
        if ( ( c = CompareTool.compare( mnPriority,
                                        ((FileOperation) fileOperation2).mnPriority) )
               != 0 )
            nResult = c;
        else if ( ( c = CompareTool.compare( mName,
                                             ((FileOperation) fileOperation2).mName) )
                    != 0 )
            nResult = c;

        return nResult;
    }


    @Override
    public final boolean equals(final Object object) {
        boolean bResult;

        if (object == this) {
            bResult = true;
        } else if ( (object == null) ||
                    (getClass() != object.getClass()) ) {
            bResult = false;
        } else {
            bResult = isEqual(object);
        }

        return bResult;
    }


    /**
     * Matches compareMembers: two operations with the same priority and name are equal even if
     * their display names differ.
     */
    protected boolean isEqual(Object object) {
        final FileOperation fileOperation2 = (FileOperation) object;

        return (mnPriority == fileOperation2.mnPriority &&
                EqualTool.equals(mName, fileOperation2.mName) );
    }


    @Override
    public final int hashCode()
    { return HashTool.combine(getClass().hashCode(), computeHashCode()); }


    protected int computeHashCode()
    { return HashTool.combine(mnPriority, mName); }


    @Override
    public String toString()
    { return mName; }


    public final int getPriority()
    { return mnPriority; }


    public String getName()
    { return mName; }


    /**
     * With a display class, the stored display name is a message key under that class; without one
     * it is shown directly.
     */
    public String getUIName() {
        return (mUIClass == null ? mUIName
                                 : new Message(mUIClass, mUIName).format());
    }


    private void copyFrom(final FileOperation fileOperation) {
        mnPriority = fileOperation.mnPriority;
        mName = fileOperation.mName;
        mUIClass = fileOperation.mUIClass;
        mUIName = fileOperation.mUIName;
    }


    static {
        EXAMINE = new FileOperation(EXAMINE_NAME, EXAMINE_PRIORITY);
        VIEW = new FileOperation(VIEW_NAME, VIEW_PRIORITY);
        EDIT = new FileOperation(EDIT_NAME, EDIT_PRIORITY);
    }
}
