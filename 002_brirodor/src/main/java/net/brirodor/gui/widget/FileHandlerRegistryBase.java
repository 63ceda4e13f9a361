/*
 * Gives every file the same answers: one file type, the single EXAMINE operation and the default
 * handler type. The String and File overloads resolve a file type and then delegate to the
 * FileType overloads, so a subclass that overrides those FileType methods changes the results for
 * every overload. The query methods build a fresh array on each call and log their result at debug
 * level. createHandler builds handlers by reflection, falls back to the default handler and links
 * each handler back to this registry.
 */
package net.brirodor.gui.widget;

import java.io.File;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * basic implementation of `FileHandlerRegistry` which returns the default file type, the
 * `EXAMINE` operation and the default handler type for every file.
 */
public class FileHandlerRegistryBase implements FileHandlerRegistry {

  private static final Logger logger = Logger.getLogger(FileHandlerRegistryBase.class);

  // -- fields

  private FileType defaultFileType;

  /**
   * Starts at SHIFT, so the popup menu offers "open with" only while shift is held until
   * setOpenWithMenuMode changes it; the setter rejects null, so this field never becomes null.
   */
  private FileHandlerMenuMode openWithMenuMode = FileHandlerMenuMode.SHIFT;

  // -- accessors

  /**
   * get default file type to return in `getFileType()`.
   *
   * @return the default file type, default is `null`.
   */
  public final FileType getDefaultFileType() {
    return defaultFileType;
  }

  /**
   * set default file type to return in `getFileType()`.
   *
   * @param defaultFileType new default file type for the registry, `null` is allowed here.
   */
  public final void setDefaultFileType(final FileType defaultFileType) {
    this.defaultFileType = defaultFileType;
  }

  // -- implementation of `FileHandlerRegistry`

  /**
   * {@inheritDoc}
   */
  public FileType getFileType(final String filename) {
    // A null default maps to UNKNOWN, so this method never returns null; the file name is only
    // used in the log message.
    final FileType fileType = (defaultFileType != null) ? defaultFileType : FileType.UNKNOWN;
    if (logger.isDebugEnabled()) {
      logger.debug("file type of name '" + filename + "' is: " + fileType);
    }
    return fileType;
  }

  /**
   * {@inheritDoc}
   */
  public FileType getFileType(final File file) {
    // The file system is checked before the name, so a directory called "notes.txt" still yields
    // DIRECTORY.
    final FileType fileType = file.isDirectory() ? FileType.DIRECTORY : getFileType(file.getName());
    if (logger.isDebugEnabled()) {
      logger.debug("file type of file '" + file + "' is: " + fileType);
    }
    return fileType;
  }

  /**
   * {@inheritDoc}
   */
  public FileOperation[] getPossibleOperations(final String filename) {
    final FileOperation[] handlers = getPossibleOperations(getFileType(filename));
    if (logger.isDebugEnabled()) {
      logger.debug("possible operations for name '" + filename + "' are: " + toString(handlers));
    }
    return handlers;
  }

  /**
   * {@inheritDoc}
   */
  public FileOperation[] getPossibleOperations(final File file) {
    final FileOperation[] handlers = getPossibleOperations(getFileType(file));
    if (logger.isDebugEnabled()) {
      logger.debug("possible operations for file '" + file + "' are: " + toString(handlers));
    }
    return handlers;
  }

