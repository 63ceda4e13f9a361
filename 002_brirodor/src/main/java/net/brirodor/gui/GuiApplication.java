package net.brirodor.gui;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.StyleSheet;

import net.brirodor.afw.Application;
import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.gui.util.PositionTool;
import net.brirodor.gui.widget.AboutDialog;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.HtmlTextArea;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.gui.widget.TextStyleFactoryImplProperties;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Signal;
import net.brirodor.util.SignalHandler;
import net.brirodor.util.SignalRegistry;
import net.brirodor.util.VersionInfoBase;
import net.brirodor.util.lang.Message;

/**
 * superclass of full application-style GUI apps.
 * <p>differences to {@link net.brirodor.afw.Application} are:<ul>
 * <li>integration of AWT components</li>
 * <li>splash screen while the application is loading</li>
 * <li>loading of dialog properties, text styles and html styles</li>
 * </ul>
 * <h3>ConfigData Items</h3>
 * <ul>
 * <li>{@code dialog-properties}: path to a file that stores all dialog properties</li>
 * <li>{@code text-styles}: name of text styles properties file</li>
 * <li>{@code html-styles}: name of html styles css file</li>
 * <li>{@code system-exit}: call {@code System.exit} on exit</li>
 * </ul>
 *
 * @see DialogPropertyRegistry
 */
public abstract class GuiApplication extends Application implements WindowListener {

	/**
   * all property files for dialogs will get this as their suffix.
   */
  public static final String DIALOG_PROPERTIES_SUFFIX = "Dialog.properties";
  /**
	 * normal open request: keystate not set
	 * or does not make sense in current context.
	 */
  public static final int OPEN_MODE_NORMAL = 0x00;
  /**
	 * shift was pushed during open request.
	 */
  public static final int OPEN_MODE_SHIFT  = 0x01;
  /**
	 * crtl (resp. {@code Event.META_MASK })
	 * was pushed during open request.
	 */
  public static final int OPEN_MODE_CTRL   = 0x02;
  /**
	 * alt was pushed during open request.
	 */
  public static final int OPEN_MODE_ALT    = 0x04;

  
  private static final Logger log = Logger.getLogger(GuiApplication.class);

  /**
   * get global GUI application instance as {@code GuiApplication} object
   * @return the global GUI application instance
   * @throws IllegalStateException if the global application instance is not a {@code GuiApplication}
   */
  public static GuiApplication getGuiInstance() {
    // getAppInstance is inherited from Application; any other application type fails here instead
    // of with a later ClassCastException.
    Application app = getAppInstance();
    if (app instanceof GuiApplication) {
      return (GuiApplication) app;
    } else {
      throw new IllegalStateException("application instance is not a GuiApplication");
    }
  }
  
  /**
   * global dialog property manager.
   */
  private DialogPropertyRegistry dialogProperties;
  /**
   * depth of wait cursor subsequent calls.
   */
  private int waitCursorDepth;
  /**
   * root frame of this applicaiton.
   */
  private Frame rootFrame;
  /**
   * this value decides wether we are going to show a splash screen while app is loading.
   */
  private final boolean splashScreenEnabled;
  /**
   * splash screen shown while the application is loading.
   */
  private AboutDialog splashScreen;

  /**
   * config data item for dialog properties.
   */
  private ConfigItem dialogPropertiesItem;
  /**
   * config data item for text styles.
   */
  private ConfigItem textStylesItem;
  /**
   * config data item for html styles.
   */
  private ConfigItem htmlStylesItem;
  /**
   * config data item for exit type.
   */
  private ConfigItem systemExitItem;

  /**
   * get dialog properties of this GUI application.
   * @return the existing dialog properties
   */
  public DialogPropertyRegistry getDialogProperties() {
    return dialogProperties;
  }

  /**
   * get the current root frame of the application.
   * @return the root frame; might be {@code null} if none has been set
   * @see #setRootFrame(Frame)
   */
  public Frame getRootFrame() {
    return rootFrame;
  }

  /**
   * this call sets a root frame to be used as parent frame for all GUI elements.
   * <p>If you call this method, don't forget to also call {@link #close(boolean) close}
   * if you want to close a root frame, so the integrity of your application
   * is guaranteed.
   * @param frame the frame to be used as root frame from now on
   */
  protected void setRootFrame(Frame frame) {
    this.rootFrame = frame;
  }

  /**
   * get the list of recently open files.
   * <p>The default implementation returns {@code null}.
   * @return the linked recent file list, or {@code null} if none is provided
   */
  public net.brirodor.gui.recentfilemenu.RecentFileList getRecentFileList() {
  	return null;
  }

