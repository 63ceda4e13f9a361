/*
 * Chooses a handler type for a file type or a file name. Entries come from mapFileTypeToHandler or
 * from a properties resource whose keys start with "default". Lookup by FileType falls back step
 * by step: exact type name, then the part before the first slash, then the loaded default, then
 * FileHandlerType.getDefaultHandlerType(). Lookup by file name uses only the extension as key and
 * returns null when nothing matches.
 */
package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import net.brirodor.util.FileTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;

public class FileHandlerMap
  {
    // class-local static final constants

    private static final Logger logger = Logger.getLogger(FileHandlerMap.class);

    private static final String PROPERTIES_EXTENSION = ".properties";


    // instance fields

    private FileHandlerType defaultHandlerType;

    /**
     * Keyed by type name; the file-name lookup uses the extension as the key, so it finds an entry
     * only when a type is named like the extension.
     */
    private HashMap<String, FileHandlerType> handlersByType = new HashMap<String, FileHandlerType>();


    // public methods

    public final void mapFileTypeToHandler (final FileType pFileType, final FileHandlerType pDefaultHandlerType)
      {
        // Null for either argument gives IllegalArgumentException; mapping the same type name
        // again replaces the earlier handler.
        if ((pFileType != null) && (pDefaultHandlerType != null))
          {
            this.handlersByType.put(pFileType.getName(), pDefaultHandlerType);
          }
        else
          {
            throw new IllegalArgumentException();
          }
      }

    public final FileHandlerType getDefaultHandlerType (final String pFilename)
      {
        // Returns null if no handler is mapped to the extension.

        final String extension = FileTool.getExtension(pFilename);
        return this.handlersByType.get(extension);
      }

    public final FileHandlerType getDefaultHandlerType (final FileType pFileType)
      {
        final String typeName = pFileType.getName();
        FileHandlerType handlerType = this.handlersByType.get(typeName);
        if (handlerType == null)
          {
            // For example, "text/xml" with no exact entry tries "text"; a name starting with a
            // slash has index 0 and skips this step.
            final int slashIndex = typeName.indexOf('/');
            if (slashIndex > 0)
              {
                String superTypeName = typeName.substring(0, slashIndex);
                handlerType = this.handlersByType.get(superTypeName);
              }
          }
        if (handlerType == null)
          {
            handlerType = this.defaultHandlerType;
          }
        if (handlerType == null)
          {
            handlerType = FileHandlerType.getDefaultHandlerType();
          }
        return handlerType;
      }


    // loads from an InputStream.

    public final void load (final InputStream pMapStream, FileHandlerTypeMap pHandlerTypeMap)
      throws IOException
      {
        // Null is rejected before the stream is touched, so in that case the stream is left open.
        if (pHandlerTypeMap == null)
          {
            throw new IllegalArgumentException();
          }

        try
          {
            final Properties p = new Properties();
            // The finally block closes the stream even when this read fails, and the IOException
            // still reaches the caller.
            p.load(pMapStream);

            Enumeration e = p.propertyNames();
            String key;
            String value;
            while (e.hasMoreElements())
              {
                key = (String)e.nextElement();
                value = p.getProperty(key);

                // Keys not starting with "default" are logged and skipped.
                if (!key.startsWith("default"))
                  {
                    logger.warn("unrecognized key in map: " + key);
                    continue;
                  }
                final String handlerTypeName = value;
                final FileHandlerType fileHandlerType = pHandlerTypeMap.getTypeByTypeName(handlerTypeName);
                if (fileHandlerType != null)
                  {
                    // Keys of at most eight characters set the fallback; longer keys drop their
                    // first eight characters, the word default plus one separator. For example,
                    // "default.text" yields "text" before StringTool.unquote is applied.
                    if (key.length() <= 8)
                      {
                        // With several such keys, the last one enumerated wins, and Properties
                        // gives no fixed enumeration order.
                        this.defaultHandlerType = fileHandlerType;
                        if (logger.isDebugEnabled())
                          {
                            logger.debug("setting default handler to " + fileHandlerType);
                          }
                      }
                    else
                      {
                        String mappedTypeName = StringTool.unquote(key.substring(8));
                        this.handlersByType.put(mappedTypeName, fileHandlerType);
                        if (logger.isDebugEnabled())
                          {
                            logger.debug("mapping '" + mappedTypeName + "' to handler " + fileHandlerType);
                          }
                      }
                  }
                else
                  {
                    // Unknown handler type names are skipped, so a bad line leaves any earlier
                    // mapping for that key intact.
                    logger.warn("ignoring unknown handler type: " + handlerTypeName);
                  }
              }
          }
        finally
          {
            pMapStream.close();
          }
      }

    /**
     * Loads the resource named after the class's pure name plus ".properties", relative to that
     * class. A missing resource only gives a warning, and an IOException is logged rather than
     * thrown.
     */
    public final void loadEmbeddedMapping (Class pClass, FileHandlerTypeMap pHandlerTypeMap)
      {
        final String mapFileName = JavaTool.getPureClassName(pClass) + PROPERTIES_EXTENSION;
        final InputStream mapStream = pClass.getResourceAsStream(mapFileName);
        if (mapStream != null)
          {
            try
              {
                this.load(mapStream, pHandlerTypeMap);
              }
            catch (IOException ioe)
              {
                logger.error("error loading embedded mapping: " + ioe, ioe);
              }
          }
        else
          {
            logger.warn("embedded mapping not found: " + mapFileName);
          }
      }

    public final void loadDefaultEmbeddedMapping (FileHandlerTypeMap pHandlerTypeMap)
      {
        this.loadEmbeddedMapping(FileHandlerMap.class, pHandlerTypeMap);
      }

    /**
     * Uses the runtime class, so a subclass reads its own file; loadDefaultEmbeddedMapping always
     * reads the one next to FileHandlerMap.
     */
    public final void loadClassEmbeddedMapping (FileHandlerTypeMap pHandlerTypeMap)
      {
        this.loadEmbeddedMapping(this.getClass(), pHandlerTypeMap);
      }
  }
