/*
 * Runs a Swing desktop application around one DesktopFrame. extendConfigData caches the config
 * items it reacts to, loadCustomConfig reads the available look-and-feels, and prepareForMainTask
 * installs the look and feel and theme, builds the frame from an XML desktop description and
 * applies the fullscreen and always-on-top settings before performMainTask shows it. Config
 * changes arrive as DesktopStateEvents, which stateChanged matches by item identity to verbose,
 * debug, tooltip, fullscreen and always-on-top settings; the application registers itself as one
 * of these listeners. Closing first closes each internal frame and is refused while a fullscreen
 * switch is in progress, and dropped files are handed to openFile.
 */
package net.brirodor.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.gui.navigation.NavigationInfo;
import net.brirodor.gui.navigation.NavigationStructureXmlHelper;
import net.brirodor.util.Logger;
import net.brirodor.util.Platform;
import net.brirodor.util.StringList;
import net.brirodor.util.VersionInfoBase;

public abstract class DesktopApplication extends GuiApplication implements DesktopStateListener {

   private static final Logger logger = Logger.getLogger(DesktopApplication.class);

   /**
    * Assigned only in prepareForMainTask and null before it, so the methods that use the frame
    * either skip their work on null or throw through getDesktop.
    */
   private DesktopFrame desktopFrame;

   /**
    * Notified in registration order; an ArrayList keeps duplicates, so a listener added twice
    * receives each event twice.
    */
   private ArrayList<DesktopStateListener> stateChangeListeners = new ArrayList<DesktopStateListener>();

   /**
    * This and the next four items are cached by extendConfigData; stateChanged acts on an event
    * only when its source is one of these exact instances.
    */
   private ConfigItem verboseItem;

   private ConfigItem debugItem;

   private ConfigItem showTooltipsItem;

   private ConfigItem fullScreenItem;

   private ConfigItem alwaysOnTopItem;

   private final LookAndFeelConfig lookAndFeelConfig = new LookAndFeelConfig();

   /**
    * Frame size and location captured on entering fullscreen and restored on leaving it; both stay
    * null until the first switch into fullscreen.
    */
   private Dimension savedSize;

   private Point savedLocation;

   private boolean fullscreenMode;

   /**
    * True while setFullscreenMode rebuilds the frame; allowWindowClosing and prepareForClose then
    * refuse to close.
    */
   private boolean windowClosingDisabled;

   public static DesktopApplication getDesktopInstance() {
      // Fails with IllegalStateException when the running GuiApplication is some other subclass,
      // so callers need not check the type.
      final GuiApplication application = GuiApplication.getGuiInstance();
      if (application instanceof DesktopApplication) {
         return (DesktopApplication) application;
      }
      throw new IllegalStateException("application instance is not a DesktopApplication");
   }

   public final DesktopFrame getDesktop() {
      if (desktopFrame != null) {
         return desktopFrame;
      }
      // Thrown until prepareForMainTask has created the frame.
      throw new IllegalStateException("no main desktop frame available (yet), wait until after prepareForMainTask()");
   }

   public final void displayHelpTextInStatusbarForActionItemsOf(final Container pContainer) {
      // Before the frame exists this silently does nothing rather than throwing like getDesktop.
      if (desktopFrame != null) {
         desktopFrame.displayHelpTextInStatusbarForActionItemsOf(pContainer);
      }
   }

   public NavigationInfo buildApplicationHelpNavigationInfo() {
      URL helpRoot = null;
      try {
         // The help root may be a jar or zip file or a directory; a path naming neither leaves
         // helpRoot null, and that null is passed on to buildNavigationInfo.
         final ConfigItem helpRootItem = getConfigData().getItem("help-root");
         final String path = helpRootItem.getStringWithSystemPropertiesExpanded();
         final File helpRootFile = new File(path);
         if (helpRootFile.isFile()) {
            // A file is addressed from its root inside the archive, e.g. /opt/app/help.jar becomes
            // jar:file:/opt/app/help.jar!/.
            helpRoot = new URL("jar:" + helpRootFile.toURL().toString() + "!/");
         } else if (helpRootFile.isDirectory()) {
            helpRoot = helpRootFile.toURL();
         }
      } catch (MalformedURLException e) {
         logger.warn("invalid URL in help configuration: " + e, e);
      }
      // The title is the app_help_title message of this class with the subclass's app.name message
      // filled in as its single argument.
      return NavigationStructureXmlHelper.buildNavigationInfo(helpRoot, getClass(),
            getMessage(DesktopApplication.class, "app_help_title",
                  new Object[] { getMessage(getClass(), "app.name", new Object[0]) }));
   }

