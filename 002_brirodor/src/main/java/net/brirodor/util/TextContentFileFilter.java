package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * filter files by checking their content to match a specific pattern
 * 
 */
public class TextContentFileFilter
implements FileFilter
{
	
	// members
	
	/** logger instance */
	private static final Logger logger = Logger.getLogger(TextContentFileFilter.class);
	
	/** optional exact-match for file matching */
	private final String exactMatch;
	/** is the exact-match case-sensitive? */
	private final boolean exactMatchCaseSensitive;
	/** optional pattern for file matching */
	private final RegularExpression patternMatch;
	/** apply pattern-match to entire file content or to individual lines? */
	private final boolean multiLineMatch;
	/** do we want to use to reverse the match? */
	private boolean matchInversed;
	
	// Methods
	
	/**
	 * create the filter
	 * 
	 * @param pExactMatch exact text fragment to match against
	 * 
	 * @throws IllegalArgumentException if no exact-match string is given
	 * 
	 */
	public TextContentFileFilter(final String pExactMatch)
	throws IllegalArgumentException
	{
		this(pExactMatch, false);
	}
	
	/**
	 * create the filter
	 * 
	 * @param pExactMatch exact text fragment to match against
	 * @param pExactMatchCaseInsensitive should the exact-match be done case insensitive
	 * 
	 * @throws IllegalArgumentException if no exact-match string is given
	 * 
	 */
	public TextContentFileFilter(final String pExactMatch, final boolean pExactMatchCaseInsensitive)
	throws IllegalArgumentException
	{
		super();

		// Fails on null or empty text, so exactMatch is never null in this mode, which accept()
		// and toString() rely on to tell the modes apart.
		this.exactMatch = ArgumentTool.nonEmptyString(pExactMatch, "pExactMatch");
		// The flag is stored inverted: passing true for case-insensitive yields
		// exactMatchCaseSensitive == false.
		this.exactMatchCaseSensitive = !pExactMatchCaseInsensitive;
		this.patternMatch = null;
		// An exact-match containing a CR or LF can only be found across lines, so the multi-line
		// mode is switched on automatically; this makes the flag a derived value, not a caller
		// choice.
		this.multiLineMatch = (this.exactMatch.indexOf("\n") >= 0 || this.exactMatch.indexOf("\r") >= 0);
	}

	/**
	 * create the filter
	 * 
	 * @param pPattern pattern to match against (partial match only)
	 * 
	 * @throws IllegalArgumentException if no search-pattern is given
	 * 
	 */
	public TextContentFileFilter(final RegularExpression pPattern)
	throws IllegalArgumentException
	{
		this(pPattern, false);
	}

	/**
	 * create the filter
	 * 
	 * @param pPattern pattern to match against (partial match only)
	 * @param pMultiLineMatch if set, then match is applied to entire file content, otherwise line-by-line
	 * 
	 * @throws IllegalArgumentException if no search-pattern is given
	 * 
	 */
	public TextContentFileFilter(final RegularExpression pPattern, final boolean pMultiLineMatch)
	throws IllegalArgumentException
	{
		super();

		this.exactMatch = null;
		// Unused in pattern mode; kept false so equals and hashCode stay stable across pattern
		// filters.
		this.exactMatchCaseSensitive = false;
		// A null exactMatch marks pattern mode; accept() then dereferences patternMatch without a
		// further check.
		this.patternMatch = ArgumentTool.nonNullArgument(pPattern, "pPattern");
		this.multiLineMatch = pMultiLineMatch;
	}

	/**
	 * get the exact-match string
	 * 
	 * @return exact-match string, if any
	 * 
	 */
	public final String getExactMatch()
	{
		return this.exactMatch;
	}
	
	/**
	 * check whether exact-mach should be case-sensitive
	 * 
	 * @return whether exact-match should be case-sensitive
	 * 
	 */
	public final boolean isExactMatchCaseSensitive()
	{
		return this.exactMatchCaseSensitive;
	}
	
	/**
	 * get the pattern-match string
	 * 
	 * @return pattern-match string, if any
	 * 
	 */
	public final RegularExpression getPatternMatch()
	{
		return this.patternMatch;
	}
	
	
	/**
	 * check whether multiple-line or single-line pattern-match is used
	 * 
	 * @return whether multiple-line pattern-match is used
	 * 
	 */
	public final boolean isMultiLineMatch()
	{
		return this.multiLineMatch;
	}
	
	/**
	 * @return the matchInversed
	 */
	public final boolean isMatchInversed() {
		return this.matchInversed;
	}


	/**
	 * @param pMatchInversed the matchInversed to set
	 */
	public final void setMatchInversed(final boolean pMatchInversed) {
		this.matchInversed = pMatchInversed;
	}


	/**
	 * check wether this file will be matched; an IOException during read is logged and counts as no match
	 * 
	 * @param pFile file to match against
	 * 
	 * @return if {@link #matchInversed} is not set and the file is matching
	 * 					OR if {@link #matchInversed} is set and the file is not matching
	 * 
	 * @see java.io.FileFilter#accept(java.io.File)
	 * 
	 */
	@Override
	public boolean accept(final File pFile) 
	{
		boolean vAccept = false;
		try
		{
			final InputStream vIn1 = new BufferedInputStream(new FileInputStream(pFile));
			try
			{
				// The byte-order mark, if any, picks the decoding; readLine() then strips every
				// CR, LF or CRLF, so line ends never reach the match text.
				final BufferedReader vIn2 = new BufferedReader(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(vIn1));
				try
				{
					if(this.multiLineMatch)
					{
						// Lines are rejoined with a single LF whatever the file used, so the
						// line ends of an exact-match are turned into LF as well; e.g. "a\r\nb" is
						// searched as "a\nb".
						final StringBuilder vContent = new StringBuilder();
						boolean vFirst = true;
						for(String vLine = vIn2.readLine(); vLine != null; vLine = vIn2.readLine())
						{
							if(vFirst) vFirst = false;
							else vContent.append("\n");
							vContent.append(vLine);
						}
						final String vContentText = vContent.toString();
						if(this.exactMatch != null)
						{
							// The third argument is true when the search should ignore case.
							final String vSearchText = this.exactMatch.replace("\r\n", "\n").replace('\r', '\n');
							if(StringTool.indexOf(vContentText, vSearchText, !this.exactMatchCaseSensitive) >= 0) vAccept = true;
						}
						else
						{
							if(this.patternMatch.isContainedIn(vContentText)) vAccept = true;
						}
					}
					else
					{
						// Stops at the first matching line, so large files are read only up to the
						// first hit.
						for(String vLineText = vIn2.readLine(); vLineText != null; vLineText = vIn2.readLine())
						{
							if(this.exactMatch != null)
							{
								if(StringTool.indexOf(vLineText, this.exactMatch, !this.exactMatchCaseSensitive) >= 0)
								{
									vAccept = true;
									break;
								}
							}
							else
							{
								if(this.patternMatch.isContainedIn(vLineText))
								{
									vAccept = true;
									break;
								}
							}
						}						
					}
				}
				finally
				{
					// The reader is closed before the raw stream; both closes run even when
					// matching throws.
					vIn2.close();
				}
			}
			finally
			{
				vIn1.close();
			}
		}
		catch(final IOException vIOExc)
		{
			// A read failure leaves vAccept false, so with matchInversed set an unreadable file is
			// accepted.
			logger.warn("could not read file contents for filtering", vIOExc);
		}
		
		// Inversion is applied last, after the I/O error path, so it flips the error result as
		// well.
		return this.matchInversed ? !vAccept : vAccept;
	}

	/**
	 * get a hash-code compatible with equals
	 * 
	 * @see java.lang.Object#hashCode()
	 * 
	 */
	@Override
	public final int hashCode() 
	{
		// The class hash is mixed in so that subclasses with equal fields still hash differently,
		// in line with the getClass() test in equals.
		return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
	}

	/**
	 * helper for compution hash-code
	 * 
	 * @return hash-code for optional extensions
	 * 
	 * @see #hashCode()
	 * 
	 */
	protected int computeHashCode()
	{
		// Covers every field compared in isEqual; a field added to one must be added to the other.
		return HashTool.combine
		(	
			HashTool.compute(this.exactMatch),
			HashTool.compute(this.exactMatchCaseSensitive),
			HashTool.compute(this.patternMatch),
			HashTool.compute(this.multiLineMatch),
			HashTool.compute(this.matchInversed)
		);
	}

	/**
	 * check if two instances are equal
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 * 
	 */
	@Override
	public final boolean equals(Object pAnother)
	{
		if(pAnother == this) return true;
		// Exact class comparison, not instanceof, keeps equals symmetric between this class and
		// subclasses.
		if(pAnother == null || this.getClass() != pAnother.getClass())
		{
			return false;
		}
		return this.isEqual(pAnother);
	}
	
	/**
	 * helper for checking the values of two instances are equal
	 * 
	 * @param pAnother another instance, which is guarantied to have the same class and is not null
	 * 
	 * @return are values of two instances equal (excluding optional extensions!)
	 * 
	 */
	protected boolean isEqual(final Object pAnother)
	{
		final TextContentFileFilter vAnother = (TextContentFileFilter)pAnother;
		return 
		(
			EqualTool.equals(this.exactMatch, vAnother.exactMatch)
			&&
			EqualTool.equals(this.exactMatchCaseSensitive, vAnother.exactMatchCaseSensitive)
			&&
			EqualTool.equals(this.patternMatch, vAnother.patternMatch)
			&&
			EqualTool.equals(this.multiLineMatch, vAnother.multiLineMatch)
			&&
			EqualTool.equals(this.matchInversed, vAnother.matchInversed)				
		);
	}
	
	/**
	 * get a text information about this instance
	 *
	 * @return info about this instance
	 * 
	 * @see java.lang.Object#toString()
	 * 
	 */
	@Override
	public String toString() 
	{
		final String vNegationString = this.matchInversed ? "not " : "";
		
		// Pattern mode reports the line mode; exact mode leaves it out, since there it only
		// follows from line breaks in the text.
		return (this.exactMatch != null)
				? (this.exactMatchCaseSensitive ? "" : "non-") + "case-sensitive " + vNegationString + "containing '" + this.exactMatch + "'"
				: "reg-ex " + vNegationString + "matching '" + this.patternMatch + "'"  + " on " + (this.multiLineMatch ? "multiple lines" : "a single line");
	}

}
