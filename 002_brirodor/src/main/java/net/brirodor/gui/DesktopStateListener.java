/*
 * Single-method callback that receives a DesktopStateEvent describing a state change.
 */
package net.brirodor.gui;

public interface DesktopStateListener
{ 
  
  void stateChanged(DesktopStateEvent pEvent);
  
}
