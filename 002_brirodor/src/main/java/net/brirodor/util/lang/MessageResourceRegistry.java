package net.brirodor.util.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.brirodor.util.Logger;

/**
 * A singleton that caches {@link ResourceBundle}s by package and locale.
 *
 * @see #getPackageBundle(Class, String, Locale)
 */
public final class MessageResourceRegistry
{
   /**
    * Name of the resource bundle within a package.
    *
    * @see ResourceBundle
    */
   public static final String RESOURCE_BUNDLE_NAME = "resources";

   /**
    * Central Logger.
    */
   private final static Logger logger = Logger.getLogger(MessageResourceRegistry.class);

   /**
    * Cached resource bundles by package name and locale.
    */
   private final HashMap<String/*package*/, /*locale*/HashMap<Locale, ResourceBundle>> bundlesByPackage = new HashMap<String, HashMap<Locale, ResourceBundle>>();

   /**
    * Private singleton constructor to ensure that only this class can create
    * its instance.
    *
    * @see #getInstance()
    */
   private MessageResourceRegistry()
   {
      // Runs once, when InstanceHolder is first loaded.
      logger.debug("singleton instance created");
   }

   /**
    * Returns the one and only (singleton) instance of this class.
    */
   public static MessageResourceRegistry getInstance()
   {
      // The holder idiom creates the instance lazily and thread-safely without locking on each
      // access.
      return InstanceHolder.INSTANCE;
   }

   /**
    * Returns the resource bundle <i>pPackageName</i>.{@link
    * #RESOURCE_BUNDLE_NAME} for pLocale.
    * The bundle is looked up with the class loader of pContext (if any), then
    * with the current thread's context class loader, and finally with
    * {@link ResourceBundle#getBundle(String, Locale)}. Found bundles are
    * cached.
    *
    * @param pContext class whose class loader is tried first; may be
    * {@code null}
    * @param pPackageName name of the package containing the bundle
    * @param pLocale locale of the resource bundle to be obtained
    *
    * @return the resource bundle for pPackageName and pLocale
    *
    * @throws MissingResourceException if the resource bundle could not be
    * located with any of the class loaders
    */
   public synchronized ResourceBundle getPackageBundle(
      Class pContext, String pPackageName, Locale pLocale)
      throws MissingResourceException
   {
      // Make sure that the cache is set up for this package.
      HashMap<Locale, ResourceBundle> aLocales = bundlesByPackage.get(pPackageName);
      // The empty per-package map is registered before the bundle load, so it stays in place even
      // when the load fails.
      if (aLocales == null)
      {
         aLocales = new HashMap<Locale, ResourceBundle>();
         bundlesByPackage.put(pPackageName, aLocales);
         if (logger.isDebugEnabled())
            logger.debug("registered package " + pPackageName);
      }

      // See if one is already cached for this package.
      ResourceBundle aBundle = aLocales.get(pLocale);

      // If not, try to load one.
      if (aBundle == null)
      {
         final String aBundleName = pPackageName + "." + RESOURCE_BUNDLE_NAME;
         // Holds the failure of the most recent attempt that was actually made; the context class
         // loader attempt always runs when the first one fails, so this is non-null on the throw
         // path.
         MissingResourceException lastException = null;
         // Try to load from the pContext class loader
         final ClassLoader aClassLoader = pContext == null
            ? null
            : pContext.getClassLoader();
         // A class from the bootstrap loader yields a null loader, and a null pContext also skips
         // straight to the thread's context loader.
         if (aClassLoader != null)
         {
            try
            {
               aBundle = ResourceBundle.getBundle(aBundleName, pLocale, aClassLoader);
            }
            // continue with the next ClassLoader
            catch (MissingResourceException mre)
            {
               logger.warn("could not locate " + aBundleName + " with querying class loader");
               lastException = mre;
            }
         }
         // Try to load from the current thread's context class loader.
         if (aBundle == null)
         {
            try
            {
               // A null context class loader makes getBundle throw NullPointerException, which is
               // not caught and ends the fallback chain.
               aBundle = ResourceBundle.getBundle(aBundleName, pLocale,
                  Thread.currentThread().getContextClassLoader());
            }
            // continue with the next ClassLoader
            catch (MissingResourceException mre)
            {
               logger.warn("could not locate " + aBundleName + " with context class loader");
               lastException = mre;
            }
         }
         // Try to load from the caller's class loader
         if (aBundle == null)
         {
            try
            {
               // This form resolves with the caller's class loader, which here is this registry's
               // own loader.
               aBundle = ResourceBundle.getBundle(aBundleName, pLocale);
            }
            // continue
            catch (MissingResourceException mre)
            {
               logger.warn("could not locate " + aBundleName + " with current class loader");
               lastException = mre;
            }
         }
         if (aBundle == null)
         {
            logger.error("all attempts to locate " + aBundleName + " failed", lastException);
            throw lastException;
         }
         // Only successful loads are cached, so a missing bundle is searched again with all
         // loaders on every request.
         aLocales.put(pLocale, aBundle);
         if (logger.isDebugEnabled())
            logger.debug("registered locale " + pLocale + " for package " + pPackageName);
      }
      return aBundle;
   }

   /**
    * Holds the only instance of {@link MessageResourceRegistry}, created
    * lazily when this holder class is first accessed.
    */
   private static final class InstanceHolder
   {
      /**
       * Central instance of MessageResourceRegistry.
       */
      public static final MessageResourceRegistry INSTANCE =
         new MessageResourceRegistry();
   }
}
