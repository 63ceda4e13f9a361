package net.brirodor.util.lang;

import java.util.Locale;

import net.brirodor.util.ArgumentTool;

/**
 * A {@link TextResolver} that first looks a key up in the resources of one
 * fixed class's package, then in the resources of the requesting context
 * class, and finally asks its parent resolver (usually the one that was
 * current in {@link GlobalTextResolver} when this one was pushed).
 * <p/>
 * A key is tried as given and, if it has the form
 * {@code package-Class.key} that {@link Message} builds, also in the form
 * {@code fixedPackage-FixedClass.key}, so that an application or editor
 * class can override the texts of the classes it uses.
 */
public class FixedClassMessageTextResolver extends TextResolverImplBase
{
   /**
    * Class whose package resources are searched first.
    */
   private final Class fixedClass;

   /**
    * Resolver asked when neither the fixed class nor the context has the key;
    * may be {@code null}.
    */
   private final TextResolver parent;

   /**
    * @param pFixedClass class whose package resources are searched first
    * @param pParent resolver asked for keys found nowhere else; may be
    * {@code null}
    */
   public FixedClassMessageTextResolver(Class pFixedClass, TextResolver pParent)
   {
      fixedClass = ArgumentTool.nonNullArgument(pFixedClass, "pFixedClass");
      parent = pParent;
   }

   @Override
   protected String getStringInternal(Class pContext, String pIdentifier, Locale pLocale)
   {
      // The fixed class's bundle wins over the context's, so its texts override those of the
      // classes it uses. The context is tried only when both forms of the key are missing there.
      String aText = MessageTextResolver.lookup(fixedClass, pIdentifier, pLocale);
      if (aText == null)
      {
         final String aFixedKey = toFixedKey(pIdentifier);
         if (aFixedKey != null)
            aText = MessageTextResolver.lookup(fixedClass, aFixedKey, pLocale);
      }
      // Skipped when the context is the fixed class, whose bundle was already searched.
      if (aText == null && pContext != null && pContext != fixedClass)
         aText = MessageTextResolver.lookup(pContext, pIdentifier, pLocale);
      if (aText != null)
         return aText;
      if (parent != null)
         return parent.getString(pContext, pIdentifier, pLocale);
      return super.getStringInternal(pContext, pIdentifier, pLocale);
   }

   /**
    * Turns a key {@code package-Class.key} into
    * {@code fixedPackage-FixedClass.key}; {@code null} if pIdentifier is not
    * of that form or already names the fixed class.
    */
   private String toFixedKey(String pIdentifier)
   {
      final int nDash = pIdentifier.indexOf('-');
      if (nDash < 0)
         return null;
      final int nPeriod = pIdentifier.indexOf('.', nDash);
      if (nPeriod < 0)
         return null;
      final String aName = fixedClass.getName();
      final int nLastPeriod = aName.lastIndexOf('.');
      final String aPrefix = nLastPeriod > 0
         ? aName.substring(0, nLastPeriod) + '-' + aName.substring(nLastPeriod + 1)
         : aName;
      // Keeps the part from the first period after the dash. With fixed class p.q.Fixed, key
      // r.s-Used.title gives p.q-Fixed.title; a fixed class in the default package gives
      // Fixed.title.
      final String aKey = aPrefix + pIdentifier.substring(nPeriod);
      return aKey.equals(pIdentifier) ? null : aKey;
   }
}
