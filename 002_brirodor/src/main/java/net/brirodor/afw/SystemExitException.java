/*
 * Unchecked exception carrying an exit code, fixed at construction and read back through
 * getExitCode.
 */
package net.brirodor.afw;

public final class SystemExitException
  extends RuntimeException
{

  private static final long serialVersionUID = -2286799643242130182L; 

  private final int mnExitCode;


  public SystemExitException (int pnExitCode)
  {
    super();
    mnExitCode = pnExitCode;
  }


  public final int getExitCode ()
  {
    return mnExitCode;
  }

}
