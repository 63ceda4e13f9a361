/*
 * Adapts an Executable to a desktop action: the action is set up from the executable's class, and
 * performing it calls execute, with any exception propagated to the caller. A null executable
 * fails during construction.
 */
package net.brirodor.gui;

import java.awt.event.ActionEvent;

import net.brirodor.util.Executable;

public final class ExecutableAction extends DesktopAction
{

  private static final long serialVersionUID = 5378047383604920147L;


  private final Executable mExecutable;

  public ExecutableAction(Executable pExecutable)
  {
    this(pExecutable, false);
  } 


  
  public ExecutableAction(Executable pExecutable, boolean pbDebugMode)
  { 
    super(pExecutable.getClass(), pbDebugMode);

    mExecutable = pExecutable;
  } 


  public final Executable getExecutable()
  { 
    return mExecutable;
  } 

    
  @Override
protected final void performAction(ActionEvent pEvent)
    throws Exception
  {
    mExecutable.execute();
  } 

}
