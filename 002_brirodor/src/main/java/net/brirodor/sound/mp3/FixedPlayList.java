package net.brirodor.sound.mp3;

import java.util.ArrayList;

import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Simple model of a play list and a play list iterator. It allows appending music, set
 * repeat mode and it allows iterating through the list. If it is set in repeat mode,
 * it restarts automatically after iterating through all items.
 */
public class FixedPlayList implements Assignable<FixedPlayList>, Duplicatable<FixedPlayList>, PlayList
/*****************************************************************************************************/
{
  // properties ======================================================================================================

  private boolean repeat;

  /**
   * This is the index of the next entry that next() will return. It can be equal to or past the
   * end of the list; in repeat mode next() then wraps it back to 0.
   */
  private int position;

  private ArrayList<MP3MetaData> entries;


  // constructors ====================================================================================================

  /**
   * Creates a new instance
   */
  public FixedPlayList()
  /********************/
  {
    super();

    // The copy constructor does not create this list; it comes from copyFrom instead.
    this.entries = new ArrayList<MP3MetaData>();
  }

  public FixedPlayList(FixedPlayList pOther)
  /*****************************************/
  {
    copyFrom(pOther);
  }

  @Override
  public FixedPlayList duplicate()
  /******************************/
  {
    return (FixedPlayList) DuplicateTool.checkDuplicated(this, new FixedPlayList(this));
  }


  // getters =========================================================================================================

  /**
   * tell whether this PlayList is in repeat mode
   *
   * @return false if the end of the entry list will be reached, the entries will not be played
   *         again; in repeat mode, starting again from the begin is automatic
   */
  public final boolean isRepeat()
  /*****************************/
  {
    return this.repeat;
  }


  // setters =========================================================================================================

  public final void setRepeat(boolean pbRepeat)
  /*******************************************/
  {
    this.repeat = pbRepeat;
  }

  /**
   * Adds an entry into this list
   *
   * @param pItem the item to be added
   */
  public final void add(MP3MetaData pItem)
  /***************************************/
  {
    this.entries.add(pItem);
  }


  // operation =======================================================================================================

  public final void restart()
  /*************************/
  {
    this.position = 0;
  }

  public final boolean hasNext()
  /****************************/
  {
    // In repeat mode this is true even when the list is empty. A following call to next() then
    // throws IllegalStateException, because nothing can be returned.
    return this.position < this.entries.size() || this.repeat;
  }

  /**
   * Iterate to the next item, and throw IllegalStateException if no such item exists.
   *
   * @return the next entry in this list
   * @throws IllegalStateException if hasNext() would return false, array index out of range, etc.
   */
  public final MP3MetaData next() throws IllegalStateException
  /************************************************************/
  {
    // The wrap to the start happens lazily when next() is called, not when the last entry is
    // taken, so the position can stay at size() until the next call.
    if (this.repeat)
    {
      if (this.position >= this.entries.size())
      {
        restart();
      }
    }

    if (this.position < this.entries.size())
    {
      final MP3MetaData result = this.entries.get(this.position);
      this.position++;
      return result;
    }

    throw new IllegalStateException("no more entries");
  }


  // object methods ===========================================================================================

  public final void assign(FixedPlayList pOther)
  /********************************************/
  {
    // fast type check:
    if (this.getClass() != pOther.getClass())
    {
      // The class check comes before the identity check, so a null pOther causes a
      // NullPointerException at this point.
      throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
    }

    if (pOther == this) return;

    // delegate to protected method - to be implemented by all subclasses!:
    doAssign(pOther);
  }

  /**
   * This method does the actual assigning after input parameters were checked for correctness; when
   * this method gets called, pOther is always non-null and has the same run-time class as this.
   *
   * @param pOther the other instance - has the same runtime type as this
   */
  protected void doAssign(Object pOther)
  /************************************/
  {
    copyFrom((FixedPlayList) pOther);
  }


  @Override
  public final boolean equals(Object pOther)
  /*****************************************/
  {
    if (pOther == this) return true; // identity case
    if (pOther == null) return false;
    if (this.getClass() != pOther.getClass()) return false;

    return isEqual(pOther);
  }

  /**
   * method to compare!
   *
   * @param pOther given other object, with correct runtime type
   *
   * @return true if pOther contains the same data
   */
  protected boolean isEqual(final Object pOther)
  /********************************************/
  {
    FixedPlayList other = (FixedPlayList) pOther;
    // The iteration position is part of equality and of the hash code, so two lists with the same
    // entries are unequal when their positions differ.
    return EqualTool.equals(this.repeat, other.repeat) &&
            EqualTool.equals(this.position, other.position) &&
            EqualTool.equals(this.entries, other.entries);
  }


  @Override
  public final int hashCode()
  /*************************/
  {
    return HashTool.combine(this.getClass().hashCode(), computeHashCode());
  }

  /**
   * hash compute method
   *
   * @return standard-compliant hashCode
   */
  protected int computeHashCode()
  /*****************************/
  {
    return HashTool.combine(new int[] {
      HashTool.compute(this.repeat),
      HashTool.compute(this.position),
      HashTool.compute(this.entries)
    });
  }


  private void copyFrom(FixedPlayList pOther)
  /*****************************************/
  {
    this.repeat = pOther.repeat;
    this.position = pOther.position;
    // Entries are duplicated, so a copy does not share its list with the source, and add() on one
    // list leaves the other unchanged.
    this.entries = DuplicateTool.duplicateList(pOther.entries);
  }
}
