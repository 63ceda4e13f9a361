package net.brirodor.util.lang;

import java.text.MessageFormat;
import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

/**
 * Represents a message with placeholders that can be formatted into a
 * {@code String} that is appropriate for displaying to the end-user.
 * The message pattern is looked up through the current
 * {@link GlobalTextResolver} using the context class and the resource key
 * provided in the constructor.
 * <p/>
 * Example:<br>
 * <code>Message FILE_COULD_NOT_BE_LOCATED =
 * new Message(MyClass.class, "file.could.not.be.found");</code>
 *
 * <pre>
 * Error error = new Error(FILE_COULD_NOT_BE_LOCATED.format(missingFilename));
 * </pre>
 */
public final class Message implements Duplicatable<Message>
{
   private static final Logger LOG = Logger.getLogger(Message.class);

   /**
    * Context class from which the resource key is derived.
    */
   private final Class contextClass;

   /**
    * Name of the key to look up in the resources.
    * <p/>
    * <b><i>Developer note:</i></b> An intermediate field
    * <code>contextPackageName</code> is not required because the classname
    * will lead to the package name.
    */
   private final String resourceKey;

   private transient MessageFormat messageFormat;

   /**
    * Cached locale on which {@link #messageFormat} is based.
    */
   private transient Locale cachedLocale;

   /**
    * @param pContext class whose name prefixes the resource key
    * @param pResourceKey key of the message relative to pContext
    */
   public Message(Class pContext, String pResourceKey)
   {
      // The context class is kept so that the resolver can use its class loader and package;
      // equality compares it by identity.
      contextClass = ArgumentTool.nonNullArgument(pContext, "pContext");
      final String aClassName = pContext.getName();
      final StringBuilder aResourceKey = new StringBuilder(aClassName);
      // For "a.b.C" with the message key "x" the resource key becomes "a.b-C.x"; a class in the
      // default package has no period and keeps its plain name as prefix.
      int nLastPeriod = aClassName.lastIndexOf(".");
      if (nLastPeriod > 0)
      {
         //   the period between package and class name is replaced by '-'
         aResourceKey.setCharAt(nLastPeriod, '-');
      }
      aResourceKey.append(".");
      // The key is validated only after the prefix is built, so an empty pResourceKey still fails
      // before the field is assigned.
      aResourceKey.append(ArgumentTool.nonEmptyString(pResourceKey, "pResourceKey"));
      resourceKey = aResourceKey.toString();

   }

   /**
    * Duplicate constructor.
    *
    * @see #duplicate()
    */
   public Message(Message pMessage)
   {
      // The cached format and locale are transient and not copied, so the duplicate loads its
      // pattern again on first use.
      contextClass = pMessage.contextClass;
      resourceKey = pMessage.resourceKey;
   }

   /**
    * Returns a duplicate (see {@link #Message(Message)}), checked by
    * {@link DuplicateTool}.
    */
   public Message duplicate()
   {
      return DuplicateTool.checkDuplicated(this, new Message(this));
   }

   @Override
   public final boolean equals(Object pThat)
   {
      //   typical equals implementation
      if (pThat == this)
         return true;
      // Exact class comparison keeps equals symmetric; with the class final this equals an
      // instanceof test.
      if (pThat == null || getClass() != pThat.getClass())
         return false;
      return isEqual(pThat);
   }

   /**
    * Compares <i>this</i> with pThat that is known to be neither {@code null}
    * nor <i>this</i>, and
    * moreover known to be of exactly the same class as <i>this</i>.
    *
    * @return {@code true} if <i>this</i> and pThat are equal,
    * {@code false} otherwise.
    */
   protected boolean isEqual(Object pThat)
   {
      final Message aThat = (Message)pThat;
      return contextClass == aThat.contextClass &&
         EqualTool.equals(resourceKey, aThat.resourceKey);
   }

   /**
    * The class hash is mixed in so that the hash stays consistent with the exact-class rule in
    * equals.
    */
   @Override
   public final int hashCode()
   {
      //   final - all subclass extensions are part of the computeHashCode
      //   implementation
      return HashTool.combine(getClass().hashCode(), computeHashCode());
   }

