package net.brirodor.util;

/**
 * Thrown when {@link Reflector} cannot reach a constructor, field or method.
 */
public class ReflectorException extends Exception {

  private static final long serialVersionUID = 3166012829613409458L;

  /**
   * @param message what could not be reached
   */
  public ReflectorException(String message) {
    // No cause is attached, so all detail has to travel in the message.
    super(message);
  }

}