   public void addStateChangeListener(final DesktopStateListener pListener) {
      stateChangeListeners.add(pListener);
      // A new listener is sent one event right away so it can align itself with the current state
      // before any real change happens.
      pListener.stateChanged(new DesktopStateEvent(this));
   }

   public void removeStateChangeListener(final DesktopStateListener pListener) {
      // ArrayList.remove drops only the first occurrence of a listener that was added more than
      // once.
      stateChangeListeners.remove(pListener);
   }

   public void notifyStateChanged() {
      notifyStateChanged(new DesktopStateEvent(this));
   }

   public void notifyStateChanged(final DesktopStateEvent pEvent) {
      logger.debug("notify listeners of desktop state changes");
      // Listeners must not add or remove listeners inside stateChanged: the enhanced for over the
      // ArrayList would then throw ConcurrentModificationException.
      for (final DesktopStateListener listener : stateChangeListeners) {
         listener.stateChanged(pEvent);
      }
   }

   protected DesktopApplication(final VersionInfoBase pVersionInfo) {
      super(pVersionInfo);
   }

   @Override
   protected void extendConfigData(final ConfigData pConfigData) {
      super.extendConfigData(pConfigData);
      // Merges the items defined in this class's DesktopApplicationConfig into the application's
      // config data before looking them up below, so the lookups find them.
      final ConfigData sm = createConfigData("DesktopApplicationConfig", DesktopApplication.class);
      for (final ConfigItem item : (Iterable<ConfigItem>) (Iterable) sm.getItems()) {
         pConfigData.addItem(item);
      }
      verboseItem = pConfigData.getItem("verbose");
      debugItem = pConfigData.getItem("debug");
      showTooltipsItem = pConfigData.getItem("show-tooltips");
      fullScreenItem = pConfigData.getItem("full-screen");
      alwaysOnTopItem = pConfigData.getItem("always-on-top");
      // Marks these items writeable, presumably so they are saved back; the remaining items keep
      // whatever writeable setting they were given.
      verboseItem.setWriteable(true);
      debugItem.setWriteable(true);
      pConfigData.getItem("config-autosave").setWriteable(true);
      pConfigData.getItem("config-save").setWriteable(true);
      pConfigData.getItem("invocationCount").setWriteable(true);
      pConfigData.getItem("language").setWriteable(true);
      pConfigData.getItem("country").setWriteable(true);
   }

   @Override
   protected void prepareForMainTask() {
      super.prepareForMainTask();
      // The look and feel is installed before the frame is built so its components are created
      // with it.
      applyThemeAndLookAndFeel();
      desktopFrame = createDesktop();
      desktopFrame.addWindowListener(this);
      setRootFrame(desktopFrame);
      // The event sent on registration has the application as its source, which matches none of
      // the cached items, so this call changes nothing yet.
      addStateChangeListener(this);
      // Both settings are applied only now because setFullscreenMode and setAlwaysOnTop leave the
      // frame alone while it is null.
      setFullscreenMode(fullScreenItem.getBoolean());
      setAlwaysOnTop(alwaysOnTopItem.getBoolean());
   }

   @Override
   protected final void performMainTask() {
      getDesktop().setVisible(true);
   }

