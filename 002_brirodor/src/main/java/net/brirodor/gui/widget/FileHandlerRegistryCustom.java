/*
 * Answers file handler questions from three configurable maps and falls back to the base registry
 * when they have no answer. Name lookups check the file type map and the default handler map
 * first. Handler and operation candidates come from walking every type in the handler type map and
 * testing its file type and operation support. Results are gathered into a list, with a HashMap
 * used as a seen set so each entry appears once, then sorted by descending priority. Directories
 * bypass the custom maps and go straight to the base class.
 */
package net.brirodor.gui.widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import net.brirodor.util.Logger;

/**
 * Customized registry containing all settings about what to handle with which
 * handler. This class does not check handler availability, so
 * the mapping methods may return unavailable handler types.
 * 
 * All getPossibleXXX methods return arrays which are guaranteed to be sorted
 * descending according to the value of the priority field of the returned
 * objects.
 */
public class FileHandlerRegistryCustom extends FileHandlerRegistryBase {

    private static final Logger LOG = Logger
            .getLogger(FileHandlerRegistryCustom.class);

    /**
     * Name-to-file-type rules, checked before the base class in getFileType.
     */
    private FileTypeMap fileTypeMap;

    /**
     * Every registered handler type. The candidate searches walk it in its own order, and
     * getHandlerTypeByName looks names up in it.
     */
    private FileHandlerTypeMap handlerTypeMap;

    /**
     * Default handler per file name or per file type, consulted first in the default and candidate
     * lookups.
     */
    private FileHandlerMap defaultHandlerMap;

    public FileHandlerRegistryCustom() {
        this(FileHandlerRegistryCustom.class);
    }

    public FileHandlerRegistryCustom(Class pClass) {
        this(pClass.getClassLoader());
    }

    /**
     * The class loader goes to the handler type map, which uses it to load handler classes by
     * name. The other two maps start empty, so until they are filled, name lookups fall through to
     * the base class.
     */
    public FileHandlerRegistryCustom(ClassLoader pClassLoader) {
        fileTypeMap = new FileTypeMap();
        handlerTypeMap = new FileHandlerTypeMap(pClassLoader);
        defaultHandlerMap = new FileHandlerMap();
    }

    /**
     * Returns the live map rather than a copy, so changes the caller makes affect later lookups.
     */
    public final FileTypeMap getFileTypeMap() {
        return fileTypeMap;
    }

    public final FileHandlerTypeMap getFileHandlerTypeMap() {
        return handlerTypeMap;
    }

    public final FileHandlerMap getFileHandlerMap() {
        return defaultHandlerMap;
    }

    //
    // File type interface methods
    //

