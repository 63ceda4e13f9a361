package net.brirodor.gui.widget;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a scroll button: a press with Ctrl scrolls one page, a plain press starts an
 * {@link AutoScrollTask} that keeps scrolling until the button is released or the view stops.
 * @see JButtonScrollPanel
 */
class AutoScrollMouseListener extends MouseAdapter {

   final JButtonScrollPanel panel;

   /** Whether the scroll task runs; cleared on release or when the view no longer moves. */
   volatile boolean running;

   /** View positions before and after the last scroll step, filled in by {@link ScrollStep}. */
   Point before, after;

   AutoScrollMouseListener (JButtonScrollPanel panel) {
      super();
      this.panel = panel;
   }

   @Override
   public void mouseReleased (MouseEvent e) {
      running = false;
   }

   @Override
   public void mousePressed (MouseEvent e) {
      if (!running && e.getButton() == MouseEvent.BUTTON1) {
         // The leading button scrolls backwards, the other one forwards.
         boolean reverse = e.getSource() == panel.mBtnOne;
         boolean page = (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0;
         if (page) {
            panel.scrollByStep (reverse, true);
         } else {
            running = true;
            Thread t = new Thread (new AutoScrollTask (this, reverse, false), "BZ-ButtonScroller");
            t.setDaemon (true);
            t.start();
         }
      }
   }
}
