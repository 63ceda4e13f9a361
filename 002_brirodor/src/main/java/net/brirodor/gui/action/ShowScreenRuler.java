/*
 * Desktop action that builds and shows a new screen ruler window each time it runs; no reference
 * is kept, so repeated triggers open separate rulers.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.widget.ScreenRulerWindow;

public class ShowScreenRuler extends DesktopAction {

  private static final long serialVersionUID = -1735460543910400992L;

  public ShowScreenRuler() {
    super(true);
  }

  @Override
  protected void performAction(ActionEvent e)
  throws Exception {
    final ScreenRulerWindow ruler = new ScreenRulerWindow();
    ruler.setVisible(true);
  }
}
