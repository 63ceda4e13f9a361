package net.brirodor.sound.mp3;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.HashTool;
import net.brirodor.util.lang.ISO639Language;

/**
 * <h2>Data Model for an ID3v2 Frame</h2>
 * An ID3v2Frame instance holds its own header. The specification of that header determines which subclass is
 * responsible for a given frame ID.
 */
public abstract class ID3v2Frame implements Duplicatable<ID3v2Frame>
/*******************************************************************/
{
  // class properties ================================================================================================

  private static final byte[] singleZeroTerminator = {0};
  /**
   * This is the terminator for encodings whose getTerminatorLength() is 2. It is written by
   * writeNullTerminatedText.
   */
  private static final byte[] doubleZeroTerminator = {0, 0};


  // instance properties =============================================================================================

  private final ID3v2FrameHeader header;


  // constructors ====================================================================================================

  /**
   * main constructor
   *
   * @param pHeader the header of this frame, set on the fly at creation time
   * @throws IllegalArgumentException if the header does not match this frame's class
   */
  protected ID3v2Frame(ID3v2FrameHeader pHeader)
  /********************************************/
  {
    this(pHeader, true);
  }

  /**
   * generic constructor, setting the header of this frame to the given value
   *
   * @param pHeader               the frame's header - shall be either fresh or a duplicate, it will be kept
   *                              and not copied by this constructor
   * @param pbCheckFrameSupported if true, then this method will check the header to determine if it is able to
   *                              support the frame type identified in that header, and complain if it is not
   * @throws IllegalArgumentException if the header does not match this frame's class
   */
  protected ID3v2Frame(ID3v2FrameHeader pHeader, boolean pbCheckFrameSupported)
  /***************************************************************************/
  {
    super();

    this.header = ArgumentTool.nonNullArgument(pHeader, "pHeader");

    // When the header's specification maps the frame ID to a different class, construction fails.
    // A null spec or an unmapped ID skips the check.
    if (pbCheckFrameSupported)
    {
      final ID3v2Spec spec = this.header.getSpecification();
      if (spec != null)
      {
        final String frameId = this.header.getFrameId();
        final Class specCls = spec.getClassForFrameId(frameId);
        final Class thisCls = this.getClass();
        if (specCls != null && specCls != thisCls)
        {
          throw new IllegalArgumentException("invalid header: the specification for " + spec + " says to create an " +
              "instance of " + specCls.getName() + " for frames with id '" + frameId + "' but this is an " +
              "instance of " + thisCls.getName());
        }
      }
    }
  }

  /**
   * Almost trivial copy constructor
   *
   * @param pOther the instance to assign to this instance
   */
  protected ID3v2Frame(ID3v2Frame pOther)
  /**************************************/
  {
    super();

    // The header is duplicated, not shared, so changing the copy's header does not change the
    // source frame's header.
    this.header = pOther.header.duplicate();
  }

  /**
   * duplicate this instance
   */
  @Override
  public abstract ID3v2Frame duplicate();


  // getters =========================================================================================================

  public final ID3v2FrameHeader getHeader()
  /***************************************/
  {
    return this.header;
  }

  /**
   * allows denoting a class of uniqueness for this frame type
   *
   * @return a String which, for two instances of this frame class, must be different, or null by default
   */
  public String getUniquenessSpecifier()
  /************************************/
  {
    return null;
  }


  // basic methods ===================================================================================================

  /**
   * adapt the contents of this frame to those of a source frame of the same class
   *
   * @param pSource the updating source frame, which contains the values which this target frame will get
   * @return whether the content of this frame was adapted
   */
  public abstract boolean adaptContentFrom(ID3v2Frame pSource);


  /**
   * Check whether the content of this frame is the same as that of another frame of the same runtime type,
   * ignoring the frame headers.
   *
   * @param pOther the other frame object, of the exact same class as this frame
   * @return true if the two frames contain the same information
   */
  public abstract boolean hasSameContentAs(ID3v2Frame pOther);


  // reading and writing =============================================================================================

  /**
   * Read this frame's content from a DataInput.
   *
   * @param pDataInput           the input to read from - shall be at the first content byte
   * @param pnUnsynchedByteCount the number of content bytes of this frame
   * @throws IOException If an I/O error occurs.
   * @throws MP3Exception in case of some specific error
   */
  public abstract void readFrom(DataInput pDataInput, int pnUnsynchedByteCount) throws IOException, MP3Exception;

  /**
   * Write this frame's raw contents to a target; this default implementation always throws an MP3Exception.
   *
   * @param pDataOutput     the DataOutput which is pointing to the beginning of the frame content
   * @param pTargetSpec the desired ID3v2 spec to write out
   * @throws MP3Exception in case of some error
   * @throws IOException in case of some I/O error
   */
  public void writeTo(DataOutput pDataOutput, ID3v2Spec pTargetSpec) throws IOException, MP3Exception
  /*************************************************************************************************/
  {
    throw new MP3Exception("writing frames of type '" + this.header.getFrameId() + "' (" + this.header.getSpecification() + ") with target format "+pTargetSpec+" is not supported");
  }


  // binary parsing methods ==========================================================================================

  protected static ID3v2TextEncoding readEncoding(DataInput pIn) throws IOException, MP3Exception
  /*******************************************************************************************************************/
  {
    // The byte codes 0 to 3 must stay in step with writeEncoding. Any other value throws an
    // exception rather than falling back to a default.
    int nEncoding = pIn.readUnsignedByte();
    switch (nEncoding)
    {
      case 0:
        return ID3v2TextEncoding.ISO_8859_1;
      case 1:
        return ID3v2TextEncoding.UTF_16_WITH_BOM;
      case 2:
        return ID3v2TextEncoding.UTF_16_WITHOUT_BOM;
      case 3:
        return ID3v2TextEncoding.UTF_8;

      default:
        throw new MP3Exception("ID3v2: invalid text encoding: " + nEncoding);
    }
  }

  /**
   * Determine the encoding to write an ID3v2Text with. Without a text or text encoding, UTF-8 is used;
   * UTF-8 and UTF-16 without BOM are replaced by UTF-16 with BOM if this frame's specification has a
   * major version below 4.
   *
   * @param pText the ID3v2Text to be written
   * @return the preferable encoding
   */
  protected ID3v2TextEncoding getEncodingToWrite(ID3v2Text pText)
  {
    ID3v2TextEncoding enc = (pText == null) ? null : pText.getEncoding();
    if (enc == null)
    {
      enc = ID3v2TextEncoding.UTF_8;
    }

    switch (enc)
    {
      case UTF_16_WITHOUT_BOM:
      case UTF_8:
        // Specifications below major version 4 do not get UTF-8 or BOM-less UTF-16, so these two
        // are written as UTF-16 with a BOM instead.
        if (this.getHeader().getSpecification().getMajorVersion() < 4)
        {
          return ID3v2TextEncoding.UTF_16_WITH_BOM;
        }
        break;
    }

    return enc;
  }

  /**
   * write a text encoding to an output stream
   *
   * @param pIn an output stream
   * @param pEnc an encoding value
   * @throws IOException from the stream
   * @throws MP3Exception in case of errors
   */
  protected static void writeEncoding(DataOutput pIn, ID3v2TextEncoding pEnc) throws IOException, MP3Exception
  /********************************************************************************************************/
  {
    switch (pEnc)
    {
      case ISO_8859_1:
        pIn.writeByte(0);
        break;
      case UTF_16_WITH_BOM:
        pIn.writeByte(1);
        break;
      case UTF_16_WITHOUT_BOM:
        pIn.writeByte(2);
        break;
      case UTF_8:
        pIn.writeByte(3);
        break;

      default:
        throw new IllegalStateException("unsupported case: " + pEnc);
    }
  }


  protected static ID3v2TimestampKind readTimestampFormat(DataInput pIn) throws IOException, MP3Exception
  /*****************************************************************************************************/
  {
    final int nTimestampFormat = pIn.readUnsignedByte();

    switch (nTimestampFormat)
    {
      case 1:
        return ID3v2TimestampKind.ABS_FRAMES;
      case 2:
        return ID3v2TimestampKind.ABS_MILLIS;
    }

    // Codes other than 1 and 2 are mapped to INVALID instead of being rejected, so reading can
    // continue.
    return ID3v2TimestampKind.INVALID;
  }

  /**
   * Write the timestamp format numeric code: 1 for ABS_FRAMES, 2 for any other kind.
   *
   * @param pOut the output sink to write to
   * @param pKindToWrite the kind of timestamp to be described by the single byte
   * @throws IOException in case there's a problem writing to the sink
   */
  protected static void writeTimestampFormat(DataOutput pOut, ID3v2TimestampKind pKindToWrite) throws IOException
  /************************************************************************************************************/
  {
    switch(pKindToWrite)
    {
      case ABS_FRAMES:
        pOut.write(1); break;
      case ABS_MILLIS:
      default:
        // writeTimestampFormat writes 2 for INVALID as well, so a read-then-write round trip
        // changes an unknown format code to 2.
        pOut.write(2); break;
    }
  }

  /**
   * Read an ID3v2Timestamp
   *
   * @param pInput the input stream from a frame's binary data
   * @param pTimestampFormat the format (as interpreted by the caller, using readTimestampFormat()) of the timestamp
   * @return the non-null Timestamp read from the pInput sink
   * @throws IOException in case of I/O problem
   */
  protected static ID3v2Timestamp readTimestamp(DataInput pInput, ID3v2TimestampKind pTimestampFormat) throws IOException, MP3Exception
  /***************************************************************************************************************************************/
  {
    long n = 0;
    for (int i=0; i < 4; i++)
    {
      // The timestamp is a 4-byte big-endian unsigned value. It is collected in a long so that
      // values of 0x80000000 and above stay positive.
      n = (n<<8) | pInput.readUnsignedByte();
    }

    return new ID3v2Timestamp(pTimestampFormat, n);
  }

  /**
   * write a timestamp
   *
   * @param pOut        an output destination
   * @param pTimestamp  the timestamp to be written
   * @throws IOException from the sink
   */
  protected static void writeTimestamp(DataOutput pOut, ID3v2Timestamp pTimestamp) throws IOException
  /*************************************************************************************************/
  {
    long n = pTimestamp.getCount();
    // The cast keeps only the low 32 bits, which matches the 4 bytes that readTimestamp reads.
    pOut.writeInt((int) n);
  }

  /**
   * read a 3-character ISO-639-2 language description from the DataInput, that is, read a fixed-length string of 3
   * bytes in ISO8859-1 encoding
   *
   * @param pIn the input to read from
   * @return the 3-string that was read
   * @throws IOException        If an I/O error occurs.
   * @throws MP3Exception in case of some specific error
   */
  protected static String readLanguage(DataInput pIn) throws IOException, MP3Exception
  /***********************************************************************************/
  {
    return readFixedLengthString(pIn, 3);
  }

  /**
   * write an ISO-639-2 language code to a given output; the code shall be exactly three bytes in length and each byte
   * shall represent one ISO8859-1-encoded character
   *
   * @param pOut the output to write to
   * @param pText container for the text to be written
   * @throws IOException in case of I/O errors
   */
  protected static void writeLanguage(DataOutput pOut, ID3v2Text pText) throws IOException
  /**********************************************************************************/
  {
    String s = (pText == null) ? null : pText.getLanguage();
    // A missing language is written as "XXX". dumpLanguage prints that value as "undefined".
    if (s == null) s = "XXX";
    writeFixedLengthString(pOut, 3, s);
  }

  /**
   * read a date string, exactly 8 characters long in ISO 8859 1 encoding, from a given input
   *
   * @param pIn an input to read from
   * @return an 8-string which represents the date
   * @throws IOException in case of I/O errors
   * @throws MP3Exception in case of some specific error
   */
  protected static String readDate(DataInput pIn) throws IOException, MP3Exception
  /******************************************************************************/
  {
    return readFixedLengthString(pIn, 8);
  }

  protected static void writeDate(DataOutput pOut, ID3v2Text pText) throws IOException
  /**********************************************************************************/
  {
    String s = (pText == null) ? null : pText.getText();
    if (s == null) s = "19700101";
    writeFixedLengthString(pOut, 8, s);
  }

  protected static String readFixedLengthString(DataInput pIn, int pnLen) throws IOException, MP3Exception
  /*****************************************************************************************************/
  {
    byte[] nLangBytes = new byte[pnLen];
    pIn.readFully(nLangBytes);

    // the string is not truncated at a \0 byte
    return new String(nLangBytes, ID3v2TextEncoding.ISO_8859_1.getCharsetName());
  }

  protected static void writeFixedLengthString(DataOutput pOut, int pnLen, String psText) throws IOException
  /******************************************************************************************************/
  {
    int nSize = 0;
    String s = psText;

    if (s != null)
    {
      final byte[] nLangBytes = s.getBytes(ID3v2TextEncoding.ISO_8859_1.getCharsetName());
      // The text is cut off at pnLen bytes. When it is shorter, it is padded with zero bytes, so
      // exactly pnLen bytes are always written.
      nSize = Math.min(nLangBytes.length, pnLen);
      pOut.write(nLangBytes, 0, nSize);
    }

    if (nSize < pnLen)
    {
      pOut.write(new byte[pnLen - nSize]);
    }
  }

  /**
   * binary utility method which has direct use in several frame classes: A *single* string value is read from the
   * DataInput, which is terminated by a {@code 00} byte, or by a {@code 00 00} sequence if the encoding's terminator
   * length is 2. The minimum length is 0, if the input already reports EOF when attempting to read the first byte.
   *
   * @param pIn            the input to read from
   * @param pEncoding      the text encoding according to which the null-terminated string should be parsed;
   *                       ISO8859-1 if null
   * @param pLang          the string to be set as language of the text decoded here, or empty or null
   * @param pnReadByteIndicator an int[] array which may be null or empty; otherwise its first entry will receive the
   *                       number of bytes that were read, including a null-termination
   * @return the text that was read
   * @throws IOException   If an I/O error occurs.
   * @throws MP3Exception in case of some specific error
   */
  protected static ID3v2Text readNullTerminatedText(DataInput pIn, ID3v2TextEncoding pEncoding, String pLang, int[] pnReadByteIndicator)
  /***********************************************************************************************************************************/
          throws IOException, MP3Exception
  {
    final ID3v2TextEncoding encoding = (pEncoding != null) ? pEncoding : ID3v2TextEncoding.ISO_8859_1;
    final int nTerminatorBytes = encoding.getTerminatorLength();
    int nTransferred = 0;

    final ByteArrayOutputStream bos = new ByteArrayOutputStream();

    try
    {
      // read until termination sequence (00 or 00 00) reached
      int b1 = pIn.readUnsignedByte();
      // readUnsignedByte never returns a negative value, so the loop ends either at the terminator
      // or at EOFException.
      while (b1 >= 0)
      {
        if (nTerminatorBytes == 1) // detect that b1 is part of the terminator sequence
        {
          if (b1 <= 0)
          {
            nTransferred = 1;
            break;
          }
          bos.write(b1);
        }
        else // same for 00 00 sequence
        {
          int b2 = pIn.readUnsignedByte();
          if (b1 == 0 && b2 == 0)
          {
            nTransferred = 2;
            break;
          }
          bos.write(b1);
          if (b2 >= 0) bos.write(b2);
        }

        b1 = pIn.readUnsignedByte();
      }
    }
    catch (EOFException ex)
    {
      // end of input: the text read so far is used without terminator
    }

    final byte[] nBuf = bos.toByteArray();

    if (pnReadByteIndicator != null && pnReadByteIndicator.length > 0)
    {
      // The count includes the terminator only when one was found, so it shows exactly how many
      // bytes were taken from the input.
      pnReadByteIndicator[0] = nBuf.length + nTransferred;
    }

    final String s = new String(nBuf, encoding.getCharsetName());
    return new ID3v2Text(encoding, s, pLang);
  }

  /**
   * write a single null-terminated (or double-null-terminated in case of wide encoding) text to an output sink
   *
   * @param pOut      an output sink
   * @param pEncoding the encoding to use
   * @param pText container for the text to be written
   * @throws IOException  from the sink
   * @throws          MP3Exception in case of errors
   */
  protected static void writeNullTerminatedText(DataOutput pOut, ID3v2TextEncoding pEncoding, ID3v2Text pText) throws IOException, MP3Exception
  /**********************************************************************************************************************************************/
  {
    String s = (pText == null) ? null : pText.getText();
    writeNullTerminatedText(pOut, pEncoding, s);
  }

  protected static void writeNullTerminatedText(DataOutput pOut, ID3v2TextEncoding pEncoding, String pText) throws IOException, MP3Exception
  /**********************************************************************************************************************************************/
  {
    String s = (pText == null) ? "" : pText;
    final byte[] bytes = s.getBytes(pEncoding.getCharsetName());

    pOut.write(bytes);
    pOut.write(pEncoding.getTerminatorLength() == 1 ? singleZeroTerminator : doubleZeroTerminator);
  }


  // techniques ======================================================================================================

  /**
   * add MP3 exceptions describing inconsistencies of this frame to the given list; by default, a frame ID that is
   * not declared in the header's specification is reported.
   *
   * @param pProblems the mutable list where to put problem references
   */
  public void reportConsistencyProblemsInto(List<MP3Exception> pProblems)
  /*********************************************************************/
  {
    final ID3v2Spec spec = this.header.getSpecification();
    final String frameId = this.header.getFrameId();

    if (!spec.isDeclaredFrameId(frameId))
    {
      pProblems.add(new MP3Exception("ID3v2: a frame with ID '" + frameId + "' is not declared in version " + spec.getMajorVersion()));
    }
  }

  /**
   * Check that the content of this frame can be interpreted and written, otherwise throw an exception. Subclasses
   * override this method; by default nothing is checked.
   *
   * @throws MP3Exception in case there's some problem, including null or missing values
   */
  public void checkDataValid() throws MP3Exception
  /*********************************************/
  {
    // nothing to check by default
  }


  /**
   * Check that the content of this frame can be interpreted and written, returning true or false instead of
   * throwing the exception of checkDataValid().
   *
   * @return true if checkDataValid() terminated without exception
   */
  public final boolean isDataValid()
  /********************************/
  {
    try
    {
      checkDataValid();
      return true;
    }
    catch (MP3Exception e)
    {
      return false;
    }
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
    ID3v2Frame other = (ID3v2Frame) pOther;
    return this.header.equals(other.header);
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
    return this.header.hashCode();
  }


  @Override
  public String toString()
  /**********************/
  {
    return header.toString();
  }


  public void dump(PrintWriter pPrintWriter)
  /****************************************/
  {
    this.header.dump(pPrintWriter);
  }


  /**
   * use this method to simplify multi-line string field output into a PrintWriter.
   *
   * @param pOut the target stream for ID3v2 text to be written to
   * @param pText the text to be written (if multiple lines, they are respected)
   * @param pFieldName the name of the field, e.g. "text"
   */
  protected static void dumpText(PrintWriter pOut, ID3v2Text pText, String pFieldName)
  /*********************************************************************************/
  {
    pOut.print("- ");
    pOut.print(pFieldName);
    pOut.print(": ");
    // Field names shorter than 8 characters are padded, so that values line up with the second
    // column of dumpMultiLineText.
    if (pFieldName.length() < 8)
    {
      for (int i=pFieldName.length(); i < 8; i++) pOut.print(" ");
    }

    if (pText != null)
    {
      if (pText.isMultiline())
      {
        dumpMultiLineText(pOut, pText.getText());
      }
      else
      {
        pOut.println("'" + pText.getText() + "'");
      }
  
      pOut.println("  encoding: " + pText.getEncoding());
      dumpLanguage(pOut, pText.getLanguage());
    }
    else
    {
      pOut.println("null");
    }
  }

  protected static void dumpMultiLineText(PrintWriter pOut, String pText)
  /************************************************************************************/
  {
    boolean bFirst = true;
    for (String s : MultiLineTool.parseTextIntoLines(pText))
    {
      if (bFirst)
      {
        bFirst = false;
        pOut.println("'" + s + "'");
      }
      else
      {
        pOut.println("            '" + s + "'");
      }
    }
  }

  protected static void dumpLanguage(PrintWriter pOut, String pRawLanguage)
  /***********************************************************************/
  {
    if (pRawLanguage != null)
    {
      // The code is lower-cased before lookup, but the raw value is printed, and "XXX" is compared
      // case-sensitively.
      String lcLang = pRawLanguage.toLowerCase();
      ISO639Language l = ISO639Language.getByAlpha3Code(lcLang);
      final String sLangName;
      if (l != null)
      {
        sLangName = l.getEnglishName();
      }
      else
      {
        sLangName = "XXX".equals(pRawLanguage) ? "undefined" : "invalid";
      }
      pOut.println("  language: " + pRawLanguage + " (" + sLangName + ")");
    }
  }
}
