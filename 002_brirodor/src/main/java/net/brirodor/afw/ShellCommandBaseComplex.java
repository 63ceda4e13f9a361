/*
 * Fixes isEndOfStatementRequired to true; subclasses cannot change it.
 */
package net.brirodor.afw;

public abstract class ShellCommandBaseComplex
  extends ShellCommandBase
{

  @Override
  public final boolean isEndOfStatementRequired ()
  {
    return true;
  }

}
