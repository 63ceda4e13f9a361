/*
 * Gives shell commands helpers for reading arguments, either from a raw statement string or from
 * an array already split into arguments. Required variants throw an Exception with a keyed
 * message. Expanded variants pass the found argument through ShellApplication.expandVariables.
 * Further helpers strip quotes, parse booleans, expand \n escapes and resolve paths against
 * user.dir.
 */
package net.brirodor.afw;

import java.io.File;

import net.brirodor.util.StringTokenizer;
import net.brirodor.util.StringTool;
import net.brirodor.util.lang.Message;

public abstract class ShellCommandBase
  implements ShellCommand
{
  @Override
  public boolean isRepeatable ()
  {
    return true;
  }

  /**
   * Turns a missing token into an Exception; getClass() resolves the message key for the concrete
   * subclass rather than for this base class.
   */
  protected final String getStatementArgument (final String pStatement, final int pIndex,
                                               final String pEmptyMessageKey, final ShellApplication pApp)
    throws Exception
  {
    final String lsArgument = getStatementArgument(pStatement, pIndex);
    if (lsArgument != null)
      return lsArgument;
    else
      throw new Exception(pApp.getMessage(getClass(), pEmptyMessageKey));
  }

  /**
   * The argument is checked before expansion, so a missing one fails with the keyed message
   * instead of reaching expandVariables as null.
   */
  protected final String getStatementArgumentExpanded (final String pStatement, final int pIndex,
                                                       final String pEmptyMessageKey, final ShellApplication pApp)
    throws Exception
  {
    return pApp.expandVariables(getStatementArgument(pStatement, pIndex, pEmptyMessageKey, pApp));
  }


  /**
   * A null array, an index past its end or a null element all raise the keyed Exception.
   */
  protected final String getStatementArgument (final String[] psStatementWithArgs, final int pIndex,
                                               final String pEmptyMessageKey, final ShellApplication pApp)
    throws Exception
  {
    final String lsArgument =
      (psStatementWithArgs != null && psStatementWithArgs.length > pIndex ?
       psStatementWithArgs[pIndex] :
       null);
    if (lsArgument != null)
      return lsArgument;
    else
      throw new Exception(pApp.getMessage(getClass(), pEmptyMessageKey));
  }

  protected final String getStatementArgumentExpanded (final String[] psStatementWithArgs, final int pIndex,
                                                       final String pEmptyMessageKey, final ShellApplication pApp)
    throws Exception
  {
    return pApp.expandVariables(getStatementArgument(psStatementWithArgs, pIndex, pEmptyMessageKey, pApp));
  }


  /**
   * With no tokens, the concatenation turns null into the text "null" instead of throwing.
   */
  protected final String getCommandName (final String pStatement)
  {
    return ("" + getStatementArgument(pStatement, 0)).toLowerCase();
  }

  /**
   * Quote-aware split via StringTool.splitQuoted, unlike the index-based overloads, which tokenize
   * on space and ';' with StringTokenizer.
   */
  protected final String[] getStatementArguments (final String pStatement)
  {
    return StringTool.splitQuoted(pStatement, '"', '\\', false, " ");
  }

  /**
   * Space and ';' both separate tokens, so the ';' the readers append stays out of them: "copy a
   * b;" with pIndex 2 gives "b", and an index past the last token gives null.
   */
  protected final String getStatementArgument (final String pStatement, final int pIndex)
  {
    final StringTokenizer loTok = new StringTokenizer(pStatement, " ;");
    if (loTok.getTokenCount() > pIndex)
      return loTok.getToken(pIndex);
    else
      return null;
  }

  protected final String getStatementArgumentExpanded (final String pStatement, final int pIndex, final ShellApplication pApp)
    throws Exception
  {
    return pApp.expandVariables(getStatementArgument(pStatement, pIndex));
  }

  /**
   * Returns the untouched text from token pIndex on, keeping spacing, quotes and the trailing ';'.
   */
  protected final String getRestOfStatement (final String pStatement, final int pIndex)
  {
    final StringTokenizer loTok = new StringTokenizer(pStatement, " ;");
    if (loTok.getTokenCount() > pIndex)
    {
      final int lnPos = loTok.getTokenPos(pIndex);
      return pStatement.substring(lnPos);
    }
    else
      return null;
  }

  /**
   * Joins elements from pIndex on with single spaces, quoting empty or space-containing ones so
   * they stay single arguments: {"cp", "a b", ""} from 1 gives the text "a b" "" with both parts
   * quoted.
   */
  protected final String getRestOfStatement (final String[] psStatementWithArgs, final int pIndex)
  {
    if (psStatementWithArgs != null && psStatementWithArgs.length > pIndex)
    {
      final StringBuilder loCall = new StringBuilder();
      for (int lnIndex = pIndex; lnIndex < psStatementWithArgs.length; lnIndex++)
      {
        if (lnIndex > pIndex)
          loCall.append(" ");
        final String lsArg = psStatementWithArgs[lnIndex];
        final boolean lbQuote = (lsArg.length() == 0 || lsArg.indexOf(' ') >= 0);
        if (lbQuote)
          loCall.append("\"");
        loCall.append(lsArg);
        if (lbQuote)
          loCall.append("\"");
      }
      return loCall.toString();
    }
    else
      return null;
  }


  protected final String getStatementArgument (final String pStatement, final String pEmptyMessageKey,
                                               final ShellApplication pApp)
    throws Exception
  {
    final String lsArgument = getStatementArgument(pStatement);
    if (lsArgument != null)
      return lsArgument;
    else
      throw new Exception(pApp.getMessage(getClass(), pEmptyMessageKey));
  }

  protected final String getStatementArgumentExpanded (final String pStatement, final String pEmptyMessageKey,
                                                       final ShellApplication pApp)
    throws Exception
  {
    return pApp.expandVariables(getStatementArgument(pStatement, pEmptyMessageKey, pApp));
  }

  /**
   * Skips the command name plus one separator, assuming the statement starts with the command as
   * the readers' trimmed output does: "cd /tmp;" gives "/tmp;" (3 < 8), while "cd;" gives null (3
   * is not below 3).
   */
  protected final String getStatementArgument (final String pStatement)
  {
    final String lsCommand = getCommandName(pStatement);
    if (lsCommand.length() + 1 < pStatement.length())
      return pStatement.substring(lsCommand.length() + 1);
    else
      return null;
  }

  protected final String getStatementArgumentExpanded (final String pStatement, final ShellApplication pApp)
    throws Exception
  {
    return pApp.expandVariables(getStatementArgument(pStatement));
  }


  /**
   * Strips one pair of outer quotes only when both ends hold the same quote character; null,
   * one-character and mismatched strings come back unchanged.
   */
  protected final String unquote (final String psArg)
  {
    String lsRes = psArg;
    if (lsRes != null && lsRes.length() >= 2)
    {
      if ((lsRes.startsWith("\"") && lsRes.endsWith("\"")) ||
          (lsRes.startsWith("'") && lsRes.endsWith("'")))
        lsRes = lsRes.substring(1, lsRes.length() - 1);
    }
    return lsRes;
  }

  /**
   * Replaces each backslash-n character pair with the platform line separator; null passes
   * through.
   */
  protected final String expandNewLines (final String pString)
  {
    String lString = pString;
    if (lString != null)
      lString = StringTool.replaceAll(lString, "\\n", System.getProperty("line.separator"));
    return lString;
  }

  /**
   * Accepts on/yes/true and off/no/false in any case; other text throws IllegalArgumentException
   * with a message keyed on ShellCommandBase itself. pString must not be null.
   */
  protected final boolean getBoolean (final String pString)
  {
    final boolean lbRes;
    final String lsType = pString.toLowerCase();
    if ("on".equals(lsType) || "yes".equals(lsType) || "true".equals(lsType))
      lbRes = true;
    else if ("off".equals(lsType) || "no".equals(lsType) || "false".equals(lsType))
      lbRes = false;
    else
      throw new IllegalArgumentException((new Message(ShellCommandBase.class, "invalid_argument")).format(new Object[] { pString, }));
    return lbRes;
  }


  protected final File getCurDir ()
  {
    return new File(System.getProperty("user.dir"));
  }

  /**
   * "." maps to the current directory, and relative paths resolve against user.dir as read at call
   * time; absolute paths are kept.
   */
  protected final File getPathArgument (final String psPath)
  {
    final File loRes;
    if (psPath == null)
      loRes = null;
    else if (".".equals(psPath))
      loRes = getCurDir();
    else
    {
      final File loTemp = new File(psPath);
      if (!loTemp.isAbsolute())
        loRes = new File(getCurDir(), psPath);
      else
        loRes = loTemp;
    }
    return loRes;
  }

  protected final String getPathArgumentString (final String psPath)
  {
    final String lsRes;
    if (psPath == null)
      lsRes = null;
    else
      lsRes = getPathArgument(psPath).getAbsolutePath();
    return lsRes;
  }

}
