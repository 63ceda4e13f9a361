package net.brirodor.afw;

import net.brirodor.util.lang.Message;

/** 
 *
 * the following convenience routines translate calls to resource messages:
 * <ul>
 *   <li>getMessage(key,args)
 * </ul>
 *
 * @see ApplicationPrintHelper
 */
public abstract class ApplicationMessageHelper {
  
  // ==================================================================================
  // method
  // ==================================================================================

  // -------------------------------------------------------------------------
  // constructors
  // -------------------------------------------------------------------------
  
  protected ApplicationMessageHelper() {
  }

  // -------------------------------------------------------------------------
  // instance creation
  // -------------------------------------------------------------------------
  
  
  
  /** 
   * returns the message for the given key of the given class,
   * formatted with the passed arguments
   */
  public final String getMessage(Class c, String reference, Object... args) {
    // A new Message is built on every call, and nothing here caches the lookup.
    return new Message(c, reference).format(args);
  }
  
  /** 
   * returns the message for the given key of this instance's class,
   * formatted with the passed arguments
   */
  public final String getMessage(String reference, Object... args) {
    // Passes getClass(), so a subclass looks its keys up under its own runtime class, not under
    // ApplicationMessageHelper.
    return getMessage(getClass(), reference, args);
  }  
  
}
