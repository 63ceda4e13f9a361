/*
 * Describes one handler implementation class. Its display name and icon come from resources beside
 * that class. Its supported file type patterns, operations and priority come from a properties
 * file named after the class, read once in the constructor. Registries call isTypeSupported and
 * isOperationSupported to choose candidates and sort them by getPriority. Equality and hashing
 * depend only on the handler class, so two instances for the same class count as one in maps and
 * seen sets even when their priorities differ.
 */
package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalIconFactory;

import net.brirodor.gui.navigation.NavigationInfo;
import net.brirodor.gui.navigation.NavigationStructureXmlHelper;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Describes a file handler implementation, what it can do, what files it can
 * handle and what icon to display.
 * 
 * Each file handler type consists of a {@code FileHandler} implementation
 * class together with a property file which defines the supported file
 * types, operations and priority.
 * 
 */
public final class FileHandlerType {

    private static final Logger LOG = Logger.getLogger(FileHandlerType.class);
    private static final String PROPERTIES_SUFFIX = ".properties";
    private static final String SUPPORTED_FILE_TYPES_KEY =
            "supported_file_types";
    private static final String SUPPORTED_OPERATIONS_KEY =
            "supported_operations";
    private static final String PRIORITY_KEY = "priority";
    /**
     * Used when the priority key is missing or is not an integer.
     */
    private static final int DEFAULT_PRIORITY = 10;

    // ////////////////////////////////////////////////////////////////////////
    // instance members 
    // ////////////////////////////////////////////////////////////////////////
    
    private Class handlerClass;

    /**
     * Resource keys resolved through Message against the handler class; the constructor fixes them
     * to handler_name and handler_icon.
     */
    private String nameKey;

    private String iconKey;

    /**
     * The icon image holding device.
     */
    private transient Icon icon;

    /**
     * Patterns of the file type names this handler can handle.
     */
    private String[] supportedFileTypes;

    /**
     * An array containing the operations this handler class is able to
     * process.
     */
    private FileOperation[] supportedOperations;

    /**
     * Value defining a priority for the handler type.
     * Higher values indicate higher priority.
     * Default value is 10;
     */
    private int priority;

    // ////////////////////////////////////////////////////////////////////////
    // constructors
    // ////////////////////////////////////////////////////////////////////////

    public FileHandlerType(Class pClass) throws IllegalArgumentException {
        if (pClass == null) {
            throw new IllegalArgumentException();
        }
        handlerClass = pClass;
        nameKey = "handler_name";
        iconKey = "handler_icon";
        // Configuration is read eagerly. A missing or broken properties file only logs a warning
        // and leaves an object that supports nothing.
        loadConfiguration();
    }

    @Override
    public final boolean equals(Object pX) {
        if (pX == this) {
        	return true;
        } if (pX == null || getClass() != pX.getClass()) {
            return false;
        }
        return isEqual(pX);
    }

    protected boolean isEqual(Object pX) {
    	FileHandlerType x = (FileHandlerType) pX;
        // Only the handler class is compared; priority, patterns and operations are ignored.
        return (EqualTool.equals(handlerClass, x.handlerClass));
    }

    @Override
    public final int hashCode() {
        // Built from the same single field as isEqual, so equal instances hash alike.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return HashTool.compute(handlerClass);
    }

    @Override
    public String toString() {
        // Lists and log messages therefore show the localized name, not the class name.
        return getUIName();
    }

    /**
     * Gets the handler class, never null.
     */
    public Class getHandlerClass() {
        return handlerClass;
    }

    //
    // UI metadata
    //

    public String getName() {
        return handlerClass.getName();
    }

    public String getUIName() {
        return new Message(handlerClass, nameKey).format();
    }

    public String getIconName() {
        return new Message(handlerClass, iconKey).format();
    }

    /**
     * Loaded on first request and then cached; synchronized so concurrent first callers do not
     * each load it.
     */
    public synchronized Icon getIcon() {
        if (icon == null) {
            icon = loadIcon();
        }
        return icon;
    }

    //
    // support operations
    //

    /**
     * Returns {@code true}, if this handler supports the given
     * file type.
     */
    public boolean isTypeSupported(FileType pType) {
        boolean result = false;
        // Stops at the first matching pattern. String.matches needs the whole type name to match,
        // so a pattern txt rejects the name txt2 while txt.* accepts it.
        for (int i = 0; i < supportedFileTypes.length && !result; i++) {
            result = pType.getName().matches(supportedFileTypes[i]);
        }
        return result;
    }

    public boolean isOperationSupported(FileOperation pOperation) {
        boolean result = false;
        // Matches by equals, so the built-in EXAMINE, VIEW and EDIT constants and the custom
        // operations created during loading are found alike.
        for (int i = 0; i < supportedOperations.length && !result; i++) {
            result = pOperation.equals(supportedOperations[i]);
        }
        return result;
    }

    public final FileOperation[] getSupportedOperations() {
        // return a copy so the internal array stays unchanged
        return supportedOperations.clone();
    }

    //
    // application help
    //

    public NavigationInfo buildApplicationHelpNavigationInfo() {
        return NavigationStructureXmlHelper.buildNavigationInfo(
                getHandlerClass(), getUIName());
    }