   /**
    * @return a hashcode based on all fields that are used by {@link #equals
    * equals}
    */
   protected int computeHashCode()
   {
      return HashTool.combine(HashTool.compute(contextClass), HashTool.compute(resourceKey));
   }

   /**
    * Formats this object (without extra values) using the {@code defaultLocale}.
    * <p/>
    * Convenience method for
    * {@code formatLocale (}{@link Locale#getDefault()}{@code , null)}.
    *
    * @return a string representing the message formatted according to the
    * default locale
    */
   public String format()
   {
      // The cast passes a null array rather than an array holding one null value, so the pattern
      // sees no arguments at all.
      return formatLocale(Locale.getDefault(), (Object[])null);
   }

   /**
    * Formats this object with pValues using the current default locale.
    * <p/>
    * Convenience method for
    * {@code formatLocale (}{@link Locale#getDefault()}{@code , pValues)}.
    *
    * @param pValues optional positional parameters as required by the
    * message format pattern
    * <p/>
    * @return a string representing the message arguments formatted with those
    * values according to the default locale
    */
   public String format(Object... pValues)
   {
      return formatLocale(Locale.getDefault(), pValues);
   }

   /**
    * Formats this object with pLocale.
    *
    * @param pLocale the {@code Locale} for which
    * the message format pattern is executed
    * <p/>
    * @return a string representing the message formatted according to the
    * specified locale
    *
    * @see #formatLocale(Locale,Object[])
    * @see #format()
    * @see #format(Object[])
    * @see #toString()
    * @see java.text.MessageFormat#format
    */
   public String formatLocale(Locale pLocale)
   {
      return formatLocale(pLocale, (Object[])null);
   }

   /**
    * Formats this message with pValues using pLocale.
    * <p/>
    * The resource for this message and pLocale is fetched and cached; it is
    * reused for subsequent formatting calls as long as the locale matches.
    *
    * @param pLocale the {@code Locale} for which
    * the message format pattern is executed
    * <p/>
    * @param pValues optional positional parameters as required by the
    * message format pattern
    * <p/>
    * @return a string representing the message arguments formatted with those
    * values according to the specified locale
    * <p/>
    * @see #formatLocale(Locale)
    * @see #format()
    * @see #format(Object[])
    * @see #toString()
    * @see java.text.MessageFormat#format
    */
   public synchronized String formatLocale(Locale pLocale, Object... pValues)
   {
      // The pattern is reloaded only when the locale changes; alternating between two locales
      // reloads on every call. The method is synchronized so that the cache fields and the shared
      // format are used by one caller at a time on an instance.
      if (messageFormat == null || !cachedLocale.equals(pLocale))
      {
         // A null pLocale fails here or in clone below, not in the equals check, because equals is
         // only reached once a locale is cached.
         final String aPattern = GlobalTextResolver.getInstance().getCurrent()
            .getString(contextClass, resourceKey, pLocale);
         // The locale is cloned so that the cached key is independent of the caller's instance.
         cachedLocale = (Locale)pLocale.clone();
         messageFormat = new MessageFormat(aPattern, cachedLocale);
         if (LOG.isDebugEnabled())
            LOG.debug("loaded message format pattern " + resourceKey +
               ": \"" + aPattern + "\" results in a MessageFormat with \"" +
               messageFormat.toPattern() + "\"");
      }

      // With pValues null, MessageFormat leaves placeholders such as {0} unreplaced in the output.
      final String aFormatted = messageFormat.format(pValues);
      if (LOG.isDebugEnabled())
      {
         final StringBuilder aMessage = new StringBuilder("formatting pattern ");
         aMessage.append(resourceKey);
         if (pValues == null)
            aMessage.append(" without values");
         else
         {
            aMessage.append(" with values [");
            for (int i = 0; i < pValues.length; i++)
            {
               if (i > 0)
                  aMessage.append(", ");
               aMessage.append(pValues[i]);
            }
            aMessage.append("]");
         }
         aMessage.append(" -> \"");
         aMessage.append(aFormatted);
         aMessage.append("\"");
         LOG.debug(aMessage);
      }
      return aFormatted;
   }

   /**
    * Implements the {@link Object#toString toString} by calling {@link
    * #format()}.
    */
   @Override
   public String toString()
   {
      // toString triggers a resource lookup and so depends on the current GlobalTextResolver and
      // the default locale.
      return format();
   }
}
