/*
 * Tracks the internal frames added to a desktop pane and can show a scrollable taskbar with one
 * button per frame. Each new internal frame is registered once, gets a button and goes to the head
 * of a most-recently-activated list. Activation moves a frame to the head of that list, and
 * deactivation records its last focus owner. Closing removes the frame from all three structures,
 * selects the most recent survivor that is not iconified, and hands focus back to that frame's
 * recorded owner on the event thread. Lookups and registration of known frames synchronize on the
 * known-frame map.
 */
package net.brirodor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.OrderedHashMap;

public class DesktopFrameNavigator extends JPanel
                                   implements ContainerListener
{

  static final Logger log = Logger.getLogger(DesktopFrameNavigator.class);

  
  
  private static final long serialVersionUID = 279286696640447197L;


  private final JDesktopPane mDesktopPane;

  private final ScrollableButtonPanel mButtons;
  
  /**
   * Holds the button for each registered frame; whether a frame is a key here decides if it is
   * treated as new on add and as known on close.
   */
  private final OrderedHashMap<JInternalFrame, FrameButton> mKnownFrames;
  
  /**
   * Newest first: a frame is inserted at index 0 when it opens and moved there on every
   * activation.
   */
  final ArrayList<JInternalFrame> mActiveFrameList;
  
  /**
   * Last focus owner per frame, recorded on deactivation, so focus can be handed back when that
   * frame is reactivated after another frame closes.
   */
  final HashMap<JInternalFrame, Component> mFrameFocusOwners;
  
  private final int mnButtonWidthMinimum;
  private final int mnButtonWidthDefault;
  

  public DesktopFrameNavigator(JDesktopPane pDesktopPane, 
                               boolean      pbMakeVisible,
                               int          pnButtonWidthMinimum,
                               int          pnButtonWidthDefault)
  {
    
    if (pDesktopPane == null)
    {
      throw new IllegalArgumentException();
    }

    // Example: a minimum of 30 is rejected; with a minimum of 60, a default of 50 is rejected and
    // a default of 60 is accepted.
    if (pnButtonWidthMinimum < 40)
    {
      throw new IllegalArgumentException(
                  "button-width-minimum too small (min. 40): " +
                    pnButtonWidthMinimum);
    }
    if (pnButtonWidthDefault < pnButtonWidthMinimum)
    {
      throw new IllegalArgumentException(
                  "button-width-default too small (min. " +
                    pnButtonWidthMinimum + "): " +
                    pnButtonWidthDefault);
    }
    
    mDesktopPane = pDesktopPane;
    mDesktopPane.addContainerListener(this);

    mKnownFrames = new OrderedHashMap<JInternalFrame, FrameButton>();

    setLayout(new BorderLayout());

    mnButtonWidthMinimum = pnButtonWidthMinimum;
    mnButtonWidthDefault = pnButtonWidthDefault;

    // With the taskbar hidden, mButtons stays null but frames are still tracked and ordered; every
    // use of mButtons checks for null first.
    if (pbMakeVisible)
    {
      mButtons = new ScrollableButtonPanel(this);
      add(new JScrollPane(mButtons,
                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 
          BorderLayout.CENTER);
    } 
    else
    { 
      mButtons = null;
    } 
    
    mActiveFrameList = new ArrayList<JInternalFrame>();
    mFrameFocusOwners = new HashMap<JInternalFrame, Component>();

  } 


  public final boolean isTaskbarVisible()
  { 
    return (mButtons != null);
  } 

  
  public final int getButtonWidthMinimum()
  { 
    return mnButtonWidthMinimum;
  } 


  public final int getButtonWidthDefault()
  { 
    return mnButtonWidthDefault;
  } 


  /**
   * Keys are the frames currently registered; a frame drops out once its close event has been
   * handled.
   */
  public final Iterator<JInternalFrame> getKnownFrames()
  { 
    return mKnownFrames.keyIterator();
  } 

  @Override
  public void componentAdded(ContainerEvent pEvent)
  {
    Component comp = pEvent.getChild();
    
    if (comp instanceof JInternalFrame)
    { 
        
      final JInternalFrame frame = (JInternalFrame)comp;
    
      // The check and the registration run under one lock, so a frame added twice gets only one
      // button and one set of listeners.
      synchronized (mKnownFrames)
      { 
        if (!mKnownFrames.containsKey(frame))
        { 
          onFrameOpened(frame);
          
          frame.addInternalFrameListener(new InternalFrameAdapter()
          { 
            @Override
			public void internalFrameClosed(InternalFrameEvent pEvent)
            { 
              JInternalFrame frame2 = pEvent.getInternalFrame();
              synchronized (mKnownFrames)
              { 
                // Membership is checked again so that a repeated close event, or one for a frame
                // already dropped, does nothing.
                if (mKnownFrames.containsKey(frame2))
                { 
                  onFrameClosed(frame2);
                } 
              } 
            } 
          });
        } 
      } 
    
    } 
  } 
  
  /**
   * Removal from the pane is ignored; a frame leaves tracking only through its internalFrameClosed
   * event.
   */
  @Override
  public void componentRemoved(ContainerEvent pEvent)
  {
    
    
  } 

  private void onFrameOpened(JInternalFrame pFrame)
  { 
    
    if (log.isDebugEnabled())
    { 
      log.debug("opened " + JavaTool.getPureClassName(pFrame.getClass()) + 
                ": " + pFrame.getTitle());
    } 
    
    boolean bIsTaskbarVisible = (mButtons != null);

    FrameButton fb = new FrameButton(pFrame, bIsTaskbarVisible);
    if (bIsTaskbarVisible)
    { 
      mButtons.add(fb);
      mButtons.updateUI();
      updateUI();
      mButtons.makeVisible(fb);
    } 
    mKnownFrames.put(pFrame, fb);
    // A new frame counts as most recently active even before any activation event arrives.
    mActiveFrameList.add(0, pFrame);

    pFrame.addInternalFrameListener(new InternalFrameAdapter()
    { 
      @Override
	public void internalFrameActivated(InternalFrameEvent pEvent)
      { 
        Object src = pEvent.getSource();
        if (src instanceof JInternalFrame)
        { 
          JInternalFrame frame2 = (JInternalFrame)src;
          // remove returns false for a frame that is not in the list; such a frame is logged and
          // not inserted, so unknown frames never enter the order.
          if (mActiveFrameList.remove(frame2))
          { 
            mActiveFrameList.add(0, frame2);
          } 
          else
          { 
            log.warn("unknown activated frame: " + frame2);
          } 
        } 
        else
        { 
          log.warn("unexpected source: " + src);
        } 
      } 

      @Override
	public void internalFrameDeactivated(InternalFrameEvent pEvent)
      {
        Object src = pEvent.getSource();
        if (src instanceof JInternalFrame)
        { 
          JInternalFrame frame2 = (JInternalFrame)src;
          // Recorded only when non-null, so a frame that loses activation with no focus owner
          // keeps the component recorded earlier.
          Component fo = frame2.getMostRecentFocusOwner();
          if (fo != null)
          { 
            mFrameFocusOwners.put(frame2, fo);
          } 
        } 
        else
        { 
          log.warn("unexpected source: " + src);
        } 
      } 
    });

  } 

  private void onFrameClosed(JInternalFrame pFrame)
  {
    if (log.isDebugEnabled())
    { 
      log.debug("closed " + JavaTool.getPureClassName(pFrame.getClass()) + 
                ": " + pFrame.getTitle());
    } 

    // A null result means the frame was not registered, and nothing else is touched.
    FrameButton fb = mKnownFrames.remove(pFrame);
    if (fb != null)
    { 
      if (mButtons != null)
      { 
        mButtons.remove(fb);
        mButtons.updateUI();
        updateUI();
      } 

      // The newest-first order drives the search below. Example: closing A leaves [B, C, D]; if B
      // is iconified, C is selected.
      boolean bFrameFound = mActiveFrameList.remove(pFrame);
      if (bFrameFound)
      { 
        // activate the most recently active frame that is not iconified
        for (Iterator<JInternalFrame> frames = mActiveFrameList.iterator(); 
             frames.hasNext();)
        { 
          final JInternalFrame activeFrame = frames.next();
          if (!activeFrame.isIcon())
          { 
              
            try
            { 
              if (log.isDebugEnabled())
              { 
                log.debug("activating " + 
                          JavaTool.getPureClassName(activeFrame.getClass()) +
                          ": " + activeFrame.getTitle());
              } 
              // A veto here ends the search, because the break follows the catch, so no older
              // frame is tried.
              activeFrame.setSelected(true);
              
              final Component focusOwner = mFrameFocusOwners.get(activeFrame);
              if (focusOwner != null)
              { 
                  
                // The focus request is deferred with invokeLater, so it runs after the current
                // event has been handled.
                SwingUtilities.invokeLater(new Runnable()
                { 
                  public void run()
                  { 
                    focusOwner.requestFocusInWindow();
                  } 
                });
              } 
              
            } 

              
            catch (PropertyVetoException pExc)
            { 
              log.warn("could not activate previous active frame: not trying further", pExc);
            } 
            break;
              
          } 
        } 
          
      } 
      else
      { 
        log.warn("unknown closed frame: " + pFrame);
      } 
        
      // The frame's focus owner is dropped whether or not a frame was reactivated, so the map
      // keeps no entry for a closed frame.
      mFrameFocusOwners.remove(pFrame);
        
    } 
  } 

}
