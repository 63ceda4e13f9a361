package net.brirodor.sound.mp3;

import java.io.IOException;
import java.io.PrintWriter;

import net.brirodor.sound.data.DataAccess;
import net.brirodor.util.ArrayTool;
import net.brirodor.util.AssignTool;
import net.brirodor.util.Binary;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.StringTool;

/**
 * <h2>APE Tag Item Structure</h2>
 * This model represents an APEv2 tag item. It can contain either
 * <ul>
 * <li>a single String value,</li>
 * <li>a list of String values, or</li>
 * <li>binary data.</li>
 * </ul>
 */
public final class APETagItem implements Duplicatable<APETagItem>
/*********************************************************************************************************************/
{
  // properties ======================================================================================================

  /** the flags of this item */
  private final APETagFlags itemFlags = new APETagFlags();

  /** the key of this item */
  private String key;

  /** the first/only value of this item, or 'null' if this item contains binary data */
  private String firstValue;

  /** in case this item has multiple values, this field lists all of them, otherwise this field is 'null' */
  private ShieldableArrayList<String> values;

  /** in case this item contains binary data, this is the non-null Binary that holds it */
  private Binary binaryValue;


  // constructors ====================================================================================================

  public APETagItem()
  /*****************/
  {
    super();
  }

  public APETagItem(APETagItem pOther)
  /**********************************/
  {
    copyFrom(pOther);
  }

  @Override
  public APETagItem duplicate()
  /****************************/
  {
    return (APETagItem) DuplicateTool.checkDuplicated(this, new APETagItem(this));
  }


  // getters =========================================================================================================

  /**
   * return the flags
   *
   * @return the flags of this item
   */
  public final APETagFlags getItemFlags()
  /*************************************/
  {
    return this.itemFlags;
  }

  public final boolean isText()
  /***************************/
  {
    return this.itemFlags.isText();
  }

  public final boolean isBinary()
  /*****************************/
  {
    return this.itemFlags.isBinary();
  }

  public final boolean isLocator()
  /******************************/
  {
    return this.itemFlags.isLocator();
  }

  public final boolean isReadOnly()
  /*******************************/
  {
    return this.itemFlags.isReadOnly();
  }

  /**
   * return the key of this item
   *
   * @return the key of this item
   */
  public final String getItemKey()
  /******************************/
  {
    return this.key;
  }

  public final boolean isMultiLine()
  /********************************/
  {
    final String firstValue = this.firstValue;
    return firstValue != null && (firstValue.indexOf("\n") >= 0 || firstValue.indexOf("\r") >= 0);
  }

  /**
   * return the first value of this item
   *
   * @return the first value of this item, or 'null' if this item contains binary data
   */
  public final String getFirstItemValue()
  /*************************************/
  {
    return this.firstValue;
  }

  public final boolean hasMultipleItems()
  /*************************************/
  {
    return this.values != null;
  }

  /**
   * In case this item has multiple values, return them all; in case this item's values are multi-line, return the values
   * not line by line but as one string in which the lines are separated by \n characters.
   *
   * @return the item values, or 'null' if this item does not have multiple values
   */
  public final ReadOnlyList<String> getAllItemValues()
  /**************************************************/
  {
    return this.values;
  }

  /**
   * return the item's value; this will be non-null if and only if this item contains binary data
   *
   * @return the binary value, or 'null' if a String value exists
   */
  public final Binary getBinaryItemValue()
  /*************************************/
  {
    return this.binaryValue;
  }


  // reading from file ===============================================================================================

  public final void readFrom(DataAccess pFileAccess, long pnCurOffset) throws IOException, MP3Exception
  /*********************************************************************************************************************/
  {
    // Only the start offset is checked here; the key and value bounds are checked against the
    // available range once the header fields have been read.
    if (pnCurOffset < 0) throw new IllegalArgumentException("pnCurOffset must be >= 0 but is " + pnCurOffset);

    long nCurPos = pnCurOffset;
    // A seek only happens when the access is not already at the given offset, so callers that read
    // items back to back skip the repositioning.
    if (pnCurOffset != pFileAccess.getCurPos())
    {
      pFileAccess.seek(pnCurOffset);
    }

    final long nTotalEnd = pFileAccess.getAvailableRange().getEndOffset();
    // minimum size of a tag item
    if (nCurPos + 10 > nTotalEnd)
    {
      throw corruptTagItem(nCurPos, "not enough room for another tag item");
    }

    // item value length:
    int nValueLen = readLittleEndianInt(pFileAccess);

    // item flags:
    final int nItemFlags = readLittleEndianInt(pFileAccess);

    // read the null-terminated item key:
    nCurPos += 8;
    // The key stops at the first byte that is not positive, so a zero terminator and any byte of
    // 0x80 or above both end it. Each byte becomes one char without decoding.
    byte nextByte = pFileAccess.readByte();
    final StringBuilder keyBuildup = new StringBuilder();
    while (nextByte > 0 && nCurPos < nTotalEnd)
    {
      nCurPos++;
      keyBuildup.append((char) nextByte);
      nextByte = pFileAccess.readByte();
    }
    final String sKey = keyBuildup.toString();
    if (sKey.length() == 0)
    {
      throw corruptTagItem(nCurPos, "empty tag key");
    }
    // The length is read as a signed 32-bit value, so a stored size of 0x80000000 or more comes
    // out negative and is rejected here, before any buffer is allocated.
    if (nValueLen < 0)
    {
      throw corruptTagItem(nCurPos, "invalid tag item value length: " + nValueLen);
    }
    // nCurPos has not counted the key terminator at this point, so the room check allows one byte
    // more than the value strictly needs.
    if (nCurPos + nValueLen > nTotalEnd)
    {
      throw corruptTagItem(nCurPos, "not enough room for the tag item value: missing " +
          (nCurPos + nValueLen - nTotalEnd) + " bytes");
    }

    // read the item's value:
    final byte[] fieldBuffer = new byte[nValueLen];
    pFileAccess.readFully(fieldBuffer);

    // complete:
    this.key = sKey;
    this.itemFlags.interpret(pnCurOffset, nItemFlags);
    // All value fields are cleared first because only one storage form is filled: binary, a single
    // string, or a list.
    this.firstValue = null;
    this.values = null;
    this.binaryValue = null;

    if (this.itemFlags.isBinary())
    {
      this.binaryValue = new Binary(fieldBuffer);
    }
    else
    {
      final String stringEncoding = "UTF-8";

      int nOffsetInBuffer = 0;
      // With no zero byte the value is one string and values stays null. Any zero byte means a
      // list is built, so hasMultipleItems() depends only on a separator being present.
      int nZeroOffs = ArrayTool.indexOf(fieldBuffer, (byte) 0, nOffsetInBuffer);
      if (nZeroOffs >= 0)
      {
        this.values = new ShieldableArrayList<String>();

        // Values are split at each zero byte. For "a\0b\0c" the loop yields "a" and "b", and the
        // tail "c" is added after it. A trailing zero leaves an empty last element, so "a\0" gives
        // ["a", ""].
        while (nZeroOffs >= 0 && nOffsetInBuffer < nValueLen)
        {
          final String sValue = new String(fieldBuffer, nOffsetInBuffer, nZeroOffs - nOffsetInBuffer, stringEncoding);
          if (this.firstValue == null)
          {
            this.firstValue = sValue;
          }
          this.values.add(sValue);
          nOffsetInBuffer = nZeroOffs + 1;
          nZeroOffs = ArrayTool.indexOf(fieldBuffer, (byte) 0, nOffsetInBuffer);
        }

        String sValue = new String(fieldBuffer, nOffsetInBuffer, nValueLen - nOffsetInBuffer, stringEncoding);
        this.values.add(sValue);
      }
      else
      {
        this.firstValue = new String(fieldBuffer, stringEncoding);
      }
    }
  }

  private static int readLittleEndianInt(DataAccess pDataAccess) throws IOException
  /********************************************************************************/
  {
    final byte[] nBuffer = new byte[4];
    pDataAccess.readFully(nBuffer);

    // Each byte is masked into its own position so that sign extension of the byte does not spread
    // into the higher bits. Bytes 01 02 00 00 give 0x0201, which is 513.
    return (0x000000FF & nBuffer[0]) | (0x0000FF00 & (nBuffer[1] << 8)) | (0x00FF0000 & (nBuffer[2] << 16)) | (0xFF000000 & (nBuffer[3] << 24));
  }

  private static MP3Exception corruptTagItem(long pnAtOffset, String psDetail)
  /**************************************************************************/
  {
    return new MP3Exception("APE: corrupt tag item at offset 0x" + StringTool.toHexString(pnAtOffset, 4, false) + ": " + psDetail);
  }


  // object methods ==================================================================================================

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
    // The callers, equals() and others, must already have made sure that pOther is a non-null
    // APETagItem of the same runtime class.
    APETagItem other = (APETagItem) pOther;
    return this.itemFlags.equals(other.itemFlags) &&
            EqualTool.equals(this.key, other.key) &&
            EqualTool.equals(this.firstValue, other.firstValue) &&
            EqualTool.equals(this.values, other.values) &&
            EqualTool.equals(this.binaryValue, other.binaryValue);
  }


  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode()
  {
    // The runtime class is mixed into the hash so that it agrees with equals(), which also
    // requires the same class.
    return HashTool.combine(this.getClass().hashCode(), computeHashCode());
  }

  /**
   * hash compute method
   *
   * @return hashCode
   */
  protected int computeHashCode()
  {
    return HashTool.combine(new int[]{
        HashTool.compute(this.itemFlags),
        HashTool.compute(this.key),
        HashTool.compute(this.firstValue),
        HashTool.compute(this.values),
        HashTool.compute(this.binaryValue)
    });
  }


  public final void dump(PrintWriter pPrintWriter)
  /*******************************************/
  {
    pPrintWriter.println("- key:        '" + this.key + "'");
    pPrintWriter.println("- is-text:    " + this.itemFlags.isText());
    pPrintWriter.println("- is-binary:  " + this.itemFlags.isBinary());
    pPrintWriter.println("- is-locator: " + this.itemFlags.isLocator());
    pPrintWriter.println("- read-only:  " + this.itemFlags.isReadOnly());

    // The output branches in the same order as the fields are filled: binary first, then the list,
    // then the single value.
    if (this.binaryValue != null)
    {
      pPrintWriter.println("- content:    " + this.binaryValue.getSize() + " bytes");
    }
    else
    {
      if (this.values != null)
      {
        pPrintWriter.println("- values:");
        for (String v : this.values)
        {
          pPrintWriter.println("  '" + v + "'");
        }
      }
      else if (this.firstValue != null)
      {
        // A single value that contains CR or LF is printed one line per entry, so that it stays
        // readable.
        if (isMultiLine())
        {
          pPrintWriter.println("- value:");
          for (String v : MultiLineTool.parseTextIntoLines(this.firstValue))
          {
            pPrintWriter.println("  '" + v + "'");
          }
        }
        else
        {
          pPrintWriter.println("- value:      '" + this.firstValue + "'");
        }
      }
    }

    pPrintWriter.flush();
  }


  @Override
  public String toString()
  /**********************/
  {
    final StringBuilder sDesc = new StringBuilder();
    sDesc.append("'").append(this.key).append("'=");

    if (this.binaryValue != null)
    {
      sDesc.append("[").append(this.binaryValue.getSize()).append(" bytes]");
    }
    else if (this.values != null)
    {
      sDesc.append("{");
      boolean bFirst = true;
      for (String v : this.values)
      {
        sDesc.append(bFirst ? "'" : ",'");
        sDesc.append(v);
        sDesc.append("'");
        bFirst = false;
      }
      sDesc.append("}");
    }
    else if (this.firstValue != null)
    {
      sDesc.append("'").append(this.firstValue).append("'");
    }

    return sDesc.toString();
  }

  private void copyFrom(APETagItem pOther)
  /**************************************/
  {
    // The flags object is final, so it is assigned in place rather than replaced. The list and the
    // binary value go through AssignTool.assign and are passed the current target.
    this.itemFlags.assign(pOther.itemFlags);
    this.key = pOther.key;
    this.firstValue = pOther.firstValue;
    this.values = (ShieldableArrayList<String>) AssignTool.assign(this.values, pOther.values);
    this.binaryValue = (Binary) AssignTool.assign(this.binaryValue, pOther.binaryValue);
  }
}
