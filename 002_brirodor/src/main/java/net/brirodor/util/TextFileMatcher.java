package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import net.brirodor.util.lang.Message;

import org.xml.sax.SAXException;

/**
 * simple compare engine 
 * 
 */
public class TextFileMatcher
{
	
	// members
	
	private static final String WILDCARD_PATTERN = "**";
	private static final String REPEAT_PATTERN = "++";

	private String baseDirectory;
	private ResourceLocator resourceLocator;
	private TextFileMatcherConfig config; 
	private HashMap<String, TextFileData> dataCache;
	private HashMap<String, RegularExpression> regexCache;
	private ReplacementMapper replacementMapper;


	// methods

	/**
	 * create instance
	 * 
	 * @param pResourceLocator resource locator
	 * 
	 */
	public TextFileMatcher(final ResourceLocator pResourceLocator)
	{
		super();

		this.resourceLocator = ArgumentTool.nonNullArgument(pResourceLocator, "pResourceLoader");
		this.config = new TextFileMatcherConfig();
		this.dataCache = new HashMap<String, TextFileData>();
		this.regexCache = new HashMap<String, RegularExpression>();
		this.replacementMapper = new ReplacementMapper();
		// These delimiters must agree with the placeholder values set in loadConfig, so that the
		// dynamic file variables survive the first expansion and are filled only later, per file.
		this.replacementMapper.setVariableReferenceStrings("$[{[", "]}]");
		ReplacementMapperConfigXmlHelper.updateMapper(this.replacementMapper);
	}
	
	/**
	 * load config data for checks
	 * 
	 * @param pConfigFilePath path of config file
	 * 
	 * @throws IOException if errors occur on reading the config
	 * @throws SAXException if config file is corrupted
	 * 
	 */
	public void loadConfig(final String pConfigFilePath)
	throws IOException, SAXException
	{
		this.baseDirectory = new File(pConfigFilePath).getParent();
		this.config.load(this.resourceLocator.open(pConfigFilePath));

		// Each dynamic variable expands to its own placeholder, so config expansion in
		// loadExpandedData leaves it for replacementMapper.fill to fill per checked file.
		this.config.setVariable("DYN_FILENAME", "$[{[DYN_FILENAME]}]");
		this.config.setVariable("DYN_FILEPATH", "$[{[DYN_FILEPATH]}]");
		this.config.setVariable("DYN_FILEDIR", "$[{[DYN_FILEDIR]}]");
		this.config.setVariable("DYN_FILEBASE", "$[{[DYN_FILEBASE]}]");
		this.config.setVariable("DYN_FILEEXT", "$[{[DYN_FILEEXT]}]");
		
		// Both caches hold data derived from the old config and base directory, so they are
		// dropped on every load.
		this.dataCache.clear();
		this.regexCache.clear();
	}
	
	/**
	 * check, if text-file matches the corresponding spec in the config
	 * 
	 * @param pFilePath path of file to check
	 * @param pContent stream with the content of the file
	 * 
	 * @throws IllegalFormatException if file doesn't match its spec in the config
	 * @throws SyntaxException if settings within the config could not be used
	 * @throws IOException on any IO error
	 * 
	 */
	public void matchToConfig(final String pFilePath, final InputStream pContent)
	throws IllegalFormatException, SyntaxException, IOException
	{
		TextFileMatcherSpec vFileSpec = null;
		Iterator<TextFileMatcherSpec> vFileSpecIter = this.config.getSpecs();
		// The first spec whose name pattern matches the whole path wins, so spec order in the
		// config matters.
		while(vFileSpecIter.hasNext() && vFileSpec == null)
		{
			final TextFileMatcherSpec vFileSpecTemp = vFileSpecIter.next();
			final RegularExpression vReg = this.compileRegex(vFileSpecTemp.getNamePattern());
			if(vReg.isMatch(pFilePath))
			{
				vFileSpec = vFileSpecTemp;
			}
		}
		
		if(vFileSpec == null)
		{
			// The content stream is closed on every path; on the examining path TextFileData
			// closes it.
			if(pContent != null)
			{
				pContent.close();
			}
			throw new IllegalFormatException(new Message(TextFileMatcher.class, "unknown_file_type").format(pFilePath));
		}
		
		if(vFileSpec.isExamineContentNecessary())
		{
			final TextFileData vContent =   vFileSpec.isAllowUnicodeByteOrderMark() 
											? new TextFileData(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(pContent)) 
											: new TextFileData(pContent);
			
			final StringList vLines = vContent.refLines();
			final int vLineCount = vLines.getSize();
			
			final boolean vEmptylines = (vLineCount == 0);
			
			// An empty file passes any EOL rule, since load() leaves UNKNOWN when no line end is
			// found.
			if(vFileSpec.getEOL() != null && !vEmptylines && vFileSpec.getEOL() != vContent.getEOL())
			{
				throw new IllegalFormatException(new Message(TextFileMatcher.class, "invalid_eol").format(vContent.getEOL(), vFileSpec.getEOL()));
			}

			if(vFileSpec.isAsciiOnly())
			{
				for(int i = 0; i < vLineCount; ++i)
				{
					final String vLine = vLines.getEntry(i);
					final int vCount = vLine.length();
					for(int j = 0; j < vCount; ++j)
					{
						final char vChar = vLine.charAt(j);
						// Reports a 1-based line number; e.g. an 'é' on the third line gives 3 and
						// "e9".
						if(vChar > 127)
						{
							throw new IllegalFormatException
							(
								new Message(TextFileMatcher.class, "non_ascii_character").format
								(
									Integer.valueOf(i + 1),
									Character.valueOf(vChar),
									Integer.toHexString(vChar)
								)
							);
						}
					}
				}
			}
			
			if(vFileSpec.getMatchFile() != null)
			{
				// sets the dynamic-variables with the path info of this file
				this.replacementMapper.setDynamicFileVariables(new File(pFilePath));
				
				this.matchLines(this.loadExpandedData(vFileSpec.getMatchFile()), vContent);
			}
		}
		else
		{
			if(pContent != null)
			{
				pContent.close();
			}
		}
	}