  /**
   * {@inheritDoc}
   */
  public FileOperation[] getPossibleOperations(final FileType fileType) {
    // A new one-element array is built on each call, so a caller that changes it does not affect
    // later calls. In FileHandlerMenuHelper this length of 1 makes showHandleWith true, so the
    // "with" submenu always shows its handle-with item.
    final FileOperation[] handlers = new FileOperation[]{FileOperation.EXAMINE};
    if (logger.isDebugEnabled()) {
      logger.debug("possible operations for type '" + fileType + "' are: " + toString(handlers));
    }
    return handlers;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType getDefaultHandlerType(final String filename) {
    final FileHandlerType handlerType = getDefaultHandlerType(getFileType(filename));
    if (logger.isDebugEnabled()) {
      logger.debug("default handler for name '" + filename + "' is: " + handlerType);
    }
    return handlerType;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType getDefaultHandlerType(final File file) {
    final FileHandlerType handlerType = getDefaultHandlerType(getFileType(file));
    if (logger.isDebugEnabled()) {
      logger.debug("default handler for file '" + file + "' is: " + handlerType);
    }
    return handlerType;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType getDefaultHandlerType(final FileType fileType) {
    // fileType is not used except in the log message, so every file type gets the same handler
    // type.
    final FileHandlerType handlerType = FileHandlerType.getDefaultHandlerType();
    if (logger.isDebugEnabled()) {
      logger.debug("default handler for type '" + fileType + "' is: " + handlerType);
    }
    return handlerType;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType[] getPossibleHandlerTypes(final String filename, final FileOperation op) {
    final FileHandlerType[] handlers = getPossibleHandlerTypes(getFileType(filename), op);
    if (logger.isDebugEnabled()) {
      logger.debug("possible handler types for name '" + filename + "' and operation '" + op + "' are: " + toString(handlers));
    }
    return handlers;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType[] getPossibleHandlerTypes(final File file, final FileOperation op) {
    final FileHandlerType[] handlers = getPossibleHandlerTypes(getFileType(file), op);
    if (logger.isDebugEnabled()) {
      logger.debug("possible handler types for file '" + file + "' and operation '" + op + "' are: " + toString(handlers));
    }
    return handlers;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType[] getPossibleHandlerTypes(final FileType fileType, final FileOperation op) {
    // The single entry is the default type, which the menu helper treats as the primary handler at
    // index 0. With no entries from index 1 onward, no secondary handler types reach the submenu.
    final FileHandlerType[] handlerTypes = new FileHandlerType[]{getDefaultHandlerType(fileType)};
    if (logger.isDebugEnabled()) {
      logger.debug("possible handler types for type '" + fileType + "' and operation '" + op + "' are: " + toString(handlerTypes));
    }
    return handlerTypes;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType[] getAllHandlerTypes() {
    return new FileHandlerType[]{FileHandlerType.getDefaultHandlerType()};
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerType getHandlerTypeByName(final String alias) {
    // Only the default type's name matches. Any other alias, including null, returns null because
    // equals(null) is false.
    final FileHandlerType handlerType = FileHandlerType.getDefaultHandlerType();
    return handlerType.getName().equals(alias) ? handlerType : null;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandler createHandler(final FileHandlerType handlerType) {
    FileHandler handler = null;
    // With a null handlerType the reflection step is skipped and the default handler is used
    // below.
    if (handlerType != null) {
      try {
        // newInstance needs an accessible no-argument constructor. Any failure, including a
        // ClassCastException when the class is not a FileHandler, is logged and replaced by the
        // default handler below.
        handler = (FileHandler) handlerType.getHandlerClass().newInstance();
      }
      catch (final Exception ex) {
        logger.error("cannot create handler", ex);
      }
    }
    if (handler == null) {
      handler = FileHandlerType.createDefaultHandler();
    }
    // A handler type the new instance already reports is kept. The requested type is only filled
    // in when the handler has none and a type was actually requested.
    if (handler.getHandlerType() == null) {
      if (handlerType != null) {
        handler.setHandlerType(handlerType);
      }
    }
    // Done last, so every returned handler, including the fallback, has this registry as its
    // parent.
    handler.setParentRegistry(this);
    return handler;
  }

  /**
   * {@inheritDoc}
   */
  public FileHandler createHandler(final FileType fileType) {
    return createHandler(getDefaultHandlerType(fileType));
  }

  /**
   * {@inheritDoc}
   */
  public FileHandler createHandler(final File file) {
    // Goes through getFileType(File), so a directory gets the default handler of DIRECTORY rather
    // than of its name's type.
    return createHandler(getDefaultHandlerType(getFileType(file)));
  }

  /**
   * {@inheritDoc}
   */
  public FileHandlerMenuMode getOpenWithMenuMode() {
    return openWithMenuMode;
  }

  /**
   * set the mode in which the `open with` entry should be shown in the popup menu.
   *
   * @param newMode new menu mode, must not be `null`.
   */
  public final void setOpenWithMenuMode(final FileHandlerMenuMode newMode) {
    this.openWithMenuMode = ArgumentTool.nonNullArgument(newMode, "pOpenWithMenuMode");
  }

  // -- internal methods

  /**
   * dumps an object array into a human readable format.
   *
   * @param array array of one type.
   * @return string with representation of array, never `null`.
   */
  protected final String toString(final Object[] array) {
    // For example, two elements a and b give "[a,b]" and an empty array gives "[]"; null elements
    // appear as "null" through string concatenation.
    final StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < array.length; ++i) {
      sb.append((i > 0 ? "," : "") + array[i]);
    }
    sb.append("]");
    return sb.toString();
  }

}
