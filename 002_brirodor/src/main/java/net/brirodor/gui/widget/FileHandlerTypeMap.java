/*
 * Keeps registered handler types both in a list, which gives iteration its order, and in a map
 * keyed by name, which detects duplicates and serves lookups. The first entry for a name wins.
 * Types come from addType or from properties whose keys are handler class names loaded through the
 * stored class loader. Those properties are read from a caller's stream or from a properties
 * resource placed beside a class.
 */
package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import net.brirodor.util.EnumerationIterator;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;

/**
 * A map managing the mapping from handler type names to
 * {@code FileHandlerType} instances.
 * The first entry for a name is kept; all further entries with the same
 * name are discarded.
 * 
 */
public class FileHandlerTypeMap {

    private static final Logger LOG = Logger.getLogger(FileHandlerTypeMap.class);
    private static final String PROPERTIES_SUFFIX = ".properties";

    /**
     * Loads the handler classes named as property keys in load.
     */
    private ClassLoader classLoader;

    /**
     * addType and load always update both collections together.
     */
    private ArrayList<FileHandlerType> handlerTypeList = new ArrayList<FileHandlerType>();
    private HashMap<String, FileHandlerType> handlerTypesByName = new HashMap<String, FileHandlerType>();

    public FileHandlerTypeMap() {
        this(FileHandlerTypeMap.class);
    }

    public FileHandlerTypeMap(Class pClass) {
        this(pClass.getClassLoader());
    }

    public FileHandlerTypeMap(ClassLoader pClassLoader) {
        if (pClassLoader == null) {
            throw new NullPointerException();
        }
        this.classLoader = pClassLoader;
    }

    //
    // public accessors
    //

    public final boolean containsType(FileHandlerType pType) {
        // Membership is decided by name, that is the handler class name, not by equals.
        return handlerTypesByName.containsKey(pType.getName());
    }

    /**
     * A live iterator in registration order; registering types while iterating it breaks the
     * iteration.
     */
    public final Iterator<FileHandlerType> getHandlerTypes() {
        return handlerTypeList.iterator();
    }

    //
    // public modifiers
    //

    public final void addType(FileHandlerType pType) {
        if (!handlerTypesByName.containsKey(pType.getName())) {
            handlerTypeList.add(pType);
            handlerTypesByName.put(pType.getName(), pType);
        } else {
            // duplicate mapping
            LOG.warn("ignoring double entry for type " + pType.getName());
        }
    }

    public final FileHandlerType getTypeByTypeName(String pTypeName) {
        return handlerTypesByName.get(pTypeName);
    }

    public final void load(Properties pProps) {
        // Keys arrive in the Properties enumeration order, not necessarily file order, and that is
        // the order handlers are registered in.
        Iterator it = EnumerationIterator.createUnchecked(pProps.propertyNames());
        while (it.hasNext()) {
            String name = (String) it.next();
            // checking for double entry
            FileHandlerType existing = handlerTypesByName.get(name);
            if (existing == null) {
                try {
                    // The key is the class name; the value is read only for the error message. A
                    // class that is not found is logged and skipped, and the rest of the mapping
                    // still loads.
                    FileHandlerType type = new FileHandlerType(classLoader.loadClass(name));
                    handlerTypeList.add(type);
                    handlerTypesByName.put(name, type);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("added handler: " + name);
                    }
                } catch(ClassNotFoundException e) {
                    String clazzName = pProps.getProperty(name);
                    LOG.error("ignoring invalid handler type: "
                                + name + ", is " + clazzName
                                + " available?");
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ignoring double mapping for type: " + name);
                }
            }
        }
    }
    
    /**
     * Closes the stream in every case, including when parsing fails.
     */
    public final void load(InputStream pIn) throws IOException {
        try {
            Properties props = new Properties();
            props.load(pIn);
            load(props);
        } finally {
            pIn.close();
        }
    }

    public final void loadEmbeddedMapping(Class pClass) {
        String mappingName = JavaTool.getPureClassName(pClass) + PROPERTIES_SUFFIX;
        // The resource is looked up relative to the given class's package, for example
        // FileHandlerTypeMap.properties beside this class.
        InputStream in = pClass.getResourceAsStream(mappingName);
        if (in != null) {
            try {
                load(in);
            } catch (IOException e) {
                LOG.error("error loading embedded mapping: " + e, e);
            }
        } else {
            LOG.warn("embedded mapping not found: " + mappingName);
        }
    }

    public final void loadDefaultEmbeddedMapping() {
        loadEmbeddedMapping(FileHandlerTypeMap.class);
    }

    public final void loadClassEmbeddedMapping() {
        // Uses the runtime class, so a subclass reads its own mapping file rather than this
        // class's.
        loadEmbeddedMapping(getClass());
    }

}
