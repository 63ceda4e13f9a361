/*
 * Treats each non-blank line as one statement: blank lines are skipped, the line is trimmed and
 * ';' appended, and null marks end of input. Comments and quotes get no special handling.
 */
package net.brirodor.afw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public final class ShellCommandReaderSingleLine
  implements ShellCommandReader
{

  private static final Logger LOG = Logger.getLogger(ShellCommandReaderSingleLine.class);


  private BufferedReader reader;

  public ShellCommandReaderSingleLine (final Reader pInput)
  {
    reader = new BufferedReader(ArgumentTool.nonNullArgument(pInput, "pInput"));

    if (LOG.isDebugEnabled())
      LOG.debug("instance created");
  }


  @Override
  public String getNextStatement ()
    throws IOException
  {
    // readLine accepts LF, CR or CR LF as line ends.
    String lsStatement = reader.readLine();
    while (lsStatement != null && lsStatement.trim().length() == 0)
      lsStatement = reader.readLine();
    // ';' is appended even when the line already ends with one, so "ls;" becomes "ls;;".
    if (lsStatement != null)
    {
      lsStatement = lsStatement.trim();
      // Blank lines are skipped above, so null is returned only at end of input.
      if (lsStatement.length() == 0)
        lsStatement = null;
      else
        lsStatement = lsStatement + END_OF_STATEMENT;
    }

    if (LOG.isInfoEnabled())
      LOG.info("statement: <" + lsStatement + ">");
    return lsStatement;
  }

}
