package net.brirodor.gui;

import java.util.HashMap;

/**
 * Registry for {@link DesktopAction} implementations.
 */
public final class DesktopActionRegistry {

   /**
    * Cache for action instances.
    */
   private static final HashMap<String, DesktopAction> actionCache = new HashMap<String, DesktopAction>();


   /**
    * Private, not used constructor.
    */
   private DesktopActionRegistry() {
   }

   /**
    * Returns a prepared {@link DesktopAction} object.
    *
    * @param pActionClassName name of action's implementation class
    * @param pUseCache <code>true</code> for caching the action, <code>false</code> for creating a new, uncached instance
    * @return action instance
    */
   public static synchronized DesktopAction getAction(final String pActionClassName, final boolean pUseCache) throws IllegalArgumentException {
      DesktopAction action = actionCache.get(pActionClassName);
      // A cached instance is reused only when caching is requested; otherwise a fresh instance is
      // built even if one is cached, and the cached one stays in place.
      if (action == null || !pUseCache) {
         try {
            // Requires a public no-argument constructor; instantiation happens before the type
            // check, so a non-action class is still constructed once.
            final Object action_ = Class.forName(pActionClassName).newInstance();
            if (!(action_ instanceof DesktopAction)) {
               throw new IllegalArgumentException("no DesktopAction: " + pActionClassName);
            }
            action = (DesktopAction) action_;
            if (pUseCache) {
               // Cache entries are never removed, so each cached action lives as long as the
               // class.
               actionCache.put(pActionClassName, action);
            }
            // Every new instance, cached or not, is registered as a state listener and receives an
            // immediate state event; uncached instances stay registered unless removed elsewhere.
            final DesktopApplication application = DesktopApplication.getDesktopInstance();
            application.addStateChangeListener(action);
         }
         catch (ClassNotFoundException e) {
            // The checked reflection failures are turned into IllegalArgumentException so callers
            // deal with a single unchecked type.
            throw new IllegalArgumentException("not found: " + pActionClassName);
         }
         catch (IllegalAccessException e) {
            throw new IllegalArgumentException("access denied: " + pActionClassName);
         }
         catch (InstantiationException e) {
            throw new IllegalArgumentException("not instantiable: " + pActionClassName);
         }
      }
      return action;
   }
}