   @Override
   protected boolean prepareForClose() {
      if (windowClosingDisabled) {
         return false;
      }
      // Closes the internal frames one by one; a veto or a frame that stays open aborts the close,
      // leaving earlier frames closed and later ones untouched. With three frames where the second
      // vetoes, the first is closed, the third stays open and false is returned.
      if (desktopFrame != null && desktopFrame.getDesktopPane() != null) {
         final JInternalFrame[] frames = desktopFrame.getDesktopPane().getAllFrames();
         if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
               final JInternalFrame frame = frames[i];
               try {
                  frame.setClosed(true);
                  if (!frame.isClosed()) {
                     return false;
                  }
               }
               catch (PropertyVetoException e) {
                  return false;
               }
            }
         }
      }
      return true;
   }

   @Override
   protected void cleanupAfterMainTask() {
      // Unregisters before the superclass cleanup so no config change during shutdown reaches this
      // application.
      removeStateChangeListener(this);
      super.cleanupAfterMainTask();
   }

   /**
    * @return <code>true</code> for fullscreen mode, <code>false</code> for normal windowed operation
    */
   public final boolean isFullscreenMode() {
      return fullscreenMode;
   }

   /**
    * @param pFullscreenMode <code>true</code> for fullscreen mode, <code>false</code> for normal windowed operation
    */
   public final void setFullscreenMode(final boolean pFullscreenMode) {
      // Repeating the current mode does nothing; note the flag is also recorded when no frame
      // exists, so a later call with the same value will not touch the frame.
      if (fullscreenMode != pFullscreenMode) {
         logger.info("disabling closing of window");
         windowClosingDisabled = true;
         try {
            if (desktopFrame != null) {
               final boolean visible = desktopFrame.isVisible();

               if (pFullscreenMode) {
                  logger.info("switching to fullscreen");
                  savedSize = desktopFrame.getSize();
                  savedLocation = desktopFrame.getLocation();
                  desktopFrame.setVisible(false);
                  // The frame is disposed first because AWT allows setUndecorated only on a frame
                  // that is not displayable; otherwise it throws IllegalComponentStateException.
                  desktopFrame.dispose();
                  desktopFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
                  desktopFrame.setUndecorated(true);
               } else {
                  logger.info("switching back to normal windowed operation");
                  desktopFrame.setVisible(false);
                  desktopFrame.dispose();
                  desktopFrame.setExtendedState(Frame.NORMAL);
                  desktopFrame.setUndecorated(false);
                  // Leaving fullscreen without having entered it through this method finds no
                  // saved bounds and keeps the current size and location.
                  if (savedSize != null) {
                     desktopFrame.setSize(savedSize);
                  }
                  if (savedLocation != null) {
                     desktopFrame.setLocation(savedLocation);
                  }
               }
               desktopFrame.validate();
               // Restores the visibility the frame had before the switch, so a hidden frame stays
               // hidden.
               desktopFrame.setVisible(visible);
               desktopFrame.repaint();
            }
            fullscreenMode = pFullscreenMode;
         } finally {
            // Re-enabling is queued with invokeLater so it runs only after the events already
            // queued during the switch, such as close requests caused by disposing the frame, have
            // been handled and refused.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  logger.info("re-enabling closing of window");
                  windowClosingDisabled = false;
               }
            });
         }
      }
   }

   public final boolean isAlwaysOnTop() {
      // False whenever no frame exists yet.
      return desktopFrame != null && desktopFrame.isAlwaysOnTop();
   }

   /**
    * @param pAlwaysOnTop <code>true</code> to keep the desktop frame above other windows, <code>false</code> otherwise
    */
   public final void setAlwaysOnTop(final boolean pAlwaysOnTop) {
      // Does nothing before the frame exists or when the frame already has the requested setting.
      if (desktopFrame != null && desktopFrame.isAlwaysOnTop() != pAlwaysOnTop) {
         desktopFrame.setAlwaysOnTop(pAlwaysOnTop);
      }
   }

   /**
    * {@inheritDoc}
    * Disabled while switching between fullscreen and windowed mode.
    */
   @Override
   protected boolean allowWindowClosing() {
      if (logger.isInfoEnabled()) {
         logger.info("allowWindowClosing: " + !windowClosingDisabled);
      }
      return !windowClosingDisabled;
   }

   // STATE CHANGE LISTENER

   public void stateChanged(final DesktopStateEvent pEvent) {
      if (pEvent != null) {
         // Events whose source is none of the cached items, such as the one sent by
         // addStateChangeListener, fall through and are ignored.
         final Object source = pEvent.getSource();
         if (verboseItem == source) {
            setVerbose(verboseItem.getBoolean());
         } else if (debugItem == source) {
            setDebug(debugItem.getBoolean());
         } else if (showTooltipsItem == source) {
            ToolTipManager.sharedInstance().setEnabled(showTooltipsItem.getBoolean());
         } else if (fullScreenItem == source) {
            setFullscreenMode(fullScreenItem.getBoolean());
         } else if (alwaysOnTopItem == source) {
            setAlwaysOnTop(alwaysOnTopItem.getBoolean());
         }
      }
   }

   // LOOK AND FEEL

   @Override
   protected void loadCustomConfig() throws IOException {
      super.loadCustomConfig();
      boolean configSuccessfullyLoaded = false;
      // An empty lookAndFeels item or a path that is not a regular file leads to the fallback
      // below; an IOException from loadFrom propagates instead and skips the fallback.
      final String cfgItem = getConfigData().getItem("lookAndFeels").getString();
      if (cfgItem.length() > 0) {
         final File file = new File(expandVariablesSafe(cfgItem));
         if (logger.isInfoEnabled()) {
            logger.info("loading look-and-feel configuration from " + file);
         }

         if (file.isFile()) {
            lookAndFeelConfig.loadFrom(file);
            configSuccessfullyLoaded = true;
         } else {
            if (logger.isInfoEnabled()) {
               logger.info("-> not found");
               if (logger.isDebugEnabled()) {
                  logger.debug("-> config item: '" + cfgItem + "'");
               }
            }
         }
      }
      if (!configSuccessfullyLoaded) { // fallback behaviour
         // Without a configuration file the list is built from what the running Java installation
         // provides.
         lookAndFeelConfig.initializeToSystemInstallation();
      }
   }

   @Override
   protected void interpretConfigData() {
      super.interpretConfigData();
      // Applies the tooltip setting once at startup; later changes come through stateChanged.
      ToolTipManager.sharedInstance().setEnabled(showTooltipsItem.getBoolean());
   }

   @Override
   protected void collectConfigData(final ConfigData pConfigData) {
      super.collectConfigData(pConfigData);
      // Bounds are stored only for a windowed, non-maximized frame, so fullscreen or maximized
      // geometry never replaces the saved normal bounds.
      if (desktopFrame != null && !fullscreenMode && desktopFrame.getExtendedState() == Frame.NORMAL) {
         getDialogProperties().updateProperties(desktopFrame);
      }
   }

   public final LookAndFeelConfig getAvailableLookAndFeels() {
      return lookAndFeelConfig;
   }

   public boolean restartActiveLookAndFeel() throws Exception {
      final String activeLookAndFeelClassName = UIManager.getLookAndFeel().getClass().getName();
      // Look and feels missing from the configuration have no item and are always reinstalled;
      // only a configured item can refuse, which returns false and leaves the current one active.
      final LookAndFeelConfigItem item = lookAndFeelConfig.getItems().get(activeLookAndFeelClassName);
      if (item != null && !item.isRuntimeActivationSupported()) {
         logger.warn("look and feel '" + item.getDisplayName() + "' doesn't support activation at runtime");
         return false;
      }
      setLookAndFeel(activeLookAndFeelClassName);
      return true;
   }

   public final void setLookAndFeel(final String pClassName) throws Exception {
      installLookAndFeel(pClassName, null);
   }

   private void installLookAndFeel(final String pClassName, final Theme pTheme) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("setting look and feel class: " + pClassName);
      }
      final LookAndFeel lookAndFeel;
      // A configured, not-yet-installed look and feel is loaded through its own class loader; a
      // look and feel that is installed or not configured at all is loaded with Class.forName
      // instead.
      final LookAndFeelConfigItem item = lookAndFeelConfig.getItems().get(pClassName);
      if (item != null && !item.isInstalled()) {
         if (item.isSupported()) {
            final ClassLoader classLoader = item.getClassLoader();
            logger.debug("loading configured LnF class ...");
            final Class lafClass = classLoader.loadClass(pClassName);

            logger.debug("instantiating LnF class ...");
            final Object lafObject = lafClass.newInstance();

            logger.debug("casting LnF class ...");
            lookAndFeel = (LookAndFeel) lafObject;

            // Try to set a custom Swing classloader in case the L&F needs to load classes from its jar.

            final Object previousClassLoader = UIManager.getDefaults().get("ClassLoader");
            boolean lookAndFeelSet = false;
            try {
               logger.debug("setting custom classloader into UIDefaults ...");
               UIManager.getDefaults().put("ClassLoader", classLoader);

               // The theme is prepared before setLookAndFeel so its settings are in place when the
               // new look and feel initializes its defaults.
               if (pTheme != null) {
                  logger.debug("preparing theme for use ...");
                  if (pTheme.prepareForUse()) {
                     if (logger.isInfoEnabled()) {
                        logger.info("successfully prepared theme: " + pTheme.getName());
                     }
                  } else {
                     logger.warn("theme could not prepare itself for use: " + pTheme.getName());
                  }
               }
               logger.debug("setting LnF into UIManager ...");
               UIManager.setLookAndFeel(lookAndFeel);
               lookAndFeelSet = true;
            }
            finally {
               // On any failure the previous ClassLoader entry is restored, or removed when there
               // was none, so Swing does not keep loading classes from the failed jar; on success
               // the new loader stays.
               if (!lookAndFeelSet) {
                  logger.warn("failed to install new LnF");
                  if (previousClassLoader != null) {
                     logger.debug("restoring previous custom classloader in UIDefaults ...");
                     UIManager.getDefaults().put("ClassLoader", previousClassLoader);
                  }
                  else {
                     logger.debug("removing custom classloader from UIDefaults ...");
                     UIManager.getDefaults().remove("ClassLoader");
                  }
               }
            }
         } else {
            // An unsupported runtime only logs a warning and returns normally, keeping the current
            // look and feel and leaving the theme unprepared.
            logger.warn("look and feel '" + item.getDisplayName() + "' requires at least version "
                  + item.getMinRequiredJavaVersion() + " of the java runtime, but we're running "
                  + "under " + Platform.JAVA_RUNTIME_VERSION + " => using default look and feel");
         }
      }
      else {
         logger.debug("loading installed LnF class ...");
         final Class lafClass = Class.forName(pClassName);

         logger.debug("instantiating LnF class ...");
         final Object lafObject = lafClass.newInstance();

         logger.debug("casting LnF class ...");
         lookAndFeel = (LookAndFeel) lafObject;

         if (pTheme != null) {
            logger.debug("preparing theme for use ...");
            if (pTheme.prepareForUse()) {
               if (logger.isInfoEnabled()) {
                  logger.info("successfully prepared theme: " + pTheme.getName());
               }
            } else {
               logger.warn("theme could not prepare itself for use: " + pTheme.getName());
            }
         }
         logger.debug("setting LnF into UIManager ...");
         UIManager.setLookAndFeel(lookAndFeel);
         // reset custom classloader if there is one:
         if (UIManager.getDefaults().containsKey("ClassLoader")) {
            logger.debug("removing custom classloader from UIDefaults ...");
            UIManager.getDefaults().remove("ClassLoader");
         }
      }
      if (logger.isDebugEnabled()) {
         logger.debug("successfully installed new LnF: " + UIManager.getLookAndFeel().getClass().getName());
      }
   }

   private void applyThemeAndLookAndFeel() {
      Theme theme = null;
      // The theme name has variables expanded; an empty name, or one ThemeFactory cannot create,
      // leaves theme null.
      final String theCfgItem = expandVariablesSafe(getConfigData().getItem("theme").getString());
      if (theCfgItem != null && theCfgItem.length() > 0) {
         theme = ThemeFactory.getInstance().create(theCfgItem);
         if (theme == null && logger.isDebugEnabled()) {
            logger.debug("ignoring unsupported or inexistent theme: " + theCfgItem);
         }
      }
      final String lafCfgItem = getConfigData().getItem("lookAndFeel").getString();
      if (lafCfgItem != null && lafCfgItem.length() > 0) {
         try {
            // Install failures are only logged, listing the configured and installed choices, and
            // startup continues with the current look and feel.
            installLookAndFeel(lafCfgItem, theme);
            // Compatibility is checked only after installation, because it is judged against the
            // look and feel now active.
            if (theme != null && !theme.isCurrentLookAndFeelSupported()) {
               logger.warn("ignoring incompatible theme: " + theCfgItem);
            }
         }
         catch (Exception e) {
            logger.warn("cannot use look and feel: " + lafCfgItem, e);
            if (logger.isInfoEnabled()) {
               logger.info("available look and feels:");
               for (Iterator it = getAvailableLookAndFeels().getItems().iterator(); it.hasNext();) {
                  final LookAndFeelConfigItem item = (LookAndFeelConfigItem) it.next();
                  logger.info("- " + (item.isInstalled() ? "installed: " : "configured: ")
                     + item.getName() + " -> " + item.getClassName());
               }
               logger.info("system look and feel:  " + UIManager.getSystemLookAndFeelClassName());
               logger.info("default look and feel: " + UIManager.getCrossPlatformLookAndFeelClassName());
            }
         }
      } else if (theme != null) {
         // Without a configured look and feel the theme is activated on its own, and only if it
         // suits the look and feel already active.
         if (theme.isCurrentLookAndFeelSupported()) {
            if (theme.activate()) {
               if (logger.isInfoEnabled()) {
                  logger.info("successfully activated theme: " + theCfgItem);
               }
            } else {
               logger.warn("theme could not be activated: " + theCfgItem);
            }
         } else {
            logger.warn("ignoring incompatible theme: " + theCfgItem);
         }
      }
   }

   protected final DesktopFrame createDesktop() {
      logger.debug("creating desktop frame");
      // A regular file at desktop-file takes precedence; if it is absent or cannot be read into a
      // frame, the error is logged and the bundled description is used.
      final File userDesktopFile = new File(getConfigData().getItem("desktop-file").getStringWithSystemPropertiesExpanded());
      if (userDesktopFile.isFile()) {
         try {
            final FileInputStream in = new FileInputStream(userDesktopFile);
            try {
               return new DesktopFrame(getClass(), in);
            } finally {
               // Closed in finally so the stream is released even when the DesktopFrame
               // constructor throws.
               in.close();
            }
         } catch (Exception e) {
            logger.error("ignoring invalid user desktop: " + userDesktopFile.getAbsolutePath(), e);
         }
      }
      try {
         // The bundled description is the resource named by getBaseName() plus .desktop, found
         // relative to the subclass; failing here ends the application with an Error because no
         // frame can be built.
         return new DesktopFrame(getClass(), getClass().getResourceAsStream(getBaseName() + ".desktop"));
      } catch (Exception e) {
         logger.fatal("invalid desktop xml", e);
         throw new Error("invalid desktop: cannot continue", e);
      }
   }

   protected final void initDragAndDrop() {
      // Throws IllegalStateException unless prepareForMainTask has already created the frame.
      final DesktopFrame desktopFrame_ = getDesktop();
      final DropTargetAdapter dragAndDropAdapter = new DropTargetAdapter() {

         public void drop(final DropTargetDropEvent pEvent) {
            boolean success = true;
            if (pEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
               try {
                  pEvent.acceptDrop(DnDConstants.ACTION_COPY);
                  final Transferable tr = pEvent.getTransferable();
                  final int da = pEvent.getDropAction();
                  // The drop action bits are combined, so a drop offering both copy and move, as
                  // ACTION_COPY_OR_MOVE does, yields op 3.
                  int op = 0;
                  // a copy drop maps to open mode 2, a move drop to open mode 1
                  if ((da & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_COPY) {
                     op |= 2;
                  }
                  if ((da & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
                     op |= 1;
                  }
                  final List files = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                  for (final Iterator it = files.iterator(); it.hasNext();) {
                     final File file = (File) it.next();
                     // Files that no longer exist are skipped; the rest are opened one after
                     // another in list order.
                     if (file.exists()) {
                        openFile(file, op);
                     }
                  }
               }
               catch (UnsupportedFlavorException e) {
                  // should not happen, because the flavor was checked before
                  getLogger().warn("error during transfer of category drag object", e);
                  success = false;
               }
               catch (Exception e) {
                  getLogger().warn("error during transfer of category drag object", e);
                  success = false;
               }
            } else {
               getLogger().debug("ignoring drop of unsupported data flavor");
               success = false;
            }
            // Any failure while reading or opening the files rejects the drop as a whole.
            if (success) {
               pEvent.dropComplete(true);
            } else {
               pEvent.rejectDrop();
            }
         }

         public void dragEnter(final DropTargetDragEvent pEvent) {
            updateDropAction(pEvent);
         }

         public void dragOver(final DropTargetDragEvent pEvent) {
            updateDropAction(pEvent);
         }

         public void dropActionChanged(final DropTargetDragEvent pEvent) {
            updateDropAction(pEvent);
         }

         private void updateDropAction(final DropTargetDragEvent pEvent) {
            boolean ok = true;
            int action = 0;
            // A drag is accepted only for file lists whose source offers copy; a file list offered
            // only as move keeps action at ACTION_NONE and is rejected.
            if (pEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
               if ((pEvent.getSourceActions() & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_COPY) {
                  action = DnDConstants.ACTION_COPY;
               }
            } else {
               ok = false;
               if (getLogger().isDebugEnabled()) {
                  final DataFlavor[] flavors = pEvent.getCurrentDataFlavors();
                  final StringList sl = new StringList();
                  for (int i = 0; i < flavors.length; i++) {
                     sl.appendEntry(flavors[i].getHumanPresentableName());
                  }
                  getLogger().debug("data flavor(s) not supported: " + sl.toString());
               }
            }
            if (ok && action != DnDConstants.ACTION_NONE) {
               pEvent.acceptDrag(action);
            } else {
               pEvent.rejectDrag();
            }
         }
      };
      // Registers the frame as a drop target with copy as its default acceptable action and the
      // adapter above as listener.
      new DropTarget(desktopFrame_, DnDConstants.ACTION_COPY, dragAndDropAdapter);
   }
}
