/*
 * Yields shell statements one per call; ';' ends a statement.
 */
package net.brirodor.afw;

import java.io.IOException;

public interface ShellCommandReader
{

  public static final char END_OF_STATEMENT = ';';


  String getNextStatement ()
    throws IOException;

}
