/*
 * Scrolls the panel step by step on the Swing event thread while the listener's running flag is
 * set, speeding up between steps. Each ScrollStep records the view position before and after
 * scrolling, and the loop stops once a step leaves the position unchanged.
 */
package net.brirodor.gui.widget;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Background thread for auto-scrolling.
 * @see JButtonScrollPanel
 */
class AutoScrollTask implements Runnable {

   final boolean reverse;

   final boolean page;

   final AutoScrollMouseListener listener;

   AutoScrollTask (AutoScrollMouseListener listener, boolean reverse, boolean page) {
      super();
      this.listener = listener;
      this.reverse = reverse;
      this.page = page;
   }

   @Override
   public void run() {
      int nSleep = 250;
      while (listener.running) {
         // If the step never runs, both stay the same point, so the loop stops.
         listener.before = listener.after = new Point();
         try {
            SwingUtilities.invokeAndWait (new ScrollStep(this)) ;
         } catch (InvocationTargetException e) {
         } catch (InterruptedException e) {}
         if (!listener.before.equals (listener.after)) {
            try {
               Thread.sleep (nSleep);
               // Successive sleeps are 250, 125, 62, 31, 15, 7, then 5 ms from then on.
               if (nSleep > 10) {
                  nSleep /= 2;
               } else {
                  nSleep = 5;
               }
            } catch (InterruptedException e) {}
         } else {
            listener.running = false;
         }
      }
   }
}