    //
    // static helper methods
    //

    public static FileHandlerType getDefaultHandlerType() {
        // Both static helpers are tied to FileHandlerViewFileInfo, which supplies the fallback
        // type and the fallback handler.
        return FileHandlerViewFileInfo.getDefaultHandlerType();
    }

    public static FileHandler createDefaultHandler() {
        return new FileHandlerViewFileInfo();
    }

    //
    // priority
    //

    public final int getPriority() {
        return priority;
    }

    /**
     * Priority plays no part in equals or hashCode, so an instance can be re-prioritised while it
     * sits in a registry's maps.
     */
    public final void setPriority(int pPriority) {
        priority = pPriority;
    }

    /**
     * Loads references and configuration data of this class
     * from a properties file.
     */
    private void loadConfiguration() {

        // The properties file is resolved relative to the handler class's package.
        String propFileName = JavaTool.getPureClassName(handlerClass)
                + PROPERTIES_SUFFIX;

        InputStream is = handlerClass.getResourceAsStream(propFileName);
        if (is != null) {
            try {
                Properties props = new Properties();
                props.load(is);
                // file types
                String fileTypes = props.getProperty(
                    SUPPORTED_FILE_TYPES_KEY);
                if (fileTypes != null) {
                    // Whitespace separates patterns; for example, "txt log" gives two patterns.
                    supportedFileTypes = fileTypes.split("\\s+");
                }
                // operations
                String operationsStr = props.getProperty(
                        SUPPORTED_OPERATIONS_KEY);
                if (operationsStr != null) {
                    // Each word becomes one operation. For example, "view edit zip" gives VIEW,
                    // EDIT and a custom operation built from zip and the handler class.
                    String[] operations = operationsStr.split("\\s+");
                    supportedOperations = new FileOperation[operations.length];
                    for (int i = 0; i < operations.length; i++) {
                        String operName = operations[i];
                        if ("examine".equals(operName)) {
                            supportedOperations[i] = FileOperation.EXAMINE;
                        } else if ("view".equals(operName)) {
                            supportedOperations[i] = FileOperation.VIEW;
                        } else if ("edit".equals(operName)) {
                            supportedOperations[i] = FileOperation.EDIT;
                        } else {
                            supportedOperations[i] = new FileOperation(
                                operName, handlerClass, operName, 40);
                        }
                    }
                }
                // priority
                String priorityStr = props.getProperty(PRIORITY_KEY);
                if (priorityStr != null) {
                    try {
                        // For example, "20" gives 20, while "high" logs a warning and gives 10.
                        priority = Integer.parseInt(priorityStr);
                    } catch (Exception e) {
                        LOG.warn("ignoring invalid priority value: '"
                                        + priorityStr + "'", e);
                        priority = DEFAULT_PRIORITY;
                    }
                } else {
                    priority = DEFAULT_PRIORITY;
                }
            } catch (IOException e) {
                // When reading fails, the rest is never parsed and priority keeps Java's default
                // of 0 rather than DEFAULT_PRIORITY; the same holds when the file is missing.
                LOG.error("error loading handler configuration: " + e, e);
            }
        } else {
            LOG.warn("handler configuration not found: " + propFileName);
        }
        // Empty arrays let the support checks return false instead of failing on null.
        if (supportedFileTypes == null) {
            // class contract
            supportedFileTypes = new String[0];
        }
        if (supportedOperations == null) {
            // class contract
            supportedOperations = new FileOperation[0];
        }
    }

    /**
     * Searches in order for the resource named by the handler_icon message relative to the handler
     * class, then possibly a PNG named after the handler class, then a PNG named after
     * FileHandlerType. Metal's built-in 16-pixel file icon is the last resort, so the result is
     * never null.
     */
    private Icon loadIcon() {
        Icon result = null;
        Message msg = new Message(handlerClass, iconKey);
        String iconName = msg.format();
        InputStream is = handlerClass.getResourceAsStream(iconName);
        if (is == null) {
            String defIconName = JavaTool.getPureClassName(handlerClass)
                                        + ".png";
            if (!iconKey.equals(defIconName)) {
                LOG.warn("icon '" + iconName + "' not found for handler "
                        + handlerClass.getName() + " trying '" + defIconName
                        + "'");
                is = handlerClass.getResourceAsStream(defIconName);
            }
        }
        if (is == null) {
            Class classOfIcon = FileHandlerType.class;
            // a default icon
            LOG.warn("no specific icon found for handler "
                    + handlerClass.getName() + " trying "
                    + classOfIcon.getName() + ".png");
            is = classOfIcon.getResourceAsStream(
                    JavaTool.getPureClassName(classOfIcon) + ".png");
        }
        if (is != null) {
            try {
                // An IOException leaves result null, which falls through to the built-in icon.
                result = new ImageIcon(ImageIO.read(is));
            } catch (IOException e) {
                LOG.error("error loading handler icon", e);
            }
        }
        if (result == null) {
            LOG.warn("no valid handler icon found, using default file icon");
            result = new MetalIconFactory.FileIcon16();
        }
        return result;
    }

}