    public FileType getFileType(String pFileName) {
        // A match in the custom map wins; only a null result is delegated to the base registry.
        FileType result = fileTypeMap.getTypeByFileName(pFileName);
        if (result != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("file type of name '" + pFileName + "' is: " + result);
            }
            return result;
        } else {
            return super.getFileType(pFileName);
        }
    }

    //
    // FileHandlerType interface methods
    //

    public FileHandlerType getDefaultHandlerType(String pFileName) {
        FileHandlerType result = defaultHandlerMap
                                    .getDefaultHandlerType(pFileName);
        if (result != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("default handler for name '" + pFileName + "' is: "
                                + result);
            }
            return result;
        } else {
            return super.getDefaultHandlerType(pFileName);
        }
    }

    public FileHandlerType getDefaultHandlerType(File pFile) {
        // Directories are left entirely to the base registry. For plain files only the last name
        // part matters, so /a/x.txt and /b/x.txt get the same answer.
        if (pFile.isDirectory()) {
            return super.getDefaultHandlerType(pFile);
        }
        return getDefaultHandlerType(pFile.getName());
    }

    /**
     * Unlike the name-based variant, this has no fallback to the base class: a type with no entry
     * yields null.
     */
    public FileHandlerType getDefaultHandlerType(FileType pType) {
        FileHandlerType result = defaultHandlerMap
                                    .getDefaultHandlerType(pType);
        if (LOG.isDebugEnabled()) {
            LOG.debug("default handler for type '" + pType + "' is: " + result);
        }
        return result;
    }

    /**
     * Operations of this name's default handler are added first; collectPossibleOperations then
     * adds those of every other handler that supports the resolved file type. Arrays.sort keeps
     * equal elements in their order, so on a priority tie the default handler's operations stay in
     * front.
     */
    public FileOperation[] getPossibleOperations(String pFileName) {
        ArrayList supported = new ArrayList();
        HashMap lookup = new HashMap();
        FileHandlerType defaultHandler = defaultHandlerMap
                                            .getDefaultHandlerType(pFileName);
        if (defaultHandler != null) {
            addSupportedOperations(defaultHandler, supported, lookup);
        }
        return collectPossibleOperations(getFileType(pFileName), supported,
                                        lookup, "name '" + pFileName);
    }

    public FileOperation[] getPossibleOperations(File pFile) {
        if (pFile.isDirectory()) {
            return super.getPossibleOperations(pFile);
        }
        return getPossibleOperations(pFile.getName());
    }

    /**
     * Starts from empty collections, so only handlers matching the type contribute; no
     * name-specific default handler takes part.
     */
    public FileOperation[] getPossibleOperations(FileType pType) {
        return collectPossibleOperations(pType, new ArrayList(), new HashMap(),
                                        "type '" + pType);
    }

    private void addSupportedOperations(
            FileHandlerType pType,
            ArrayList pSupportedList,
            HashMap pLookup) {
        // The HashMap serves as a seen set keyed on the operation's equals and hashCode. An
        // operation offered by two handlers appears once, at the position of its first offer.
        FileOperation[] operations = pType.getSupportedOperations();
        for (int i = 0; i < operations.length; i++) {
            FileOperation op = operations[i];
            if (!pLookup.containsKey(op)) {
                pSupportedList.add(op);
                pLookup.put(op, op);
            }
        }
    }

    private FileOperation[] collectPossibleOperations(
            FileType pType,
            ArrayList pSupportedList,
            HashMap pLookup,
            String pMsg) {
        // The global default handler is skipped in this scan, so its operations appear only if it
        // was added beforehand as the name's default handler.
        FileHandlerType defaultHandlerType = FileHandlerType
                                                .getDefaultHandlerType();
        Iterator typeIt = handlerTypeMap.getHandlerTypes();
        while (typeIt.hasNext()) {
            FileHandlerType type = (FileHandlerType) typeIt.next();
            if (!type.equals(defaultHandlerType) && type.isTypeSupported(pType)) {
                addSupportedOperations(type, pSupportedList, pLookup);
            }
        }
        // When no handler matches, EXAMINE is offered alone, so the returned array is never empty.
        if (pSupportedList.size() == 0) {
            pSupportedList.add(FileOperation.EXAMINE);
        }
        FileOperation[] operations = new FileOperation[pSupportedList.size()];
        pSupportedList.toArray(operations);
        // sort descending by priority
        Arrays.sort(operations, new Comparator<FileOperation>() {
            public int compare(FileOperation pX, FileOperation pY) {
                Integer xPriority = pX.getPriority();
                return Integer.valueOf(pY.getPriority())
                                .compareTo(xPriority);
            }
        });
        if (LOG.isDebugEnabled()) {
            LOG.debug("possible operations for " + pMsg + "' are: "
                            + toString(operations));
        }
        return operations;
    }

    public FileHandlerType[] getPossibleHandlerTypes(
            String pFileName,
            FileOperation pOperation) {
        ArrayList candidates = new ArrayList();
        HashMap lookup = new HashMap();
        FileHandlerType defaultHandler = defaultHandlerMap
                                            .getDefaultHandlerType(pFileName);
        // The name's default handler leads the candidates only when it can perform the requested
        // operation. Its lookup entry then stops collectPossibleHandlerTypes from adding it a
        // second time.
        if (defaultHandler != null && defaultHandler.isOperationSupported(pOperation)) {
            candidates.add(defaultHandler);
            lookup.put(defaultHandler, defaultHandler);
        }
        return collectPossibleHandlerTypes(getFileType(pFileName), pOperation,
                                            candidates, lookup, "name '"
                                                    + pFileName);
    }

    public FileHandlerType[] getPossibleHandlerTypes(File pFile, FileOperation pOp) {
        if (pFile.isDirectory()) {
            return super.getPossibleHandlerTypes(pFile, pOp);
        }
        return getPossibleHandlerTypes(pFile.getName(), pOp);
    }

    public FileHandlerType[] getPossibleHandlerTypes(FileType pType, FileOperation pOp) {
        return collectPossibleHandlerTypes(pType, pOp,
                                            new ArrayList(), new HashMap(),
                                            "type '" + pType);
    }

    private FileHandlerType[] collectPossibleHandlerTypes(
            FileType pType,
            FileOperation pOperation,
            ArrayList pSupportedList,
            HashMap pLookup,
            String pMsg) {
        FileHandlerType defaultHandlerType = FileHandlerType
                                                .getDefaultHandlerType();

        // 1) add the default handler of the file type
        FileHandlerType defaultForType = getDefaultHandlerType(pType);
        if (defaultForType != null && !pLookup.containsKey(defaultForType)
                && defaultForType.isOperationSupported(pOperation)) {
            pSupportedList.add(defaultForType);
            pLookup.put(defaultForType, defaultForType);
        }
        // 2) add remaining handlers
        Iterator typeIt = handlerTypeMap.getHandlerTypes();
        while (typeIt.hasNext()) {
            FileHandlerType type = (FileHandlerType) typeIt.next();
            // Here the global default handler is not excluded, so it joins the list if it is
            // registered and supports both the type and the operation.
            if (!pLookup.containsKey(type) && type.isTypeSupported(pType)
                    && type.isOperationSupported(pOperation)) {
                pSupportedList.add(type);
                pLookup.put(type, type);
            }
        }
        // The global default handler is the fallback only when nothing else qualified and it can
        // perform the operation.
        if (pSupportedList.size() == 0
                && defaultHandlerType.isOperationSupported(pOperation)) {
            pSupportedList.add(defaultHandlerType);
        }
        if (pSupportedList.size() == 0) {
            pSupportedList.add(defaultForType);
        }
        FileHandlerType[] result = new FileHandlerType[pSupportedList.size()];
        pSupportedList.toArray(result);
        // sort descending by priority
        Arrays.sort(result, new Comparator<FileHandlerType>() {
            public int compare(FileHandlerType pX, FileHandlerType pY) {
                Integer xPriority = pX.getPriority();
                return Integer.valueOf(pY.getPriority())
                                .compareTo(xPriority);
            }
        });

        if (LOG.isDebugEnabled()) {
            LOG.debug("possible handler types for " + pMsg + "' and operation '"
                            + pOperation + "' are: " + toString(result));
        }
        return result;
    }

    /**
     * Returns the types in registration order. The array is new on each call, so a caller sorting
     * it does not disturb the map.
     */
    public FileHandlerType[] getAllHandlerTypes() {
        ArrayList sortedTypes = new ArrayList();
        Iterator it = handlerTypeMap.getHandlerTypes();
        while (it.hasNext()) {
            sortedTypes.add(it.next());
        }
        FileHandlerType[] result = new FileHandlerType[sortedTypes.size()];
        sortedTypes.toArray(result);
        return result;
    }

    /**
     * The custom map wins on a name clash; the base registry is asked only for names not
     * registered here.
     */
    public FileHandlerType getHandlerTypeByName(String pName) {
        FileHandlerType result = handlerTypeMap.getTypeByTypeName(pName);
        if (result == null) {
            result = super.getHandlerTypeByName(pName);
        }
        return result;
    }
}
