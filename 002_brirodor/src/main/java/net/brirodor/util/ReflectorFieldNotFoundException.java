package net.brirodor.util;

/**
 * Thrown when {@link Reflector} finds no field of the given name.
 */
public class ReflectorFieldNotFoundException extends ReflectorException {

  private static final long serialVersionUID = -7731870958045927731L;

  /**
   * @param message which field is missing
   */
  public ReflectorFieldNotFoundException(String message) {
    // It is a subclass, so catching ReflectorException also catches a missing field.
    super(message);
  }

}