  /**
   * get a set of supported files filters for application dependant file opening.
   * @return a set of file filters; {@code null} if no explicit filter is supported
   */
  public FileFilter[] getSupportedFileFilters() {
  	return null;
  }

  /**
   * wait cursor state change request.
   * <p>this call changes the cursor of the current root frame.
   * @param wait {@code true} to set wait cursor; {@code false} to reset previous cursor
   */
  public synchronized void setWaitCursor(boolean wait) {
    // Without a root frame the call does nothing at all, including the depth counter, so
    // wait/reset pairs stay balanced only while the frame is set.
    Frame f = getRootFrame();
    if (f != null) {
      if (wait) {
        // Nested requests share one wait cursor: only the first of them sets it, e.g. three calls
        // with true leave the depth at 3 and the cursor changed once.
        if (waitCursorDepth == 0) {
          f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        waitCursorDepth++;
      } else {
        // The counter is decremented before the check, so an unbalanced reset leaves it at -1 and
        // every later wait call misses the zero test until it is back at zero.
        waitCursorDepth--;
        if (waitCursorDepth == 0) {
          // A null cursor makes the frame inherit its parent's cursor again rather than restoring
          // a saved one.
          f.setCursor(null);
        }
        if (waitCursorDepth < 0) {
          throw new IllegalStateException("wait state dropped below zero: unbalanced call to setWaitCursor");
        }
      }
    }
  }

  /**
   * Plain open request with no modifier keys.
   */
  public final void openFile(File file) {
  	openFile(file, OPEN_MODE_NORMAL);
  }
  
  /**
   * Opens the file through doOpenFile and reports any failure to the user instead of throwing it.
   */
  public final void openFile(File file, int openMode) {
    try {
      doOpenFile(file, openMode);
      
      // The file is only added to the recent list after doOpenFile returned normally, so failed
      // opens never appear there.
      net.brirodor.gui.recentfilemenu.RecentFileList recentFileList = getRecentFileList();
      if (recentFileList != null) {
      	recentFileList.add(file.getAbsolutePath());
      }
    } catch (Exception ex) {
      // Every exception from opening or from the recent list ends up here; the dialog shows the
      // absolute path and the exception message.
      MessageDialog.showNotificationMessage(
        getRootFrame(),
        new Message(GuiApplication.class, "open_file.error.message").format(
          file.getAbsolutePath(),
          ExceptionTool.getMessageOf(ex)
        ),
        new Message(GuiApplication.class, "open_file.error.title").format(),
        MessageDialog.ICON_ERROR,
        ex
      );
    }
  }
  
  /**
   * open file supported by application.
   * <p>The default implementation actually opens nothing.
   * <p>Each overriding implementation should ensure it
   * neither dumps exceptions nor catches any exception
   * not throwing it: the bahaviour of this method is defined
   * to be identical to {@link #openFile(File) openFile} while
   * any exception is caught in {@link #openFile(File) openFile}.
   * @param file file to open
   * @param openMode information regarding keystate at time of request,
   *        must be composed of {@code OPEN_MODE_*} constants.
   * @throws Exception if file cannot be open
   */
  protected void doOpenFile(File file, int openMode) throws Exception { }
  
  /**
   * close this application.
   * <p>If {@code askUser} is {@code true},
   * the user is asked for confirmation first.
   * In any case, we will call {@link #prepareForClose prepareForClose} to determine
   * if there's an opportunity to close the application.
   * <p><b>Overriding:</b><br>
   * If you'd like to gain full control about the window closing event,
   * you should call {@link #setRootFrame(Frame) setRootFrame} with {@code null}
   * to tell us the application is now responsible for properly closing the window.
   * @param askUser {@code true} if we have to ask for confirmation;
   *                {@code false} to close without asking
   * @see #prepareForClose prepareForClose
   */
  public synchronized void close(boolean askUser) {
    Frame f = getRootFrame();
    if (f != null) {
      // Without confirmation the close proceeds directly; with it, only the dialog answer decides.
      boolean proceed = !askUser;
      if (!proceed) {
        int ask = MessageDialog.showConfirmationMessage(
          f,
          new Message(GuiApplication.class, "Question").format(),
          new Message(GuiApplication.class, "DlgTitle").format(),
          MessageDialog.BUTTONS_YES_NO,
          MessageDialog.ICON_QUESTION
        );
        // Only the answer code 3 counts as consent; any other result, including dismissing the
        // dialog, keeps the application open.
        proceed = (ask == MessageDialog.RESULT_YES);
      }
      if (proceed) {
        // prepareForClose may veto, in which case the frame stays visible and nothing is disposed.
        if (prepareForClose()) {
          f.setVisible(false);
          // Disposing the frame fires windowClosed, which runs postExecute and shuts down AWT.
          f.dispose();
        }
      }
    }
  }

  /**
   * prepare for shutdown.
   * <p>Overriding implementations should check with all subsystems
   * whether shutdown is allowed and then shutdown these subsystems
   * if necessary.<br>
   * Each implementation is also responsible to ask the user 
   * for confirmation if needed.
   * <p>It might be a good idea to clear cached data / delete temp files
   * in this method.
   * @return {@code false} if closing must be aborted; otherwise {@code true}
   */
  protected boolean prepareForClose() {
    return true;
  }
  
  /**
   * create a {@code GuiApplication}.
   * <p>Applications subclassing GuiApplication
   * should add new config data items to the list
   * returned from {@link #getConfigData() getConfigData}
   * in their constructor.
   * <p>The splash screen is shown unless the system property
   * {@code splash-screen} is set to something other than {@code true}.
   * @param versionInfo information about application version
   */
  protected GuiApplication(VersionInfoBase versionInfo) {
    super(versionInfo);
    String splashEnv = System.getProperty("splash-screen");
    // A missing property enables the splash screen; any value other than "true" (case ignored)
    // disables it.
    splashScreenEnabled = (splashEnv == null) || Boolean.valueOf(splashEnv).booleanValue();
    // The registry exists before any config is loaded, so loadCustomConfig can fill it.
    dialogProperties = new DialogPropertyRegistry();
    // Called from the constructor, so the splash appears while subclass constructors and config
    // loading still run; overrides see a partly built subclass.
    showSplashScreen();
  }
  
  @Override
  protected void extendConfigData(ConfigData data) {
    super.extendConfigData(data);
    // The raw cast is needed because getItems is untyped; its elements are assumed to be
    // ConfigItem.
    for (ConfigItem item : (Iterable<ConfigItem>) (Iterable) createConfigData("GuiApplicationConfig",
        GuiApplication.class).getItems()) {
      data.addItem(item);
    }
    // These lookups depend on the items added just above; loadCustomConfig and shutdownAWT use the
    // fields without null checks.
    dialogPropertiesItem = data.getItem("dialog-properties");
    textStylesItem = data.getItem("text-styles");
    htmlStylesItem = data.getItem("html-styles");
    systemExitItem = data.getItem("system-exit");
  }
  
  /**
   * perform the main task of the application.
   * <p>some neat windowing stuff is done in this class
   * and then derived classes are supposed to do their
   * stuff in {@link #prepareForMainTask() prepareForMainTask},
   * {@link #performMainTask() performMainTask} and
   * {@link #cleanupAfterMainTask() cleanupAfterMainTask}.
   */
  protected final void doExecute() throws Exception {
    // Splash is hidden only after preparation succeeded; on failure it stays until dontExecute or
    // shutdown.
    try {
      log.debug("preparing for main task");
      prepareForMainTask();

      log.debug("about to perform main task");
      hideSplashScreen();
      performMainTask();
      
    } catch (Exception ex) {
      // Any failure tears down AWT before propagating, so no window keeps the VM alive after an
      // aborted start.
      shutdownAWT();
      throw ex;
    } catch (Error ex) {
      shutdownAWT();
      throw ex;
    }
    
    // Reached only after performMainTask returned normally; clearing loop ends the application's
    // repeat cycle.
    getConfigData().getItem("loop").setBoolean(false);
  }

  @Override
  protected void dontExecute() {
  	super.dontExecute();
  	
  	hideSplashScreen();
  	
  	// Without execution no window will be closed, so AWT must be shut down here or the event
  	// thread keeps running.
  	shutdownAWT();
  }
  
  /**
   * prepare for main task.
   * <p>this method is supposed to create or initialize any stuff
   * related to GUI but not related to model.
   * <p>after this method returns, the splash screen is hidden.
   * <p>If you need the AWT-EventThread to perform any task
   * for you, you might react with {@link javax.swing.SwingUtilities SwingUtilities}
   * but don't forget to include error handling.
   * <p>The default implementation installs a signal handler for
   * SIGINT and SIGTERM that delegates to {@link #prepareForClose prepareForClose}.
   * <p>Derived implementations should always start with a call to
   * {@code super.prepareForMainTask()}.
   * @see #performMainTask performMainTask
   * @see #cleanupAfterMainTask cleanupAfterMainTask
   */
  protected void prepareForMainTask() {
    // One handler is shared by both signals; its result is the veto from prepareForClose.
    SignalHandler hooker = new SignalHandler() {
      public boolean handle(Signal pSignal) {
        if (log.isInfoEnabled()) {
          log.info("received shutdown request via signal: " + pSignal);
        }
        return prepareForClose();
      }
    };

    SignalRegistry mySignalRegistry = SignalRegistry.getInstance();
    // installSilently is used so that a platform without these signals does not break startup.
    mySignalRegistry.installSilently(Signal.SIGINT, hooker);
    mySignalRegistry.installSilently(Signal.SIGTERM, hooker);
  }

  /**
   * perform main task.
   * <p>since any GUI-related stuff is done by superclass,
   * this method is supposed to perform only the benefical
   * task of this application.
   * @throws Exception if something goes wrong
   * @see #prepareForMainTask prepareForMainTask
   * @see #cleanupAfterMainTask cleanupAfterMainTask
   */
  protected abstract void performMainTask() throws Exception;
  
  /**
   * clean up after main task.
   * <p>this method is supposed to free ressouces and cleanup
   * the environment.
   * <p>If you need the AWT-EventThread to perform any task
   * for you, you might react with {@link javax.swing.SwingUtilities SwingUtilities}
   * but don't forget to include error handling.
   * <p>derived implementations should always start with a call to
   * {@code super.cleanupAfterMainTask()}.
   * @see #prepareForMainTask prepareForMainTask
   * @see #performMainTask performMainTask
   */
  protected void cleanupAfterMainTask() { }
  
  protected final void postExecute() {
    log.debug("cleaning up after main task");
    // Subclass cleanup runs before the config is saved, so it can still change values that get
    // persisted.
    cleanupAfterMainTask();
    
    try {
      // Save failures are dropped so that closing always completes.
      saveConfigData();
    } catch (Exception ex) {
    }
  }
  
  /**
   * show splash-screen about box.
   * <p><b>Overriding:</b><br>
   * there is a base implementation providing a full splash screen.
   * <p>Derived implementation should always call this method.
   * <p>From within this method, we need to make sure the splash screen is actually displayed.
   */
  protected void showSplashScreen() {
    if (splashScreenEnabled) {
      log.debug("showing splash screen");
      if (splashScreen == null) {
        splashScreen = new AboutDialog();
        PositionTool.centerOnScreen(splashScreen);
      }
      // The null check is always true after the block above; the visibility check keeps repeated
      // calls from showing it twice.
      if ((splashScreen != null) && (!splashScreen.isVisible())) {
        splashScreen.setVisible(true);
      }
      log.debug("continuing app loading ...");
    } else {
      log.debug("splash screen display is disabled through system property");
    }
  }

  /**
   * hide splash-screen about box.
   * <p><b>Overriding:</b><br>
   * there is a base implementation providing a full splash screen.
   * <p>Derived implementation should always call this method.
   * <p>From within this method, we need to make sure the splash screen is actually hidden.
   */
  protected void hideSplashScreen() {
    if (splashScreen != null) {
      log.debug("hiding splash screen");
      splashScreen.setVisible(false);
      splashScreen.dispose();
      // Cleared so showSplashScreen would build a fresh dialog and this method can be called
      // repeatedly.
      splashScreen = null;
    }
  }
  
  /**
   * loads the dialog properties, text styles, html styles and {@code loop} item.
   * @throws IOException owing to problems on reading from the file handle
   */
  @Override
  protected void loadCustomConfig() throws IOException {
    super.loadCustomConfig();

    String dialogPropertiesFileName = dialogPropertiesItem.getString();
    // An empty file name turns dialog property persistence off for both load and save.
    if (dialogPropertiesFileName.length() > 0) {
      log.debug("loading dialog properties");
      dialogProperties.load(new File(expandVariablesSafe(dialogPropertiesFileName)));
    }
    
    File textStylesFile = new File(textStylesItem.getStringWithSystemPropertiesExpanded());
    // A missing or non-regular file is skipped silently; only read or parse errors are logged.
    if (textStylesFile.isFile()) {
      log.debug("loading text styles");
      try {
        FileInputStream inp = new FileInputStream(textStylesFile);
        try {
          GuiTextStyles.setApplicationTextStyles(
              new TextStyleFactoryImplProperties().readStyleSet(inp, textStylesFile.getName()));
        } finally {
          // The stream is closed even if parsing fails; a close error lands in the catch below as
          // well.
          inp.close();
        }
      } catch (IOException ex) {
        log.warn("ignoring invalid text styles: " + ex, ex);
      }
    }
    
    File htmlStylesFile = new File(htmlStylesItem.getStringWithSystemPropertiesExpanded());
    if (htmlStylesFile.isFile()) {
      log.debug("loading html styles");
      try {
        // The custom file is imported on top of the default sheet, so rules it does not define
        // keep their defaults.
        StyleSheet styleSheet = HtmlTextArea.createDefaultStyleSheet();
        styleSheet.importStyleSheet(htmlStylesFile.toURL());
        GuiTextStyles.setApplicationHtmlStyles(styleSheet);
      } catch (IOException ex) {
        log.warn("ignoring invalid html styles: " + ex, ex);
      }
    }

    ConfigItem loopItem = getConfigData().getItem("loop");
    // loop is controlled by doExecute only, so it is neither settable on the command line nor
    // saved.
    loopItem.setCmdLineOption(false);
    loopItem.setWriteable(false);
  }

  @Override
  protected void saveCustomConfig(String pFileName) throws IOException {
    super.saveCustomConfig(pFileName);

    String dialogPropertiesFileName = dialogPropertiesItem.getString();
    if (dialogPropertiesFileName.length() > 0) {
      log.debug("saving dialog properties");
      // Saving uses the same expanded name as loading so both touch the same file.
      dialogProperties.save(new File(expandVariablesSafe(dialogPropertiesFileName)), true);
    }
  }
  
  /**
   * just to activation of window.
   * <p>window manager activates new windows automatically.
   */
  public void windowActivated(WindowEvent pEvent) { }
  
  /**
   * cleans up, logs and shuts down AWT.
   */
  public final void windowClosed(WindowEvent pEvent) {
  	// A veto here skips cleanup and shutdown, but the window has already been disposed.
  	if (allowWindowClosing()) {
	    postExecute();
	    log.info("window closed");
	    shutdownAWT();
  	} else {
  		log.info("closing of window is currently suppressed");
  	}
  }

  /**
   * gives a chance to prevent the closing of the current root window.
   * <p>The default implementation returns {@code true}.
   * @return {@code true} if window may be closed currently
   */
  protected boolean allowWindowClosing() {
  	return true;
  }

  /**
   * clean up AWT to make window manager dispose its Java application icon.
   */
  private void shutdownAWT() {
    // Read before possibly switching threads so the Runnable sees a fixed value.
    final boolean exitAfter = systemExitItem.getBoolean();
    // invokeAndWait must not be called from the dispatch thread itself, so that case runs
    // directly.
    if (EventQueue.isDispatchThread()) {
      forceAWTShutdown(exitAfter);
    } else {
      try {
        log.debug("scheduling event to shut down AWT ...");
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            forceAWTShutdown(exitAfter);
          }
        });
      } catch (Exception ex) {
        log.warn("error while shutting down AWT", ex);
      }
    }
  }
  
  /**
   * Disposing every displayable frame leaves AWT without windows so the VM can end on its own;
   * exitAfter forces it.
   */
  static void forceAWTShutdown(boolean exitAfter) {
    if (EventQueue.isDispatchThread()) {
      log.debug("shutting down AWT ...");
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; i++) {
        if (frames[i].isDisplayable()) {
          if (log.isInfoEnabled()) {
            String s = frames[i].toString();
            // The frame description is cut to 50 characters to keep the log line short.
            log.info("disposing stale top level frame: "
              + s.substring(0, Math.min(50, s.length())) + "...");
          }
          frames[i].dispose();
          log.debug("stale top level frame disposed of!");
        }
      }
      log.debug("AWT should be ready for shutdown now.");
      if (exitAfter) {
        // Exits immediately on the dispatch thread; code after the shutdown call will not run.
        System.exit(0);
      }
    } else {
      log.warn("forceAWTshutdown() may only be called from the event dispatch thread.");
    }
  }
  
  /**
   * asks user for confirmation for close.
   */
  public void windowClosing(WindowEvent pEvent) {
    // Closing via the window manager always asks for confirmation.
    close(true);
  }
  
  /**
   * just to deactivation of window.
   * <p>window manager deactivates old windows automatically.
   */
  public void windowDeactivated(WindowEvent pEvent) { }
  /**
   * just to de-iconification of window.
   * <p>window manager caters for complete de-iconification.
   */
  public void windowDeiconified(WindowEvent pEvent) { }
  /**
   * just to iconification of window.
   * <p>window manager caters for complete iconification.
   */
  public void windowIconified(WindowEvent pEvent) { }
  /**
   * just to activation of window.
   * <p>window manager activates new windows automatically.
   */
  public void windowOpened(WindowEvent pEvent) { }
  
} // GuiApplication