	/**
	 * helper for matching the lines of the content with the lines of the check
	 * 
	 * @param pTempData reference data from the config
	 * @param pContentData data from the content file
	 * 
	 * @throws SyntaxException if pattern-syntax is wrong
	 * @throws IllegalFormatException if content doesn't match
	 * 
	 */
	private void matchLines(final TextFileData pTempData, final TextFileData pContentData)
	throws IllegalFormatException, SyntaxException
	{
		final StringList vTempLines = pTempData.refLines();
		final StringList vContentLines = pContentData.refLines();
		
		final int vTempLineCount = vTempLines.getSize();
		final int vContentLinesCount = vContentLines.getSize();

		// An empty template accepts only empty content; a non-empty template with empty content
		// fails below on unexpected_eof or on the wildcard lookup.
		if(vTempLineCount == 0 && vContentLinesCount > 0)
		{
			throw new IllegalFormatException(new Message(TextFileMatcher.class, "expected_empty_file").format());
		}
		
		int vTempPos = 0, vContentPos = 0;
		String vTempLine, vPreviousTempLine = null;
	
		while(vTempPos < vTempLineCount)
		{
			vTempLine = vTempLines.getEntry(vTempPos);
			
			// "++" repeats the regex of the previous template line over zero or more further
			// content lines; it may not be the first line or follow "**" or "++".
			if(REPEAT_PATTERN.equals(vTempLine))
			{
				if(vPreviousTempLine == null)
				{
					throw new IllegalFormatException
					(
						new Message(TextFileMatcher.class, "pattern_repeat_error").format
						( 
							REPEAT_PATTERN
						)
					);
				}
				else if
				(
					WILDCARD_PATTERN.equals(vPreviousTempLine)
				||  REPEAT_PATTERN.equals(vPreviousTempLine)
				)
				{
					throw new IllegalFormatException
					(
						new Message(TextFileMatcher.class, "pattern_syntax_error").format
						(
							vPreviousTempLine, 
							REPEAT_PATTERN
						)
					);
				}
				else
				{
					final RegularExpression vRegPrevious = this.compileRegex(vPreviousTempLine);
					String vContentLine = vContentLines.getEntry(vContentPos);
					boolean vFound = vRegPrevious.isMatch(vContentLine);
					// Consumes content lines while they match; the template moves on when a line
					// fails to match or when content runs out.
					while(vContentPos < vContentLinesCount && vFound)
					{
						++vContentPos;
						if(vContentPos < vContentLinesCount)
						{
							vFound = vRegPrevious.isMatch(vContentLines.getEntry(vContentPos));
						}
					}
					
					if(!vFound || vContentPos >= vContentLinesCount)
					{
						++vTempPos;
					}
				}
			}
			else if(WILDCARD_PATTERN.equals(vTempLine))
			{
				// A trailing "**" accepts all the remaining content, including none.
				if(vTempPos == vTempLineCount - 1)
				{
					vTempPos = vTempLineCount;
				}
				else
				{
					final String vTempNextLine = vTempLines.getEntry(vTempPos + 1);
					if
					(
						WILDCARD_PATTERN.equals(vTempNextLine)
					|| 	REPEAT_PATTERN.equals(vTempNextLine)
					)
					{
						throw new IllegalFormatException
						(
							new Message(TextFileMatcher.class, "pattern_syntax_error").format
							(
								WILDCARD_PATTERN, 
								vTempNextLine
							)
						);
					}
					
					// "**" skips content lines until the next template line matches; that line is
					// consumed here too, so the template moves on by two.
					final int vContentStartPos = vContentPos;
					final RegularExpression vRegNext = this.compileRegex(vTempNextLine);
					String vContentLine = vContentLines.getEntry(vContentPos);
					boolean vFound = vRegNext.isMatch(vContentLine); 
					while(vContentPos < vContentLinesCount && !vFound)
					{
						++vContentPos;
						if(vContentPos < vContentLinesCount)
						{
							vFound = vRegNext.isMatch(vContentLines.getEntry(vContentPos));
						}
					}
					
					if(!vFound)
					{
						throw new IllegalFormatException
						(
							new Message(TextFileMatcher.class, "no_match_after_wildcard").format
							(
								vTempNextLine,
								WILDCARD_PATTERN,
								Integer.valueOf(vContentStartPos + 1)
							)
						);
					}
					else
					{
						vTempPos += 2;
						vContentPos++;
						// Sets the previous line to the matched one, so a following "++" repeats
						// it and not "**".
						vTempLine = vTempNextLine;
					}
				}
			}
			else
			{
				// template lines must match the content lines
				if(vContentPos >= vContentLinesCount)
				{
					throw new IllegalFormatException
					(
						new Message(TextFileMatcher.class, "unexpected_eof").format
						(
							Integer.valueOf(vContentPos + 1),
							vTempLine
						)
					);
				}
				
				String vContentLine = vContentLines.getEntry(vContentPos);
				final RegularExpression vReg = this.compileRegex(vTempLine);
				// Each template line is a regex matched against the whole content line, not a
				// substring search.
				if(!vReg.isMatch(vContentLine))
				{
					throw new IllegalFormatException
					(
						new Message(TextFileMatcher.class, "content_mismatch").format
						(
							Integer.valueOf(vContentPos + 1),
							vContentLine,
							vTempLine
						)
					);
				}
				++vTempPos;
				++vContentPos;
			}
			
			// After the loop ends, content lines left over beyond the template are not reported.
			vPreviousTempLine = vTempLine;
		}
	}

