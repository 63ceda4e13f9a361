package net.brirodor.afw;

import java.io.PrintStream;
import java.util.Arrays;

import net.brirodor.util.Logger;

/** 
 * extends ApplicationMessageHelper with some printing utility methods.
 * It keeps track of the current application state (APP_STATE_xxx).
 *
 * @see ApplicationMessageHelper
 */
public abstract class ApplicationPrintHelper extends ApplicationMessageHelper {
  
  // ==================================================================================
  // member variables
  // ==================================================================================

  
  public static final int APP_STATE_UNAVAILABLE     =   0;
  /**
   * The states are ordered numbers, and callers test them with >= against APP_STATE_RUNNING, so a
   * new state must keep that order.
   */
  public static final int APP_STATE_INIT            =  10;
  public static final int APP_STATE_CONFIG          =  20; 
  public static final int APP_STATE_RUNNING         =  30;

  private Logger logger;
  private PrintStream stdOut;    
  private PrintStream stdErr;

  /** 
   * state of the application, one of the APP_STATE_xxx constants
   */
  private int appState = APP_STATE_UNAVAILABLE;

  private boolean verbose;
  private boolean debug;  
  
  // ==================================================================================
  // method
  // ==================================================================================
  
  // -------------------------------------------------------------------------
  // constructors
  // -------------------------------------------------------------------------
  
  protected ApplicationPrintHelper() {    
        
    // getClass() is the runtime subclass, so log output is attributed to the concrete application.
    logger = Logger.getLogger(getClass());
    
    // The streams are captured at construction, so a later System.setOut made elsewhere does not
    // reach print().
    stdOut = System.out;
    stdErr = System.err;
    
  }  

  // -------------------------------------------------------------------------
  // attribute access
  // -------------------------------------------------------------------------
  
  /**
   *
   * returns the state of the application.
   * @return
   *  one of the APP_STATE_xxx constants
   */
  public final int getAppState() {
    return appState;
  }

  /**
   *
   * sets the state of the application.
   * @param state
   *  one of the APP_STATE_xxx constants
   */
  protected final void setAppState(int state) {
    appState = state;
  }

  // -------------------------------------------------------------------------
  // convenience/delegation code
  // -------------------------------------------------------------------------
  
  /** 
   * stdout accessor
   */
  public PrintStream getStdOut() {
    return stdOut;
  }
  
  /** 
   * sets the standard output stream and redirects System.out to it.
   * null is ignored.
   */
  public void setStdOut (PrintStream stdOutNew) {

    if (stdOutNew != null) {
      this.stdOut = stdOutNew;

      // Also redirects the whole JVM's System.out, not only this helper's output.
      System.setOut( this.stdOut );
    }
    
  }

  /** 
   * stderr accessor
   */
  public PrintStream getStdErr() {
    return stdErr;
  }
  
  /** 
   * sets the standard error stream and redirects System.err to it.
   * null is ignored.
   */
  protected void setStdErr (PrintStream stdErrNew) {

    if (stdErrNew != null) {
      this.stdErr = stdErrNew;

      System.setErr( this.stdErr);
    }

  }

  /**
   *
   * verbose mode on/off
   * @return
   *  current Setting
   */
  public final boolean isVerbose(){
    return verbose;
  }

  /**
   *
   * switches verbose mode, reporting the change while running
   */
  public void setVerbose(boolean on){

    // The "off" notice is printed before the flag is cleared, because printVerboseMessage prints
    // nothing once verbose is false.
    if (appState >= APP_STATE_RUNNING && !on)
      printVerboseMessage(ApplicationPrintHelper.class, "verbose_off");

    verbose = on;

    // The "on" notice is printed after the flag is set, for the same reason.
    if (appState >= APP_STATE_RUNNING && verbose)
      printVerboseMessage(ApplicationPrintHelper.class, "verbose_on");

  }

  /**
   *
   * debug mode on/off
   * @return
   *  current Setting
   */
  public final boolean isDebug(){
    return debug;
  }

  /**
   *
   * switches debug mode, reporting the change while running
   */
  public void setDebug(boolean on){

    // Reports only a real change from on to off and only while running; setting false twice prints
    // nothing.
    if (appState >= APP_STATE_RUNNING && debug && !on)
      printMessage(ApplicationPrintHelper.class, "debug_off");

    debug = on;

    // The on test repeats the assignment, so any switch to on is reported while running, even when
    // debug was already on.
    if (appState >= APP_STATE_RUNNING && debug && on)
      printMessage(ApplicationPrintHelper.class, "debug_on");

  }

