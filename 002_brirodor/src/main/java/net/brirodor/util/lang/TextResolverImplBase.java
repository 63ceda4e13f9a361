package net.brirodor.util.lang;

import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * Provides a generic base for implementations of
 * {@link TextResolver} that are pluggable into {@link GlobalTextResolver}
 * as a means to localize text messages.
 */
public abstract class TextResolverImplBase
   implements TextResolver
{
   private static final Logger LOG = Logger.getLogger(TextResolverImplBase.class);

   /**
    * Whether the default locale is always used instead of the requested one.
    *
    * @see #getString(Class,String,Locale)
    * @see #getStringInternal(Class, String, Locale)
    */
   private boolean alwaysUseDefaultLocale;

   protected TextResolverImplBase()
   {
   }

   public final String getString(Class pContext, String pIdentifier)
      throws IllegalArgumentException
   {
      // Unlike the locale variant, this overload ignores alwaysUseDefaultLocale, although it uses
      // the default locale anyway.
      return getStringInternal(pContext, ArgumentTool.nonEmptyWhenTrimmed(pIdentifier, "pIdentifier"),
         Locale.getDefault());
   }

   public final String getString(Class pContext, String pIdentifier, Locale pLocale)
      throws IllegalArgumentException
   {
      final Locale aLocale = ArgumentTool.nonNullArgument(pLocale, "pLocale");
      // The locale is checked for null even when alwaysUseDefaultLocale replaces it.
      return getStringInternal(pContext, ArgumentTool.nonEmptyWhenTrimmed(pIdentifier, "pIdentifier"),
         alwaysUseDefaultLocale ? Locale.getDefault() : aLocale);
   }

   /**
    * @return value of member variable
    *
    * @see #setAlwaysUseDefaultLocale(boolean)
    */
   public final boolean isAlwaysUseDefaultLocale()
   {
      // The read is not synchronized, unlike the setter, so another thread may observe an old
      // value.
      return alwaysUseDefaultLocale;
   }

   /**
    * Sets the {@link #isAlwaysUseDefaultLocale() flag} indicating whether text
    * retrieval is pinned to the default locale, or to the locale specified with
    * the {@link #getString(Class,String,Locale) getter}.
    *
    * @param pAlwaysUseDefaultLocale value for the member variable
    *
    * @see #isAlwaysUseDefaultLocale()
    */
   public final synchronized void setAlwaysUseDefaultLocale(
      boolean pAlwaysUseDefaultLocale)
   {
      alwaysUseDefaultLocale = pAlwaysUseDefaultLocale;
   }

   /**
    * Resolves pIdentifier for pContext and pLocale. This base implementation
    * logs a warning about the missing resource (with a stack trace when debug
    * logging is enabled) and returns a placeholder pattern showing
    * pIdentifier.
    *
    * @param pContext class for which the resource is requested
    * @param pIdentifier key of the resource
    * @param pLocale locale of the resource
    * <p/>
    * @return the resolved text pattern
    *
    * @see #getString(Class,String)
    * @see #getString(Class,String,Locale)
    */
   protected String getStringInternal(Class pContext, String pIdentifier, Locale pLocale)
   {
      // The base implementation resolves nothing; subclasses override it to look up real text.
      String message = "missing resource '" + pIdentifier + "' in locale " + pLocale;
      if (LOG.isDebugEnabled())
         LOG.warn(message, new Exception());
      else
         LOG.warn(message);
      // missing message
      return '[' + pIdentifier + "]({0}, {1}, {2})";
   }
}