	/**
	 * get a temp-data and expand its variables
	 * 
	 * @param pTempPath path of temp-file template to be found/loaded
	 * 
	 * @return loaded and expanded temp-data
	 * 
	 * @throws SyntaxException if pattern-syntax is wrong
	 * @throws IOException on any IO error
	 * 
	 */
	private TextFileData loadExpandedData(final String pTempPath)
	throws SyntaxException, IOException
	{
		// The cache is keyed by the unprefixed path and holds config-expanded data, which is
		// independent of the file being checked.
		TextFileData vTempData = this.dataCache.get(pTempPath);
		if(vTempData == null)
		{
			String vTempPath = pTempPath;
			
			if(this.baseDirectory != null && this.baseDirectory.length() > 0)
			{
				vTempPath = this.baseDirectory + "/" + pTempPath; 
			}
			
			// The template is read with BOM-based decoding, so its line endings go through the
			// same detection as the content.
			vTempData = new TextFileData(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(this.resourceLocator.open(vTempPath)));
			
			try
			{
				final StringList vLines = vTempData.refLines();
				final int vCount = vLines.getSize();
				for(int i = 0; i < vCount; ++i)
				{
					final String vLine = vLines.getEntry(i);
					vLines.setEntry(i, this.config.expandVariables(vLine));
				}
			}
			catch(ReplacementException vExc)
			{
				// The "1:" and "2:" prefixes tell config expansion apart from the per-file dynamic
				// fill in the message.
				throw new SyntaxException(new Message(TextFileMatcher.class, "cant_expand_variables").format("1: " + ExceptionTool.getMessageOf(vExc)));
			}
			
			this.dataCache.put(pTempPath, vTempData);
		}
		
		try
		{
			// The cached copy is duplicated before the per-file fill, so dynamic values of one
			// file never leak into the cache.
			vTempData = vTempData.duplicate();
			final StringList vLines = vTempData.refLines();
			final int vCount = vLines.getSize();
			for(int i = 0; i < vCount; ++i)
			{
				final String vLine = vLines.getEntry(i);
				vLines.setEntry(i, this.replacementMapper.fill(vLine));
			}
		}
		catch(ReplacementException vExc)
		{
			throw new SyntaxException(new Message(TextFileMatcher.class, "cant_expand_variables").format("2: " + ExceptionTool.getMessageOf(vExc)));
		}
		
		return vTempData;
	}

	/**
	 * get precompiled regular-expression
	 * 
	 * @param pPattern text pattern representation
	 * 
	 * @return compiled regular-expression
	 * 
	 * @throws SyntaxException if syntax of regular exception was wrong
	 * 
	 */
	private RegularExpression compileRegex(final String pPattern)
	throws SyntaxException
	{
		RegularExpression vReg = this.regexCache.get(pPattern);
		
		if(vReg == null)
		{
			try
			{
				vReg = new RegularExpression(pPattern);
				// Only compiled patterns are cached; a failing pattern is compiled again, and
				// fails again, on each use.
				this.regexCache.put(pPattern, vReg);
			}
			catch(RegularExpressionException vExc)
			{
				throw new SyntaxException(new Message(TextFileMatcher.class, "invalid_pattern").format(pPattern, ExceptionTool.getMessageOf(vExc.getCause())));
			}
		}
		
		return vReg;
	}
	
}
