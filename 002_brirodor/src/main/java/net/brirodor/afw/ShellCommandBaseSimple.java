/*
 * Fixes isEndOfStatementRequired to false; subclasses cannot change it.
 */
package net.brirodor.afw;

public abstract class ShellCommandBaseSimple
  extends ShellCommandBase
{

  @Override
  public final boolean isEndOfStatementRequired ()
  {
    return false;
  }

}
