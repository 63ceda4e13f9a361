package net.brirodor.util.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The default {@link TextResolver}: looks a key up in the bundle
 * {@link MessageResourceRegistry#RESOURCE_BUNDLE_NAME resources} of the
 * context class's package. A key that is not found there (or a missing
 * bundle) yields the placeholder pattern of {@link TextResolverImplBase}.
 */
public class MessageTextResolver extends TextResolverImplBase
{
   public MessageTextResolver()
   {
   }

   /**
    * Looks pIdentifier up in the package bundle of pContext; falls back to
    * {@link TextResolverImplBase#getStringInternal(Class, String, Locale)}
    * when it is missing.
    */
   @Override
   protected String getStringInternal(Class pContext, String pIdentifier, Locale pLocale)
   {
      final String aText = lookup(pContext, pIdentifier, pLocale);
      return aText != null ? aText : super.getStringInternal(pContext, pIdentifier, pLocale);
   }

   /**
    * Returns the text of pIdentifier in the resource bundle of pContext's
    * package, or {@code null} if pContext is {@code null}, has no bundle, or
    * the bundle lacks the key.
    *
    * @param pContext class whose package bundle is read
    * @param pIdentifier key of the text
    * @param pLocale locale of the bundle
    *
    * @return the text, or {@code null}
    */
   protected static String lookup(Class pContext, String pIdentifier, Locale pLocale)
   {
      if (pContext == null)
         return null;
      final String aPackageName = getPackageName(pContext);
      try
      {
         final ResourceBundle aBundle = MessageResourceRegistry.getInstance()
            .getPackageBundle(pContext, aPackageName, pLocale);
         // containsKey also sees parent bundles; testing it first yields null for an absent key
         // rather than letting getString throw.
         return aBundle.containsKey(pIdentifier) ? aBundle.getString(pIdentifier) : null;
      }
      catch (MissingResourceException mre)
      {
         // A MissingResourceException from the registry counts as no text, so callers fall back to
         // the placeholder or another resolver.
         return null;
      }
   }

   /**
    * Returns the package name of pClass ("" for the default package), also
    * for arrays and nested classes.
    */
   private static String getPackageName(Class pClass)
   {
      Class aClass = pClass;
      // Array names look like [Ljava.lang.String;, so the component type is taken first. For a
      // nested class, the name a.b.Outer$Inner still yields a.b.
      while (aClass.isArray())
         aClass = aClass.getComponentType();
      final String aName = aClass.getName();
      final int nLastPeriod = aName.lastIndexOf('.');
      return nLastPeriod < 0 ? "" : aName.substring(0, nLastPeriod);
   }
}
