/*
 * Keeps a registry of FileType objects by name and a lookup from file extension to type, filled
 * either by code or by reading mapping text. Types sit in an insertion-ordered list plus a name
 * map, and each extension points to one type; a later mapping replaces an earlier one. Each
 * mapping line names a type, created if absent, followed by whitespace-separated extensions.
 * Embedded mappings are read from a class resource named after the class. Lookups by file name go
 * through FileTool.getExtension, and directories map to no type.
 */
package net.brirodor.gui.widget;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import net.brirodor.util.FileTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;

/**
 * Maps file types to file extensions
 */
public class FileTypeMap
{
  private final static Logger LOG = Logger.getLogger(FileTypeMap.class);
    
  private final static String MIMETYPES_SUFFIX = ".mimetypes";

  /**
   * Kept in order of registration; every path that adds here also adds to typesByName.
   */
  private ArrayList<FileType> types;
  private HashMap<String, FileType> typesByName;
  private HashMap<String, FileType> typesByExtension;
    
  public FileTypeMap()
  {
    types = new ArrayList<FileType>();
    typesByName = new HashMap<String, FileType>();
    typesByExtension = new HashMap<String, FileType>();
  }
    
  public final boolean containsType(FileType type)
  { return typesByName.containsKey(type.getName()); }
  public final void addType(FileType type)
  {
    // Duplicates are found by name only, so a second type with the same name but different UI text
    // is dropped with a warning.
    if (!typesByName.containsKey(type.getName()))
    {
      types.add(type);
      typesByName.put(type.getName(), type);
    }
    else
      LOG.warn("ignoring double entry for type " + type.getName());
  }

  public final void mapExtensionToType(String extension, FileType type)
  {
    // Keys are stored trimmed and lowercased, so "  TXT " and "txt" address the same entry;
    // getTypeByExtension normalizes its argument the same way.
    extension = extension.trim().toLowerCase();
    if (extension.length() == 0)
      throw new IllegalArgumentException();
    // If a type with that name is already registered, the extension points to the registered
    // instance, not to the one passed in.
    FileType mappedType = typesByName.get(type.getName());
    if (mappedType == null)
    {
      types.add(type);
      typesByName.put(type.getName(), type);
      mappedType = type;
    }
    typesByExtension.put(extension, mappedType);
  }

  public final FileType getTypeByTypeName(String typename)
  {
    return typesByName.get(typename);
  }
  public final FileType getTypeByExtension(String extension)
  {
    // A null extension goes on to a HashMap lookup with a null key, which returns null.
    if (extension != null)
      extension = extension.trim().toLowerCase();
    return typesByExtension.get(extension);
  }
  public final FileType getTypeByFileName(String filename)
  { return getTypeByExtension(FileTool.getExtension(filename)); }
  public final FileType getTypeByFile(File file)
  { return (file.isDirectory() ? null : getTypeByFileName(file.getName())); }
    
  public final void load(InputStream in)
  throws IOException
  {
    try
    {
      HashMap<String, String> extMap = new HashMap<String, String>();
      // InputStreamReader without a charset decodes with the platform default.
      BufferedReader rd = new BufferedReader(new InputStreamReader(in));
      String line = rd.readLine();
      while (line != null)
      {
        line = line.trim();
        // Blank lines and lines starting with # are skipped. For example, "text txt log" registers
        // type text if it is new and maps txt and log to it.
        if (line.length() > 0 && !line.startsWith("#"))
        {
          String[] fields = line.split("\\s+");
          String typename = fields[0];
          FileType type = typesByName.get(typename);
          if (type == null)
          {
            // Types created from the file have no UI class, so getUIName returns the type name
            // itself.
            type = new FileType(typename, null, typename);
            types.add(type);
            typesByName.put(typename, type);
            if (LOG.isDebugEnabled())
              LOG.debug(typename + " added");
          }
          for (int fidx = 1; fidx < fields.length; fidx++)
          {
            // Extensions read from the file keep their case after unquoting; they are not trimmed
            // and lowercased as in mapExtensionToType.
            String extension = StringTool.unquote(fields[fidx]);
            typesByExtension.put(extension, type);
            // extMap covers only this call, so an extension that clashes with a mapping from an
            // earlier load or from mapExtensionToType is replaced without a warning.
            if (extMap.containsKey(extension))
              LOG.warn("double mapping for extension " + extension);
            else
            if (LOG.isDebugEnabled())
              LOG.debug(typename + " mapped to extension '" + extension + "'");
            extMap.put(extension, extension);
          }
        }
        line = rd.readLine();
      }
    }
    finally
    {
      // The caller's stream is closed here on every path, including read errors.
      in.close();
    }
  }

  public final void loadEmbeddedMapping(Class clazz)
  {
    // Class.getResourceAsStream resolves this relative name against clazz's package.
    String mapname = JavaTool.getPureClassName(clazz) + MIMETYPES_SUFFIX;
    InputStream in = clazz.getResourceAsStream(mapname);
    if (in != null)
    {
      try
      { load(in); }
      catch (IOException e)
      { LOG.error("error loading embedded mapping: " + e, e); }
    }
    else
      LOG.warn("embedded mapping not found: " + mapname);
  }
    
  //
  // embedded mappings
  //
  public final void loadDefaultEmbeddedMapping()
  {
    loadEmbeddedMapping(FileTypeMap.class);
  }
  public final void loadClassEmbeddedMapping()
  {
    // Uses the runtime class, so a subclass loads its own mapping resource from its own package.
    loadEmbeddedMapping(this.getClass());
  }
}
