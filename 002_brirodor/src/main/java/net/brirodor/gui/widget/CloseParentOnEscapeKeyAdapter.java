/*
 * A key listener that closes the nearest enclosing window when Escape is typed with no modifiers
 * in any component it is attached to. addRecursively attaches it across a component tree. keyTyped
 * walks up from the event's component and closes the first JInternalFrame, JFrame or JDialog whose
 * kind the constructor flags allow, then stops.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import net.brirodor.util.Logger;

public class CloseParentOnEscapeKeyAdapter extends KeyAdapter {

  private static final Logger log = Logger.getLogger(CloseParentOnEscapeKeyAdapter.class);

  private final boolean closeInternalFrames;
  private final boolean closeFrames;
  private final boolean closeDialogs;


  /**
   * By default, only internal frames are closed.
   */
  public CloseParentOnEscapeKeyAdapter() {
    closeInternalFrames = true;
    closeFrames = false;
    closeDialogs = false;
  }


  /**
   * Internal frames are always closed and dialogs never; the argument decides only whether frames
   * are closed.
   */
  public CloseParentOnEscapeKeyAdapter(boolean pCloseFrames) {
    closeInternalFrames = true;
    closeFrames = pCloseFrames;
    closeDialogs = false;
  }


  public CloseParentOnEscapeKeyAdapter(boolean pCloseInternalFrames, boolean pCloseFrames, boolean pCloseDialogs) {
    closeInternalFrames = pCloseInternalFrames;
    closeFrames = pCloseFrames;
    closeDialogs = pCloseDialogs;
  }


  /**
   * Starting from {@code pComponent}, recursively adds this key adapter to every
   * contained component.
   *
   * @param pComponent starting point for the recursive descent.
   */
  public void addRecursively(Component pComponent) {
    // remove just in case of repeated calls
    pComponent.removeKeyListener(this);
    pComponent.addKeyListener(this);
    if (log.isDebugEnabled()) {
      log.debug("added to " + pComponent.getClass().getName());
    }

    // Only children present at call time are covered; components added later need another call.
    if (pComponent instanceof Container) {
      Component[] vChildComponents = ((Container)pComponent).getComponents();
      if (vChildComponents != null) {
        for (int i = 0; i < vChildComponents.length; i++) {
          addRecursively(vChildComponents[i]);
        }
      }
    }
  }


  @Override
  public void keyTyped(KeyEvent e) {
    char vChar = e.getKeyChar();
    int vModifiers = e.getModifiers();
    // Character 27 is Escape. Holding any modifier, such as Shift, makes the key press be ignored.
    if (vChar == (char)27 && (vModifiers == 0)) {
      log.info("escape pressed, attempting to close parent");
      Component vComponent = e.getComponent();
      // The walk starts from the component itself when it is a container, so a focused internal
      // frame or dialog can close itself.
      Container vParent = (vComponent instanceof Container)
                          ? (Container)vComponent
                          : vComponent.getParent();
      while (vParent != null) {
        if (log.isDebugEnabled()) {
          log.debug("parent: " + vParent.getClass().getName());
        }
        // A parent of a kind that is not enabled is skipped and the walk continues upward. With
        // the defaults, for example, a JFrame is passed over, and the walk ends at the top with
        // nothing closed.
        if (closeInternalFrames && vParent instanceof JInternalFrame) {
          try {
            ((JInternalFrame)vParent).setClosed(true);
            log.debug("=> closed JInternalFrame parent");
          } catch (PropertyVetoException vVeto) {
            // closing was vetoed, leave the frame open
          }
          // Clearing vParent ends the walk after the first matching parent, even when the close
          // was vetoed.
          vParent = null;
        } else if (closeFrames && vParent instanceof JFrame) {
          ((JFrame)vParent).setVisible(false);
          ((JFrame)vParent).dispose();
          log.debug("=> closed JFrame parent");
          vParent = null;
        } else if (closeDialogs && vParent instanceof JDialog) {
          ((JDialog)vParent).setVisible(false);
          ((JDialog)vParent).dispose();
          log.debug("=> closed JDialog parent");
          vParent = null;
        } else {
          vParent = vParent.getParent();
        }
      }
    }
  }

}
