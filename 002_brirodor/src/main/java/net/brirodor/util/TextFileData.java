package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;

/**
 * holder of data loaded from a text file
 * 
 */
public class TextFileData
implements Assignable<TextFileData>, Comparable<TextFileData>, Duplicatable<TextFileData>
{
	
	// members
	
	private EOL eol;
	/**
	 * Mutable and handed out by refLines(), so callers can edit the content in place.
	 */
	private StringList lines;


	// methods

	/**
	 * create empty instance
	 * 
	 */
	public TextFileData()
	{
		super();

		// A new instance defaults to CRLF; load() replaces this with UNKNOWN or the detected
		// ending.
		this.eol = EOL.CRLF;
		this.lines = new StringList();
	}

	/**
	 * create instance from file content
	 * 
	 * @param pInput stream to load data from
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public TextFileData(final InputStream pInput)
	throws IOException
	{
		this();

		this.load(pInput);
	}

	/**
	 * create instance from file content
	 * 
	 * @param pInput reader to load data from
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public TextFileData(final Reader pInput)
	throws IOException
	{
		this();

		this.load(pInput);
	}

	/**
	 * create a new instance by copying another one
	 * 
	 * @param pOther instance to be copied
	 * 
	 * @see #copyFrom(TextFileData)
	 * 
	 */
	public TextFileData(final TextFileData pOther)
	{
		super();

		this.copyFrom(pOther);
	}
	
	/** 
	 * @see net.brirodor.util.Duplicatable#duplicate()
	 *  
	 */
	public TextFileData duplicate()
	{
		return DuplicateTool.checkDuplicated(this, new TextFileData(this));
	}

	/**
	 * get the line-end format
	 * 
	 * @return EOL
	 * 
	 */
	public EOL getEOL()
	{
		return this.eol;
	}

	/**
	 * set the line-end format
	 * 
	 * @param pLineEnd format of line-end markers in the text
	 * 
	 * @throws IllegalArgumentException if format if null
	 * 
	 */
	public void setEOL(final EOL pLineEnd)
	{
		this.eol = ArgumentTool.nonNullArgument(pLineEnd, "pEOL");
	}

	/**
	 * get the lines (by reference)
	 * 
	 * @return lines
	 * 
	 */
	public StringList refLines()
	{
		return this.lines;
	}

	/**
	 * load data from a stream
	 * 
	 * @param pInput stream to load data from
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void load(final InputStream pInput)
	throws IOException
	{
		// Reset before reading, so a failed load leaves UNKNOWN and a partial or empty line list
		// rather than the old data.
		this.eol = EOL.UNKNOWN;
		this.lines.clear();

	    final BufferedInputStream vInput1 = new BufferedInputStream(pInput);
		// Decodes with the platform default charset; callers needing a BOM-based charset pass a
		// Reader instead.
		final InputStreamReader vInput2 = new InputStreamReader(vInput1);
	    try
	    {
	    	this.load(vInput2);
	    }
	    finally
	    {
	    	// Closes every layer, including the caller's stream, even when loading throws.
	    	if(vInput2 != null) vInput2.close();
	    	if(vInput1 != null) vInput1.close();
	        pInput.close();
	    }
	}

	/**
	 * load data from a reader
	 * 
	 * @param pReader reader to load data from
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void load(final Reader pReader)
	throws IOException
	{
		this.eol = EOL.UNKNOWN;
		this.lines.clear();
		EOL vEOL = EOL.UNKNOWN;

		final BufferedReader vInput2 = new BufferedReader(pReader);
	    try 
	    {
	    	// The loop reads one char past the end (-1) so that the final pass can flush trailing
	    	// state.
	    	StringBuilder vLine = new StringBuilder();

			int vCharBeforeBefore = -1;
			int vCharBefore = -1;
			int vChar = -1;
			int vCharPos = 0;
			int vPosOfCR = -1;
			int vPosOfLF = -1;
			boolean vLineEndStarted = false;
			boolean vDetectingEOL = true;
			boolean vInconsistentEOL = false;

			// we are internally approaching this:
			// - collect each char until line-end
			// - add line to list of lines
			// - create a new StringBuilder for next line
			// - if next char is another char of the same line EOL type, then proceed; else mark EOL as inconsistent

			do
			{
				vCharBeforeBefore = vCharBefore;
				vCharBefore = vChar;

				vChar = vInput2.read();

				final boolean vInLineEnd;
				
				switch(vChar)
				{
					case '\r':	// CR
						vInLineEnd = true;
						if(vDetectingEOL)
						{
							if(vEOL == EOL.UNKNOWN)
							{
								vEOL = EOL.CR;
							}
							else
							{
								// A CR right after the first LF decides LFCR; a second CR seen
								// after an earlier lone CR ends detection and keeps CR.
								if(vPosOfLF + 1 == vCharPos)
								{
									vEOL = EOL.LFCR;
									vLineEndStarted = true;
									vDetectingEOL = false;
								}
								else if(vPosOfCR >= 0)
								{
									vDetectingEOL = false;
								}
							}
							if(vPosOfCR < 0)
							{
								vPosOfCR = vCharPos;
							}
						}
						break;	
					case '\n':	// LF
						vInLineEnd = true;
						if(vDetectingEOL)
						{
							if(vEOL == EOL.UNKNOWN)
							{
								vEOL = EOL.LF;
							}
							else
							{
								// An LF right after the first CR decides CRLF; e.g. "a\r\nb" puts
								// CR at 1 and LF at 2, so 1 + 1 == 2.
								if(vPosOfCR + 1 == vCharPos)
								{
									vEOL = EOL.CRLF;
									vLineEndStarted = true;
									vDetectingEOL = false;
								}
								else if(vPosOfLF >= 0)
								{
									vDetectingEOL = false;
								}
							}
							if(vPosOfLF < 0)
							{
								vPosOfLF = vCharPos;
							}
						}
						break;	
					case -1:	// EOF
						vInLineEnd = false;
						break;	
					default:
						vInLineEnd = false;
						vLine.append((char)vChar);
				}
				
				if(vInLineEnd)
				{
					// For two-char endings the line is emitted on the first char of each pair (CR
					// for CRLF, LF for LFCR); the second char adds nothing, so "a\r\nb" gives two
					// lines, not three.
					if(!vLineEndStarted	// not in the middle of handling line-end?	
					|| (vEOL == EOL.CRLF && vChar == '\r')
					|| (vEOL == EOL.LFCR && vChar == '\n')
					)
					{
						// Before the two-char ending is known, every CR and LF emits a line, so
						// the first CRLF of a file emits an extra empty line.
						this.lines.appendEntry(vLine.toString());
						if(vLine.length() > 0)
						{
							// The builder is reused while empty, which is fine because toString()
							// has already copied its content.
							vLine = new StringBuilder();
						}
					}
					if(!vDetectingEOL && !vInconsistentEOL)
					{
						if(vEOL == EOL.CR) 
						{
							vInconsistentEOL = (vChar != '\r');
						}
						else if(vEOL == EOL.LF) 
						{
							vInconsistentEOL = (vChar != '\n');
						}
						else if(vEOL == EOL.CRLF) 
						{
							// With CRLF decided, only an LF not preceded by CR counts as a
							// mismatch; a lone CR goes unnoticed here.
							vInconsistentEOL = (vChar == '\n' && vCharBefore != '\r');
						}
						else if(vEOL == EOL.LFCR) 
						{
							vInconsistentEOL = (vChar == '\r' && vCharBefore != '\n');
						}
					}
				}

				// ignore once again the data count increment after EOF
				++vCharPos;
			}			
			while(vChar >= 0);

			// A last line without a line end is still kept; an empty remainder is not, so "a\n"
			// yields one line, not two.
			if(vLine.length() > 0) this.lines.appendEntry(vLine.toString());

			// Checks the file's last line end, which the loop checks only on a mismatch during
			// reading.
			if((vCharBefore == '\n' || vCharBefore == '\r') && !vDetectingEOL && !vInconsistentEOL)
			{
				if(vEOL == EOL.CR) 
				{
					vInconsistentEOL = (vCharBefore != '\r');
				}
				else if(vEOL == EOL.LF) 
				{
					vInconsistentEOL = (vCharBefore != '\n');
				}
				else if(vEOL == EOL.CRLF) 
				{
					vInconsistentEOL = (vCharBefore != '\n' || vCharBeforeBefore != '\r');
				}
				else if(vEOL == EOL.LFCR) 
				{
					vInconsistentEOL = (vCharBefore != '\r' || vCharBeforeBefore != '\n');
				}
			}

			// Inconsistent endings leave eol as UNKNOWN, so save() falls back to CRLF and matchers
			// see a mismatch with any set EOL.
			if(!vInconsistentEOL)
			{
	    		this.eol = vEOL;
			}
		}
	    finally
	    {
	    	if(vInput2 != null) vInput2.close();
	        pReader.close();
	    }
	}

	/**
	 * detect the line ending of the data in a stream
	 * 
	 * @param pReader reader to load data from
	 * 
	 * @return detected line ending, note that UNKNOWN will be returned, if EOL could not detected unambiguously
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public static EOL detectLineEnding(final Reader pReader)
	throws IOException
	{
		EOL vEOL = EOL.UNKNOWN;

		// Uses the same rules as load() but stores nothing and stops once the ending is decided;
		// the reader is always closed.
		try 
	    {
			int vCharBeforeBefore = -1;
			int vCharBefore = -1;
			int vChar = -1;
			int vCharPos = 0;
			int vPosOfCR = -1;
			int vPosOfLF = -1;
			// A lone ending with no second line end stays as CR or LF; without any line end the
			// result is UNKNOWN.
			boolean vDetectingEOL = true;
	    	
	    	// reading stops as soon as a second line-end character decides the line ending
	    	
			do
			{
				vCharBeforeBefore = vCharBefore;
				vCharBefore = vChar;
				
				vChar = pReader.read();
				
				switch(vChar)
				{
					case '\r':	// CR
						if(vDetectingEOL)
						{
							if(vEOL == EOL.UNKNOWN)
							{
								vEOL = EOL.CR;
							}
							else
							{
								if(vPosOfLF + 1 == vCharPos)
								{
									vEOL = EOL.LFCR;
									vDetectingEOL = false;
								}
								else if(vPosOfCR >= 0)
								{
									vDetectingEOL = false;
								}
							}
							if(vPosOfCR < 0)
							{
								vPosOfCR = vCharPos;
							}
						}
						break;	
					case '\n':	// LF
						if(vDetectingEOL)
						{
							if(vEOL == EOL.UNKNOWN)
							{
								vEOL = EOL.LF;
							}
							else
							{
								if(vPosOfCR + 1 == vCharPos)
								{
									vEOL = EOL.CRLF;
									vDetectingEOL = false;
								}
								else if(vPosOfLF >= 0)
								{
									vDetectingEOL = false;
								}
							}
							if(vPosOfLF < 0)
							{
								vPosOfLF = vCharPos;
							}
						}
						break;	
					case -1:	// EOF
						break;	
				}

				// ignore once again the data count increment after EOF
				++vCharPos;
			}			
			while(vChar >= 0 && vDetectingEOL);

			// Unlike load(), no consistency check runs, so mixed endings after the decision are
			// not reported.
			return vEOL;
	    }
	    finally
	    {
	        pReader.close();
	    }
	}

	/**
	 * save data to an output-stream
	 * 
	 * @param pOutput stream to receive data
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final OutputStream pOutput)
	throws IOException
	{
		this.save(pOutput, true);
	}

	/**
	 * save data to an output-stream
	 * 
	 * @param pOutput stream to receive data
	 * @param pCloseStream also close the stream?
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final OutputStream pOutput, final boolean pCloseStream)
	throws IOException
	{
        final BufferedOutputStream vOutput1 = new BufferedOutputStream(pOutput);
        // Encodes with the platform default charset, matching load(InputStream).
        final OutputStreamWriter vOutput2 = new OutputStreamWriter(vOutput1);
        try
        {
        	this.save(vOutput2, pCloseStream);
        }
        finally
        {
        	// Without closing, both layers must be flushed or buffered bytes stay unwritten in the
        	// caller's stream.
        	if(vOutput2 != null && !pCloseStream) vOutput2.flush();
        	if(vOutput1 != null && !pCloseStream) vOutput1.flush();
        	if(pCloseStream)
        	{
        		if(vOutput2 != null) vOutput2.close();
        		if(vOutput1 != null) vOutput1.close();
   	           	pOutput.close();
        	}
        }
	}

	/**
	 * save data to an output-stream
	 * 
	 * @param pOutput stream to receive data
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final PrintStream pOutput)
	throws IOException
	{
		this.save(pOutput, true);
	}

	/**
	 * save data to an output-stream
	 * 
	 * @param pOutput stream to receive data
	 * @param pCloseStream also close the stream?
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final PrintStream pOutput, final boolean pCloseStream)
	throws IOException
	{
        try
        {
	        // Every line, the last included, is followed by the delimiter, so a saved file always
	        // ends with a line end.
	        final String vEOL =   this.eol == EOL.UNKNOWN 
						        ? EOL.CRLF.getDelimiter() // fall-back
						        : this.eol.getDelimiter();
	        
	    	final Iterator<String> vEntries = this.lines.getEntries();
			while(vEntries.hasNext())
			{
				pOutput.print(vEntries.next().toString());
				pOutput.print(vEOL);
			}
        }
        finally
        {
        	pOutput.flush();
        	if(pCloseStream)
        	{
   	           	pOutput.close();
        	}
        }
	}

	/**
	 * save data to a writer
	 * 
	 * @param pWriter writer to receive data
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final Writer pWriter)
	throws IOException
	{
		this.save(pWriter, true);
	}

	/**
	 * save data to a writer
	 * 
	 * @param pWriter writer to receive data
	 * @param pCloseWriter also close the writer?
	 * 
	 * @throws IOException if an I/O error occurs
	 * 
	 */
	public void save(final Writer pWriter, final boolean pCloseWriter)
	throws IOException
	{
    	final BufferedWriter vWriter2 = new BufferedWriter(pWriter);
	    try
	    {
	        final String vEOL =   this.eol == EOL.UNKNOWN 
						        ? EOL.CRLF.getDelimiter() // fall-back
						        : this.eol.getDelimiter();
	        
	    	final Iterator<String> vEntries = this.lines.getEntries();
			while(vEntries.hasNext())
			{
				vWriter2.write(vEntries.next().toString());
				vWriter2.write(vEOL);
			}
	    }
	    finally
	    {
	    	if(vWriter2 != null) vWriter2.flush();
	    	if(pCloseWriter)
	    	{
	    		if(vWriter2 != null) vWriter2.close();
	            pWriter.close();
	    	}
	    }
	}

	/**
	 * assign the value of another instance to this one
	 * 
	 * @param pOther instance to be copied
	 * 
	 * @throws ClassCastException in case of incompatible classes
	 * 
	 * @see net.brirodor.util.Assignable#assign(net.brirodor.util.Assignable)
	 * 
	 */
	public final void assign(final TextFileData pOther)
	{
		// Exact class match is required, so a subclass can assign only to its own class and not to
		// this one.
		if(this.getClass() != pOther.getClass())
		{
			throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
		}

		if(pOther != this)
		{
			this.doAssign(pOther);
		}
	}

	/**
	 * perform assignment, if another instance is given and it is not this instance
	 * 
	 * @param pOther another instance of the same class and not the same as this
	 * 
	 * @see #assign(TextFileData)
	 * 
	 */
	protected void doAssign(final Object pOther)
	{
		this.copyFrom((TextFileData)pOther);
	}

	/** 
	 * compare to another instance
	 *  
	 * @param pOther compare to another instance
	 * 
	 * @see Object#equals(Object)
	 * 
	 */
	public final int compareTo(final TextFileData pOther) 
	{
		if(this == pOther) return 0;
		if(pOther == null) return +1;
		if(this.getClass() != pOther.getClass())
		{
			// Instances of different classes are ordered by class name, consistent with equals
			// treating them as unequal.
			return this.getClass().getName().compareTo(pOther.getClass().getName());
		}

		return this.compareMembers(pOther);
	}
	
	/** 
	 * compare values to members of another instance of identical class
	 *  
	 * @param pOther compare to another instance
	 * 
	 * @return negative, zero or positive value by natural comparison
	 * 
	 * @see Object#equals(Object)
	 * @see #compareTo(TextFileData)
	 * 
	 */
	protected int compareMembers(final Object pOther)
	{
		final TextFileData vOther = (TextFileData)pOther;
		int vDiff;

		vDiff = CompareTool.compare(this.eol, vOther.eol);
		if(vDiff != 0) return vDiff;
		vDiff = CompareTool.compare(this.lines, vOther.lines);
		if(vDiff != 0) return vDiff;
		
		return vDiff;
	}
	
	/** 
	 * check, if two instances are equal
	 *  
	 * @param pOther instance to be compared to
	 * 
	 * @see Object#equals(Object)
	 * 
	 */
	@Override
	public final boolean equals(final Object pOther)
	{
		if(pOther == this) return true;
		if(pOther == null || this.getClass() != pOther.getClass()) return false;

		return this.isEqual(pOther);
	}
	
	/**
	 * helper for checking the values of two instances are equal
	 * 
	 * @param pOther another instance, which is guarantied to have the same class and is not null
	 * 
	 * @return are values of two instances equal (excluding optional extensions!)
	 * 
	 * @see #equals(Object)
	 * 
	 */
	protected boolean isEqual(final Object pOther)
	{
		final TextFileData vOther = (TextFileData)pOther;
		return EqualTool.equals(this.eol, vOther.eol)
		&& EqualTool.equals(this.lines, vOther.lines);
	}

	/** 
	 * get hash-code 
	 * 
	 * @see Object#hashCode()
	 * 
	 */
	@Override
	public final int hashCode()
	{
		return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
	}
	
	/**
	 * compute the hash-code cause its values
	 * 
	 * @return hash-code cause values
	 * 
	 * @see #hashCode()
	 * 
	 */
	protected int computeHashCode()
	{
		return HashTool.combine(HashTool.compute(this.eol), HashTool.compute(this.lines));
	}

	/** 
	 * get a text-based display of the instance
	 *  
	 * @return text content with line delimiters
	 * 
	 * @see Object#toString()
	 * 
	 */
	@Override
	public String toString()
	{
		StringBuilder vInfo = new StringBuilder();
		
		final Iterator<String> vEntries = this.lines.getEntries();
		while(vEntries.hasNext())
		{
			vInfo.append(vEntries.next());
			// Unlike save(), UNKNOWN is not replaced by CRLF here and its delimiter is used as it
			// stands.
			vInfo.append(this.eol.getDelimiter());
		}
		return vInfo.toString();
	}


	// utility

	/**
	 * helper for a deep copy
	 * 
	 * @param pOther instance to be copied
	 * 
	 * @see #assign(TextFileData)
	 * @see #TextFileData(TextFileData)
	 * 
	 */
	private void copyFrom(final TextFileData pOther)
	{
		this.eol = pOther.eol;
		// The lines are duplicated, so the copy and the source can be edited independently; EOL is
		// an enum and is shared.
		this.lines = pOther.lines.duplicate();
	}

}