 /**
   *
   * prints a message without newline
   * @param s
   *  the message String to be printed
   */
  public final void output(String s){
    // Goes only to stdOut and is never logged, unlike print().
    stdOut.print(s);
  }

  /**
   *
   * prints a message
   * @param s
   *  the message String to be printed
   */
  public final void print(String s){
    stdOut.println(s);
    if (logger.isInfoEnabled())
      logger.info(s);
  }

  /**
   *
   * prints a message if verbose mode is on
   * @param s
   *  the message String to be printed
   */
  public final void printVerbose(String s){

    if (verbose) {
      stdOut.println(s);
      if (logger.isInfoEnabled())
        logger.info(s);
    }

  }

 /**
   *
   * prints a sorted list of all active threads
   */
  public final void printThreadDump(){

    Thread ct = Thread.currentThread();

    ThreadGroup tg = ct.getThreadGroup();
    // Climbs to the root thread group so that enumerate covers threads of every group.
    ThreadGroup copy = tg.getParent();
    while (copy != null) {
      tg = copy;
      copy = tg.getParent();
    }

    // Twice activeCount() leaves room for threads started between the count and the enumerate,
    // since enumerate silently drops threads that do not fit.
    Thread[] thread = new Thread[2*tg.activeCount()];
    int items = tg.enumerate(thread);

    String[] allTrace = new String[items];

    for (int i=0; i<items; i++) {

      Thread t = thread[i];
      StringBuilder sb = new StringBuilder();

      ThreadGroup ptg = t.getThreadGroup();

      // Prefixes group names from the thread's group up to the root, giving "system:main:" for a
      // thread in main; the names are sorted later by this path. A thread that has ended since
      // the enumeration has no group, and then no group is added.
      while (ptg != null) {
        sb.insert(0, ptg.getName() + ":");
        ptg = ptg.getParent();
      }

      sb.append(t.getName());
      sb.append(" (");
      sb.append( t==ct ? "current " : "");
      sb.append( t.isInterrupted() ? "interrupted " : "");
      sb.append( t.isAlive() ? "alive " : "");
      sb.append( t.isDaemon() ? "daemon " : "");

      sb.append("prio=");
      int prio=t.getPriority();
      sb.append(prio);
      sb.append(":");

      switch (prio) {
        case Thread.MAX_PRIORITY:
          sb.append("highest");
          break;
        case Thread.MIN_PRIORITY:
          sb.append("lowest");
          break;
        case Thread.NORM_PRIORITY:
          sb.append("normal");
          break;
        default:
          // Priorities that are neither max, min nor norm fall between them, so exactly one of
          // these two branches applies.
          if (prio > Thread.NORM_PRIORITY)
            sb.append("high");
          if (prio < Thread.NORM_PRIORITY)
            sb.append("low");
      }

      sb.append(")");
      allTrace[i] = sb.toString();

    }

    // Sorting the full string groups threads by their thread group path.
    Arrays.sort(allTrace);

    print("===============================================================================");
    print("currently active threads:");
    print("-------------------------");

    for (int i=0; i<allTrace.length; i++)
      print(allTrace[i]);

    print("===============================================================================");

  }

  /**
   *
   * prints a translated message for the passed reference.
   * If the message for the given reference contains
   * parameters, the parameters are substituted with the values
   * passed through the optional args varargs array of Objects.
   * @param reference
   *  the message's key
   * @param args
   *  (optional) a list of values to be substituted in the message's text
   */
  public final void printMessage(Class c, String reference, Object... args) {
    print(getMessage(c, reference, args));
  }
  
  
  /**
   *
   * prints a translated message of this instance's class.
   */
  public final void printMessage(String reference, Object... args) {
    printMessage(getClass(), reference, args);
  }

  
  /**
   *
   * prints a translated message if verbose mode is on.
   * @param reference
   *  the message's key
   * @param args
   *  list of values to be substituted in the message's text
   */
  public final void printVerboseMessage(Class c, String reference, Object... args) {

    if (verbose)
      print (getMessage(c, reference, args));

  }

  /**
   *
   * prints a translated message if verbose mode is on.
   * @param reference
   *  the message's key
   * @param args
   *  list of values to be substituted in the message's text
   */
  public final void printVerboseMessage(String reference, Object... args) {

    // This check duplicates the one in the delegate; the result is the same without it.
    if (verbose)
      printVerboseMessage(getClass(), reference, args);

  }

}
