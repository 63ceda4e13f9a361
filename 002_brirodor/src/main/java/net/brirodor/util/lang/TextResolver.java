package net.brirodor.util.lang;

import java.util.Locale;

/**
 * Resolves the text pattern of a message key for a context class, as used by
 * {@link Message} through {@link GlobalTextResolver}.
 *
 * @see TextResolverImplBase
 * @see MessageTextResolver
 * @see FixedClassMessageTextResolver
 */
public interface TextResolver
{
   /**
    * Returns the text for pIdentifier in the context of pContext, using the
    * default locale.
    *
    * @param pContext class whose package holds the resources; may be
    * {@code null} where the implementation allows it
    * @param pIdentifier key of the text, not empty
    *
    * @return the text pattern, never {@code null}
    *
    * @throws IllegalArgumentException if pIdentifier is empty
    */
   String getString(Class pContext, String pIdentifier)
      throws IllegalArgumentException;

   /**
    * Returns the text for pIdentifier in the context of pContext, using
    * pLocale.
    *
    * @param pContext class whose package holds the resources; may be
    * {@code null} where the implementation allows it
    * @param pIdentifier key of the text, not empty
    * @param pLocale locale of the text, not {@code null}
    *
    * @return the text pattern, never {@code null}
    *
    * @throws IllegalArgumentException if pIdentifier is empty or pLocale is
    * {@code null}
    */
   String getString(Class pContext, String pIdentifier, Locale pLocale)
      throws IllegalArgumentException;
}
