/*
 * Base for toggle actions: a subclass supplies the ButtonModel holding the on/off state, and
 * triggering the action itself does nothing.
 */
package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;

public abstract class DesktopActionToggle extends DesktopAction {

   /** <code>serialVersionUID</code> */
   private static final long serialVersionUID = -5378742690249157547L;


   protected DesktopActionToggle() {
      super(false);
   }

   protected abstract ButtonModel getModel();

   protected void performAction(final ActionEvent pEvent) throws Exception {
      // do nothing
   }
}
