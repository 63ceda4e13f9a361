/*
 * Reads one statement per call, character by character, until ';' or end of input, so a statement
 * may span lines. Outside quotes, whitespace runs collapse to one space. Line comments are
 * dropped, started by '#' when shell comments are on or by a doubled comment character. Quoted
 * text is copied verbatim, including ';'. The result is trimmed and gets its ';' back when one
 * ended it; a bare ';' yields ";", and null means input ended with nothing collected.
 */
package net.brirodor.afw;

import java.io.IOException;
import java.io.Reader;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public final class ShellCommandReaderMultiLine
  implements ShellCommandReader
{

  public static final char LF = '\n';
  public static final char CR = '\r';
  public static final char ESCAPE = '\\';
  public static final char SINGLE_QUOTE = '\'';
  public static final char DOUBLE_QUOTE = '"';
  public static final char COMMENT_JAVA = '/';
  public static final char COMMENT_SHELL = '#';
  public static final char SPACE = ' ';

  private static final Logger LOG = Logger.getLogger(ShellCommandReaderMultiLine.class);


  private final boolean shellComments;
  private final char commentChar;
  private final Reader input;

  public ShellCommandReaderMultiLine (Reader pInput)
  {
    this(pInput, COMMENT_SHELL, true);
  }

  public ShellCommandReaderMultiLine (Reader pInput, char pCommentChar)
  {
    this(pInput, pCommentChar, true);
  }

  /**
   * The shorter constructors use '#' as the comment character with shell comments on.
   */
  public ShellCommandReaderMultiLine (Reader pInput, char pCommentChar, boolean pShellComments)
  {
    shellComments = pShellComments;
    commentChar = pCommentChar;
    input = ArgumentTool.nonNullArgument(pInput, "pInput");

    if (LOG.isDebugEnabled())
      LOG.debug("instance created");
  }


  @Override
  public String getNextStatement ()
    throws IOException
  {
    StringBuilder loBuffer = new StringBuilder();
    boolean lbComment = false;
    boolean lbQuote = false;
    // last character appended to the buffer
    char lcLast = '\0';
    // character read in the previous iteration
    char lcBeforeLast = '\0';
    char lcQuote = '\0';
    boolean lbEof = false;
    boolean lbEos = false;
    while (!lbEof)
    {
      final int lnChar = input.read();
      if (lnChar == -1)
        lbEof = true;
      else
      {
        final char lcChar = (char)lnChar;
        if (LOG.isDebugEnabled())
          LOG.debug("char: " + lcChar + " (0x" + Integer.toHexString(lcChar) + ")");
        if (lbComment)
        {
          // Comment mode ends at CR or LF, but that line break adds no space, so with defaults
          // "a#x" followed by a newline and "b" reads as "ab".
          if (lcChar == LF || lcChar == CR)
            lbComment = false;
        }
        else if (lbQuote)
        {
          loBuffer.append(lcChar);
          // A quote closes only on the opening character when it is not preceded by a backslash;
          // the backslash stays in the text.
          if (lcChar == lcQuote && lcLast != ESCAPE)
            lbQuote = false;
          lcLast = lcChar;
        }
        else if (lcChar == SINGLE_QUOTE || lcChar == DOUBLE_QUOTE)
        {
          loBuffer.append(lcChar);
          lcQuote = lcChar;
          lcLast = lcChar;
          lbQuote = true;
        }
        else if (shellComments && lcChar == COMMENT_SHELL)
          lbComment = true;
        else if (lcChar == commentChar)
        {
          // a doubled comment character starts a line comment
          if (lcBeforeLast == commentChar)
            lbComment = true;
        }
        else
        {
          // a single comment character is regular content
          if (lcBeforeLast == commentChar)
          {
            // A pending comment character is emitted here, before the current one, once it proves
            // single: with '/' as comment character "a/b" keeps the slash, while "a//b" drops the
            // rest of the line.
            loBuffer.append(lcBeforeLast);
            lcLast = lcBeforeLast;
          }
          if (Character.isWhitespace(lcChar))
          {
            // '\0' means nothing has been appended yet, so leading whitespace is dropped and each
            // run adds at most one space.
            if (lcLast != '\0' && lcLast != SPACE)
            {
              loBuffer.append(SPACE);
              lcLast = SPACE;
            }
          }
          else if (lcChar == END_OF_STATEMENT)
          {
            // ';' stops reading without being stored; it is re-added after trimming.
            lbEof = true;
            lbEos = true;
          }
          else
          {
            loBuffer.append(lcChar);
            lcLast = lcChar;
          }
        }
        lcBeforeLast = lcChar;
      }
    }
    String lsStatement = null;
    if (loBuffer.length() > 0)
    {
      lsStatement = loBuffer.toString().trim();
      if (lsStatement.length() == 0)
        lsStatement = null;
      else if (lbEos)
        lsStatement += END_OF_STATEMENT;
    }
    else if (lbEos)
      lsStatement = ";";

    if (LOG.isInfoEnabled())
      LOG.info("statement: <" + lsStatement + ">");
    return lsStatement;
  }

}
