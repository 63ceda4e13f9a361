/*
 * Base for top-level windows that stand beside the main application window. The title joins a
 * message looked up for the concrete subclass with the application's name. When an owner frame is
 * given, the window copies the owner's icon and always-on-top state and follows later changes to
 * that state. The owner listener is removed when this window closes, so the owner does not keep a
 * closed sibling referenced.
 */
package net.brirodor.gui;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

import net.brirodor.util.lang.Message;

public abstract class DesktopSiblingFrame extends JFrame
{


  
  private static final long serialVersionUID = -4427215720240128282L;


  protected DesktopSiblingFrame(Frame pOwner)
  {
    setTitle(new Message(getClass(), "title").format() + " - " + 
             new Message(GuiApplication.getGuiInstance().getClass(), "app.name").format());
      
    if (pOwner != null)
    { 
      setAlwaysOnTop(pOwner.isAlwaysOnTop());
      
      setIconImage(pOwner.getIconImage());
      
      final PropertyChangeListener listener = new PropertyChangeListener()
      { 
        
        public void propertyChange(PropertyChangeEvent pEvent)
        {
          if ("alwaysOnTop".equals(pEvent.getPropertyName()) &&
              (isAlwaysOnTop() != pOwner.isAlwaysOnTop()))
          { 
            setAlwaysOnTop(pOwner.isAlwaysOnTop());
          } 
        } 
      };
      pOwner.addPropertyChangeListener(listener);
      
      addWindowListener(new WindowAdapter()
      { 
        
        public void windowClosed(WindowEvent pEvent)
        { 
          pOwner.removePropertyChangeListener(listener);
        } 
      });
      
    } 
  } 

}
