package net.brirodor.gui;

import java.util.EventObject;

/**
 * Event reporting a change of desktop state; the source may be null.
 */
public class DesktopStateEvent extends EventObject
{

  
  private static final long serialVersionUID = 1433532135651643572L;

  
  public DesktopStateEvent()
  {
    // EventObject rejects a null source, so a placeholder is passed and then cleared.
    super(new Object());
    source = null;
  } 

    
  public DesktopStateEvent(Object pSource)
  {
    super(pSource);
  } 

}
