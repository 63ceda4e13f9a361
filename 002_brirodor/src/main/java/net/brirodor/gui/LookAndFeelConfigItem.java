package net.brirodor.gui;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

import javax.swing.UIManager;

import net.brirodor.afw.Application;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Platform;
import net.brirodor.util.Version;

/**
 * configuration item for one single look-and-feel definition.
 * <p>The minimal JRE version of the look-and-feel is compared against
 * {@link Platform#JAVA_RUNTIME_VERSION}. But
 * {@link #isSupported() isSupported}()
 * just checks this if item was explicitly given a
 * {@link #minRequiredJavaVersion}.
 */
public final class LookAndFeelConfigItem {

  /**
   * logger for this class.
   */
  private static final Logger log = Logger.getLogger(LookAndFeelConfigItem.class);
  
  /**
   * programmers name of the look-and-feel.
   */
  private final String name;
  /**
   * display name of the look-and-feel.
   */
  private final String displayName;
  /**
   * name of the class defining actual look-and-feel.
   */
  private final String className;
  /**
   * class path of LnF class.
   */
  private final String classPath;
  /**
   * comes with Java runtime / hence no significant minimal runtime version is known.
   */
  private final boolean installed;
  /**
   * does this LnF support runtime activation?
   * <p>If a LnF doesn't support runtime activation,
   * it should be restarted for activation.
   */
  private final boolean runtimeActivationSupported;
  /**
   * minimal required Java version.
   */
  private final Version minRequiredJavaVersion;
  /**
   * does actual Java runtime support this LnF? 
   */
  private final boolean supported;
  
  /**
   * created class loader.
   */
  private ClassLoader classLoader;

  /**
   * create LnF config item from user given definition.
   * @param pName programmers name of look-and-feel
   * @param pDisplayName name of look-and-feel to be displayed in UI
   * @param pClassName full class name of class defining the look-and-feel
   * @param pClassPath class path where LnF class and friends may be found
   * @param pRuntimeActivationSupported does LnF support dynamic activation at runtime?
   * @param pMinRequiredJavaVersion minimum Java version for this LnF, or {@code null} if none
   */
  public LookAndFeelConfigItem(
    String pName,
    String pDisplayName,
    String pClassName,
    String pClassPath,
    boolean pRuntimeActivationSupported,
    Version pMinRequiredJavaVersion) {
    name = ArgumentTool.nonEmptyString(pName, "pName");
    displayName = ArgumentTool.nonEmptyString(pDisplayName, "pDisplayName");
    className = ArgumentTool.nonEmptyString(pClassName, "pClassName");
    classPath = pClassPath;
    installed = false;
    runtimeActivationSupported = pRuntimeActivationSupported;
    minRequiredJavaVersion = pMinRequiredJavaVersion;
    // With no version given the item counts as supported; otherwise the runtime must be at least
    // the required version.
    supported = (minRequiredJavaVersion == null) ? true :
      (minRequiredJavaVersion.compareTo(Platform.JAVA_RUNTIME_VERSION) <= 0);
  }
  
  /**
   * create LnF config item from Java installation.
   * @param pInfo LnF info structure from Java installation
   */
  public LookAndFeelConfigItem(UIManager.LookAndFeelInfo pInfo) {
    // Installed items take the LnF name as both name and display name and never carry a classpath
    // or version limit.
    name = ArgumentTool.nonNullArgument(pInfo, "pInfo").getName();
    displayName = name;
    className = pInfo.getClassName();
    classPath = null;
    installed = true;
    runtimeActivationSupported = true;
    minRequiredJavaVersion = null;
    supported = true;
  }
  
  /**
   * get config name of look-and-feel.
   * @return config name of look-and-feel
   */
  public final String getName() {
    return name;
  }

  /**
   * get display name of look-and-feel.
   * @return display name of look-and-feel
   */
  public final String getDisplayName() {
    return displayName;
  }
  
  /**
   * get class name of look-and-feel.
   * @return class name of look-and-feel
   */
  public final String getClassName() {
    return className;
  }
  
  /**
   * get class path of look-and-feel.
   * @return class path of look-and-feel; otherwise {@code null}
   */
  public final String getClassPath() {
    return classPath;
  }

  /**
   * get or create class loader for this LnF.
   * @return the class loader of this instance
   */
  public final synchronized ClassLoader getClassLoader() {

    if (classLoader == null) {
      // The context loader of the first calling thread becomes the parent and is cached for all
      // later calls.
      ClassLoader baseLoader = Thread.currentThread().getContextClassLoader();
      if ((classPath != null) && (classPath.length() > 0)) {
        if (log.isDebugEnabled()) {
          log.debug("- building URL classloader for LnF " + getName());
        }
        // Entries use the platform path separator, e.g. ":" on Unix, so a config written on one
        // system may not split correctly on another.
        String[] pathEntries = classPath.split(File.pathSeparator);
        final ArrayList<URL> urls = new ArrayList<URL>(pathEntries.length);
        for (String currPathEntry : pathEntries) {
          // Empty entries, e.g. from "a.jar::b.jar", are skipped silently.
          if (currPathEntry.length() > 0) {
            // Variables are expanded per entry, which requires the global application instance to
            // exist.
            String expandedPathEntry = Application.getAppInstance().expandVariablesSafe(currPathEntry);
            File f = new File(expandedPathEntry).getAbsoluteFile();
            // Missing entries are skipped with a warning; if none remain, the plain context loader
            // is used.
            if (f.exists()) {
              try {
                URL currUrl = f.toURL();
                urls.add(currUrl);
                if (log.isDebugEnabled()) {
                  log.debug("  using LnF classpath URL: " + currUrl);
                }
              } catch (MalformedURLException pExc) {
                log.warn("ignoring invalid LnF classpath entry: '" + currPathEntry + "'");
              }
            } else {
              log.warn("ignoring inexistent LnF classpath entry: '" + currPathEntry + "'");
            }
          }
        }
        final int count = urls.size();
        final ClassLoader parent = baseLoader;
        if (count > 0) {
          // The loader is created in a privileged block so it works under a security manager that
          // restricts class loader creation to this code.
          baseLoader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
            public URLClassLoader run() {
              return new URLClassLoader(urls.toArray(new URL[count]), parent);
            }
          });
        }
      }
      // Cached even when it is just the context loader, so later calls never rebuild it.
      classLoader = baseLoader;
    }
    return classLoader;
  }

  /**
   * has this item been derived from the Java installation?
   * @return {@code true} if item was derived from Java installation
   */
  public final boolean isInstalled() {
    return installed;
  }
  
  /**
   * does this LnF support runtime activation?
   * @return {@code true} if it is assumed that the LnF can be activated at runtime
   */
  public final boolean isRuntimeActivationSupported() {
    return runtimeActivationSupported;
  }
  
  /**
   * get the minimal required Java version for this LnF.
   * @return actual minimal Java version to use this LnF,
   *         or {@code null} if the version is not assumed to
   *         be critical at all
   */
  public final Version getMinRequiredJavaVersion() {
    return minRequiredJavaVersion;
  }

  /**
   * does current Java implementation support this LnF?
   * @return {@code true} if actual Java runtime implementation supports this LnF
   */
  public final boolean isSupported() {
    return supported;
  }
  
  /**
   * get textual representation of item.
   * @return name to be shown in UI
   */
  @Override
  public String toString() {
  	return displayName;
  }
  
} // class LookAndFeelConfigItem
