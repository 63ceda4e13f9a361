/*
 * Represents a named file type whose identity is its trimmed name alone: equals, hashCode and
 * compareTo read only mName, while the UI class and UI name feed only getUIName. The copy
 * constructor, duplicate and assign all go through copyFrom. UNKNOWN and DIRECTORY are shared
 * instances whose display text is looked up in FileType's own messages.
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

/**
 * FileType is a container class for file types
 */

public final class FileType
implements Assignable<FileType>, Comparable<FileType>, Duplicatable<FileType>, Serializable  
{
  public final static String UNKNOWN_NAME = "unknown";
  public final static String DIRECTORY_NAME = "directory";

  public final static FileType UNKNOWN = new FileType(UNKNOWN_NAME);
  public final static FileType DIRECTORY = new FileType(DIRECTORY_NAME);
    
  private final static long serialVersionUID = -4962892528564615955L;
    
  private String mName;
  private Class mUIClass;
  private String mUIName;

  private FileType(String name)
  throws IllegalArgumentException
  {
    // Uses FileType.class as the message source and the name itself as the message key.
    this(name, FileType.class, name);
  }

  public FileType(String name, Class UIClass, String UIName)
  throws IllegalArgumentException
  {
    // Blank names and blank UI names are rejected. A null UIClass is allowed and makes getUIName
    // return mUIName unchanged.
    if (name == null || name.trim().length() == 0 || UIName == null || UIName.trim().length() == 0)
      throw new IllegalArgumentException();
    mName = name.trim();
    mUIClass = UIClass;
    mUIName = UIName.trim();
  }

  public FileType(FileType src)
  {
    copyFrom(src);
  }
    
  public FileType duplicate()
  {
    return DuplicateTool.checkDuplicated(this, new FileType(this));
  }

  /**
   * src must not be null; assigning an object to itself does nothing.
   */
  public final void assign(FileType src)
  {
    if (getClass() != src.getClass())
      throw new ClassCastException("cannot assign " + src.getClass() + " to " + getClass());
    if (src == this)
      return;
    doAssign(src);
  }
  protected void doAssign(Object src)
  {
    FileType typedSrc = (FileType) src;
    copyFrom(typedSrc);
  }

  public final int compareTo(FileType o)
  {
    if (this == o)
      return 0;
    // A null argument sorts before any type.
    if (o == null)
      return 1;
    if (getClass() != o.getClass())
      return getClass().getName().compareTo(o.getClass().getName());
    return compareMembers(o);
  }
  protected int compareMembers(Object o)
  {
    int result = 0;
    FileType typedO = (FileType) o;
    if ((result = CompareTool.compare(mName, typedO.mName)) != 0)
      return result;
    return result;
  }
    
  @Override
  public final boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    return isEqual(o);
  }
  protected boolean isEqual(Object o)
  {
    FileType typedO = (FileType) o;
    return (EqualTool.equals(mName, typedO.mName));
  }
    
  @Override
  public final int hashCode()
  {
    // Mixes in the class hash, which matches equals, since equals also requires the same class.
    return HashTool.combine(getClass().hashCode(), computeHashCode());
  }
  protected int computeHashCode()
  {
    return HashTool.compute(mName);
  }
    
  @Override
  public String toString()
  {
    return mName;
  }

  public String getName()
  {
    return mName;
  }
  public String getUIName()
  {
    // With UIClass null and UIName "Text", the result is "Text"; otherwise mUIName is passed with
    // mUIClass to Message and the formatted text is returned.
    return mUIClass == null ? mUIName : new Message(mUIClass, mUIName).format();
  }

  private void copyFrom(FileType src)
  {
    mName = src.mName;
    mUIClass = src.mUIClass;
    mUIName = src.mUIName;
  }
}
