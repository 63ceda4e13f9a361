/*
 * Builds a menu whose entries are rebuilt each time it opens. On selection it adds one check-box
 * item per internal frame the desktop reports, and on deselection or cancel it removes every item,
 * so the list shows the frames present at the moment of opening. Choosing an item makes its frame
 * visible and de-iconified if needed, then selects it.
 */
package net.brirodor.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public class DesktopFrameMenu extends JMenu
{

  
  static final Logger log = Logger.getLogger(DesktopFrameMenu.class);


  private static final long serialVersionUID = 3111435128816198829L;


  
  private final DesktopFrame mDesktop;

  
  public DesktopFrameMenu(String pText, 
                          char   pShortcut, 
                          DesktopFrame pDesktop)
  {
    super(pText);
    
    setMnemonic(pShortcut);
    
    // The desktop is passed through ArgumentTool.nonNullArgument before it is stored, because
    // every opening of the menu asks it for frames.
    mDesktop = ArgumentTool.nonNullArgument(pDesktop, "pDesktop");
    
    addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent pEvent)
      { 
        log.debug("adding entries for all internal frames due to selection");
        populateEntries();
      } 

      public void menuDeselected(MenuEvent pEvent)
      { 
        removeAll();
        log.debug("removing all entries due to deselection");
      } 
  
      public void menuCanceled(MenuEvent pEvent)
      { 
        removeAll();
        log.debug("removing all entries due to cancellation");
      } 
    });
    
  } 

    
  private void populateEntries()
  {
    for (Iterator<JInternalFrame> frames = mDesktop.getInternalFrames();
         frames.hasNext();)
    { 
      
      final JInternalFrame frame = frames.next();
      
      // The action captures the frame of this iteration, so each item acts on its own frame.
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(new AbstractAction()
      { 
        private static final long serialVersionUID = 106777890932651635L;
          
        public void actionPerformed(ActionEvent pEvent)
        {
          try
          { 
            if (!frame.isVisible() || frame.isIcon())
            { 
              frame.setVisible(true);
              // If setIcon or setSelected is vetoed, the exception skips the remaining steps and
              // is only logged.
              frame.setIcon(false);
            } 
            frame.setSelected(true);
          } 
          catch (PropertyVetoException pExc)
          { 
            log.info("failed to activate internal frame: " + pExc, pExc);
          } 
        } 
      }); 
      item.setText(frame.getTitle());
      // The check mark shows which frame was selected when the menu opened; it is not refreshed
      // while the menu stays open.
      item.setState(frame.isSelected());
      add(item);
    } 
  } 

}
