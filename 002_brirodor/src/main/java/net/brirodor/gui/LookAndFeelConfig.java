package net.brirodor.gui;

import java.util.Collection;
import java.util.Properties;

import javax.swing.UIManager;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.Logger;
import net.brirodor.util.Platform;
import net.brirodor.util.PropertyData;
import net.brirodor.util.ReadOnlyMap;
import net.brirodor.util.ShieldableLinkedHashMap;
import net.brirodor.util.Version;
import net.brirodor.util.VersionImpl;

/**
 * override system dependent look-and-feel configuration from within Java code.
 * <p>Configuration file syntax is the same as usual property file syntax:
 * with the following properties defined:<p><b>Add-On Look-And-Feels</b>
 * <pre>
 * # definition of add-on lnfs, separated by comma
 * LookAndFeelConfigs=First,Second
 * 
 * # first look-and-feel definition
 * LookAndFeelConfig.First.name=First Style
 * LookAndFeelConfig.First.class=example.first.FirstLookAndFeel
 * LookAndFeelConfig.First.classpath=/usr/local/lib/first.jar
 * LookAndFeelConfig.First.runtime=true
 * LookAndFeelConfig.First.java-ver=1.7.0
 * 
 * # second look-and-feel definition
 * LookAndFeelConfig.Second.name=Second Style
 * LookAndFeelConfig.Second.class=example.second.SecondLookAndFeel
 * LookAndFeelConfig.Second.classpath=c:\tools\second\second.jar
 * </pre>
 *
 * @see UIManager
 */
public final class LookAndFeelConfig extends PropertyData {

  /**
   * extension of my file format.
   */
  public static final String EXTENSION = ".properties";
  /**
   * comment for my file format.
   */
  public static final String FORMAT_COMMENT = "BriroDor Look-and-Feel Configuration";
  
  /**
   * logger for this class.
   */
  private static final Logger log = Logger.getLogger(LookAndFeelConfig.class);
  
  /**
   * key for main config: comma separated list of Look-and-Feel config keys.
   */
  private static final String configsKey = "LookAndFeelConfigs";
  /**
   * key for LnF config property.
   */
  private static final String keyPrefix = "LookAndFeelConfig.";
  /**
   * key for LnF display name.
   */
  private static final String nameSuffix = ".name";
  /**
   * key for LnF class name.
   */
  private static final String classSuffix = ".class";
  /**
   * key for LnF class path.
   */
  private static final String classPathSuffix = ".classpath";
  /**
   * key for LnF runtime flag.
   */
  private static final String runtimeSuffix = ".runtime";
  /**
   * key for LnF minimal Java version.
   */
  private static final String javaVersionSuffix = ".java-ver";

  /**
   * actual items.
   */
  private final ShieldableLinkedHashMap<String, LookAndFeelConfigItem> items;

  /**
   * create look-and-feel config without an actual file binding.
   */
  public LookAndFeelConfig() {
    super(EXTENSION, FORMAT_COMMENT);
    this.items = new ShieldableLinkedHashMap<String, LookAndFeelConfigItem>();
  }

  /**
   * create a look-and-feel config.
   * @param pFileName name of file to be read / written on load / save
   */
  public LookAndFeelConfig(String pFileName) {
    super(pFileName, FORMAT_COMMENT);
    this.items = new ShieldableLinkedHashMap<String, LookAndFeelConfigItem>();
  }

  /**
   * get read-only map of (user) preconfigured items.
   * @return read-only set of items
   */
  public final ReadOnlyMap<String, LookAndFeelConfigItem> getItems() {
    return items;
  }

