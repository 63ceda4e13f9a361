package net.brirodor.util.lang;

import net.brirodor.util.DuplicateTool;

/**
 * Represents an {@link Exception} whose {@link
 * #getLocalizedMessage localized message} is formatted from the
 * {@link Message} with the key {@link #MESSAGE_RESOURCE_KEY} of the
 * concrete subclass.
 * <b>Implementation note:</b> {@link #getLocalizedMessage()} is final;
 * subclasses may customize the formatting via {@link #formatMessage}.
 * <p/>
 * The {@link #getMessage unlocalized message} is meant for programmatic
 * consumption.
 */
public abstract class MessageException extends Exception
{
   /**
    * Every subclass resolves its localized text under "<package>-<SimpleName>.message", because
    * the Message is built from getClass().
    */
   public static final String MESSAGE_RESOURCE_KEY = "message";

   private static final long serialVersionUID = -531359200463314000L;

   /**
    * Remains null unless the array constructors were used; formatMessage relies on null to pick
    * the no-argument form.
    */
   private final Object[] mMessageArguments;

   public MessageException()
   {
      mMessageArguments = null;
   }

   /**
    * @param pCause cause for this exception
    */
   public MessageException(Throwable pCause)
   {
      // A null message is passed explicitly so that getMessage stays null instead of taking the
      // cause's text, which Exception(Throwable) would do.
      super(null, pCause);
      mMessageArguments = null;
   }

   /**
    * @param pMessage UNLOCALIZED error message for programmatic use.
    */
   public MessageException(String pMessage)
   {
      super(pMessage);
      mMessageArguments = null;
   }

   /**
    * @param pMessage UNLOCALIZED error message for programmatic use
    * @param pCause cause for this exception
    */
   public MessageException(String pMessage, Throwable pCause)
   {
      super(pMessage, pCause);
      mMessageArguments = null;
   }

   /**
    * @param pMessageArguments arguments for the message
    */
   public MessageException(Object[] pMessageArguments)
   {
      mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
   }

   /**
    * @param pMessageArguments arguments for the message
    * @param pCause cause for this exception
    */
   public MessageException(Object[] pMessageArguments, Throwable pCause)
   {
      super(null, pCause);
      mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
   }

   /**
    * @return the message formatted for the default locale from the
    * {@link #MESSAGE_RESOURCE_KEY} resource of the concrete subclass.
    */
   @Override
   public final String getLocalizedMessage()
   {
      // A new Message is built on every call, so nothing is cached between calls and the current
      // resolver is always consulted.
      return formatMessage(new Message(getClass(), MESSAGE_RESOURCE_KEY));
   }

   /**
    * Formats pMessage with the unlocalized message if present, otherwise with
    * the message arguments if present, otherwise without values.
    *
    * @return text to be used for {@link #getLocalizedMessage}
    */
   protected String formatMessage(Message pMessage)
   {
      // The unlocalized message takes precedence, so the arguments are ignored whenever a message
      // string was given; it is passed as the single value {0}.
      final String aMessage = getMessage();
      if (aMessage != null)
         return pMessage.format(aMessage);
      if (mMessageArguments != null)
         return pMessage.format(mMessageArguments);
      return pMessage.format();
   }
}
