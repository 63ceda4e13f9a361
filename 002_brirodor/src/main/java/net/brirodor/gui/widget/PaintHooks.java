package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Container for <code>PaintHook</code> objects (which extends a given GUI component).
 */
public final class PaintHooks {
  private final Component component;
  /**
   * Stays null while no hook is registered, so firePaint costs almost nothing in the common case.
   */
  private ArrayList<PaintHook> hooks;

  /**
   * Create a new hook container.
   *
   * @param component the basic component
   */
  public PaintHooks( final Component component ){
    this.component = component;
  }

  /**
   * Add a new paint hook.
   *
   * @param paintHook the hook to add
   */
  public synchronized void add( final PaintHook paintHook ){
    // A null hook is ignored, and a hook added twice is called twice per paint.
    if( paintHook != null ){
      if( hooks == null ){
        hooks = new ArrayList<PaintHook>();
      }
      hooks.add(paintHook);
    }
  }

  /**
   * Remove a  paint hook.
   *
   * @param paintHook the hook to remove
   */
  public synchronized void remove( final PaintHook paintHook ){
    if( paintHook != null && hooks != null ){
      // This removes only one occurrence, and the list goes back to null once it is empty.
      hooks.remove(paintHook);
      if( hooks.size() == 0 ){
        hooks = null;
      }
    }
  }

  /**
   * Invoke all registered paint hooks to draw extended graphic on the component.
   *
   * @param gc the graphic context of the base component
   */
  public synchronized void firePaint( Graphics gc ){
    // The lock is held while the hooks run, so a hook that calls add or remove on another thread
    // blocks until painting finishes. A hook that calls them on the same thread during painting
    // throws ConcurrentModificationException.
    if( gc != null && hooks != null ){
      for( PaintHook paintHook : hooks ){
        paintHook.paintComponentAdornments(component, gc);
      }
    }
  }
}
