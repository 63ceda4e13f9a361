package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalOperationException;
import net.brirodor.util.Logger;

/**
 * Runs an action's main work on a background thread while start, error notification and end run on
 * the event dispatch thread.
 */
public abstract class DesktopActionThreaded<T extends JComponent> extends DesktopAction {

   /** <code>serialVersionUID</code> */
   private static final long serialVersionUID = 8921024467768589175L;

   /** Instance of private <code>Logger</code> for this class */
   private static final Logger logger = Logger.getLogger(DesktopActionThreaded.class);

   /** Holds the global counter starting with 1 used for naming spawned threads sequentially. */
   private static int threadCounter = 1;

   /** Thread name. */
   private final String mThreadName;

   /** User interface. */
   private final T mUI;

   protected DesktopActionThreaded(final T pUI, final String pThreadName) {
      this(pUI, pThreadName, null);
   }

   protected DesktopActionThreaded(final T pUI, final String pThreadName, final Class pActionClass) {
      super(pActionClass, false);
      // The cast is unchecked; the argument is only known to be non-null.
      mUI = ArgumentTool.nonNullArgument(pUI, "pUI");
      mThreadName = ArgumentTool.nonEmptyString(pThreadName, "pThreadName");
   }

   /**
    * @return user interface
    * @throws IllegalOperationException if UI is requested from a non-UI thread
    */
   protected final T getUI() {
      // Swing components are not thread-safe, so the UI is handed out only on the event dispatch
      // thread; performActionRun must not call this.
      if (!SwingUtilities.isEventDispatchThread()) {
         throw new IllegalOperationException("may not access UI from non-UI thread");
      }
      return mUI;
   }

   protected final void performAction(final ActionEvent pEvent) throws Exception {
      // Returning false from performActionStart skips the thread entirely, so performActionEnd is
      // not called either.
      if (performActionStart(pEvent)) {
         final Runnable code = new Runnable() {

            public void run() {
               try {
                  performActionRun(pEvent);
               }
               catch (Exception e) {
                  final Exception exception = e;
                  try {
                     // invokeAndWait keeps the worker alive until the exception has been shown, so
                     // the end step queued later runs after the notification.
                     SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                           notifyActionException(pEvent, exception);
                        }
                     });
                  }
                  catch (Exception f) {
                     logger.warn("error while notifying exception: " + f, f);
                  }
               }
               finally {
                  // The end step runs whether the work succeeded or failed, and always on the
                  // event dispatch thread.
                  SwingUtilities.invokeLater(new Runnable() {

                     public void run() {
                        try {
                           performActionEnd(pEvent);
                        }
                        catch (Exception e) {
                           handleException("ending action failed", e);
                        }
                     }
                  });
               }
            }
         };
         final Thread thread = new Thread(code);
         // Names come out like "name-1", "name-2"; the counter is shared by all subclasses.
         thread.setName(mThreadName + "-" + nextThreadNumber());
         // Priority 3 is below the normal priority of 5, so background work yields to the event
         // dispatch thread.
         thread.setPriority(3);
         thread.start();
      }
   }

   /**
    * Runs on the calling thread before any work is spawned; override to veto the action or prepare
    * the UI.
    */
   protected boolean performActionStart(final ActionEvent pEvent) throws Exception {
      return true;
   }

   /**
    * Performs the main work of the action, executed in a background thread.
    *
    * @param pEvent action event passed to {@link #performAction(ActionEvent)}
    * @throws Exception any exception
    */
   protected abstract void performActionRun(final ActionEvent pEvent) throws Exception;

   /**
    * Called on the event dispatch thread, so overrides may touch the UI.
    */
   protected void notifyActionException(final ActionEvent pEvent, final Exception pException) {
      handleException("executing request failed", pException);
   }

   /**
    * Runs on the event dispatch thread after the work, even if it failed.
    */
   protected void performActionEnd(final ActionEvent pEvent) throws Exception {
   }

   /**
    * @return thread number used for naming threads belonging to instances of this
    */
   private synchronized int nextThreadNumber() {
      return threadCounter++;
   }
}
