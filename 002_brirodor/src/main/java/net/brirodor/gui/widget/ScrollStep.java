package net.brirodor.gui.widget;

/**
* Handles each iteration to scroll the viewport by executing the scroll and
* recording the view position before and after it, so the caller can tell
* whether to continue scrolling.
* @see JButtonScrollPanel
*/
class ScrollStep implements Runnable {

   final AutoScrollTask task;

   ScrollStep (AutoScrollTask task) {
      super();
      this.task = task;
   }

   @Override
   public void run() {
      task.listener.before = task.listener.panel.mViewport.getViewPosition();
      task.listener.panel.scroll (task.reverse, task.page);
      task.listener.after = task.listener.panel.mViewport.getViewPosition();
   }

}