  /**
   * initialize to Java installation.
   * All items are removed and the system installed items are added.
   */
  public void initializeToSystemInstallation() {
    items.clear();
    // Installed LnFs are added first, so a configured item with the same class as one of them is
    // ignored.
    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
      addItem("installed", new LookAndFeelConfigItem(info));
    }
  }

  /**
   * add one item to list.
   * @param pType type of item to be added
   * @param pItem item to be added
   */
  private void addItem(String pType, LookAndFeelConfigItem pItem) {
    String className = pItem.getClassName();
    // Items are keyed by class name, so a duplicate is detected by class, not by name; the first
    // definition wins.
    LookAndFeelConfigItem blockingItem = items.get(className);
    if (blockingItem != null) {
      log.warn("ignoring multiple definition of look-and-feel '" + pItem.getName()
        + "' because its class is the same as that of '" + blockingItem.getName() + "'");
    } else {
      items.put(className, pItem);
      // Logging is guarded since it builds eight messages per item.
      if (log.isDebugEnabled()) {
        log.debug(pType + " look-and-feel:");
        log.debug("- name:  " + pItem.getDisplayName());
        log.debug("- class: " + pItem.getClassName());
        log.debug("- path:  " + pItem.getClassPath());
        log.debug("- runt.: " + pItem.isRuntimeActivationSupported());
        log.debug("- jver.: " + pItem.getMinRequiredJavaVersion());
        log.debug("  JRE:   " + Platform.JAVA_RUNTIME_VERSION);
        log.debug("- supp.: " + pItem.isSupported());
      }
    }
  }

  /**
   * load from properties.
   * <p>The items are reset to the Java installation first,
   * then all configured look-and-feels are added.
   * @param p Properties to read look-and-feel definitions from
   */
  public void loadFrom(Properties p) {
    // Loading always starts from the system list, so items from earlier loads are discarded.
    initializeToSystemInstallation();
    String lnfKeys = p.getProperty(configsKey);
    if ((lnfKeys != null) && (lnfKeys.length() > 0)) {
      // Keys are split on plain commas; whitespace around them is trimmed below and blank entries
      // are skipped.
      String[] keys = lnfKeys.split(",");
      if (log.isDebugEnabled()) {
        log.debug("look-and-feel config: " + keys.length + ": " + lnfKeys);
      }
      for (String currItemKey : keys) {
        String nonemptyItemKey = ArgumentTool.nonEmptyWhenTrimmedOrNull(currItemKey);
        if (nonemptyItemKey == null) {
          log.warn("ignoring empty look-and-feel name '" + currItemKey + "'");
          continue;
        }
        // Example: key "First" gives properties such as "LookAndFeelConfig.First.name".
        String fullKey = keyPrefix + nonemptyItemKey;
        String name = ArgumentTool.nonEmptyWhenTrimmedOrNull(p.getProperty(fullKey + nameSuffix));
        // Items missing a display name or class name are skipped with a warning rather than
        // failing the whole load.
        if (name == null) {
          log.warn("display name not found for look-and-feel: " + nonemptyItemKey);
          continue;
        }
        String className = ArgumentTool.nonEmptyWhenTrimmedOrNull(p.getProperty(fullKey + classSuffix));
        if (className == null) {
          log.warn("class name not found for look-and-feel: " + nonemptyItemKey);
          continue;
        }
        String classPath = ArgumentTool.nonEmptyWhenTrimmedOrNull(p.getProperty(fullKey + classPathSuffix));
        VersionImpl javaVersion = null;
        String javaVersionString = ArgumentTool.nonEmptyWhenTrimmedOrNull(p.getProperty(fullKey + javaVersionSuffix));
        if (javaVersionString != null) {
          try {
            // An unparseable version leaves javaVersion null, which makes the item count as
            // supported.
            javaVersion = new VersionImpl(javaVersionString);
          } catch (IllegalFormatException pExc) {
            log.warn("ignoring illegal version: '" + javaVersionString + "'");
          }
        }
        String runtimeActivation = ArgumentTool.nonEmptyWhenTrimmedOrNull(p.getProperty(fullKey + runtimeSuffix));
        addItem("configured",
          new LookAndFeelConfigItem(
            nonemptyItemKey,
            name,
            className,
            classPath,
            runtimeActivation == null ?
              true : Boolean.valueOf(runtimeActivation).booleanValue(),
            javaVersion));
      } // for (all LnF config item keys)
    } // if (list of LnF config items isn't empty)
  }
  
  /**
   * save all items into the given properties.
   * @param p Properties to store the look-and-feel definitions in
   */
  public void saveInto(Properties p) {
    // Installed items are written too, since items holds both kinds; the key list is joined with
    // ", ", which loading trims back.
    StringBuilder keys = new StringBuilder();
    for (LookAndFeelConfigItem currItem : (Collection<LookAndFeelConfigItem>) (Collection) items.values()) {
      // The item name becomes the property key, so installed items are stored under their
      // installed name.
      String key = currItem.getName();
      if (keys.length() > 0) {
        keys.append(", ");
      }
      keys.append(key);
      String fullKey = keyPrefix + key;
      p.setProperty(fullKey + nameSuffix, currItem.getDisplayName());
      p.setProperty(fullKey + classSuffix, currItem.getClassName());
      saveOrClearStringProperty(p, fullKey + classPathSuffix, currItem.getClassPath());
      saveOrClearStringProperty(p,
        fullKey + runtimeSuffix,
        currItem.isRuntimeActivationSupported() ? null : "false");
      Version javaVersion = currItem.getMinRequiredJavaVersion();
      saveOrClearStringProperty(p,
        fullKey + javaVersionSuffix,
        javaVersion == null ? null : javaVersion.toString());
    }
    p.setProperty(configsKey, keys.toString());
  }
  
} // class LookAndFeelConfig
