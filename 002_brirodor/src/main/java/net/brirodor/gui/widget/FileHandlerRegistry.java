package net.brirodor.gui.widget;

import java.io.File;

/**
 * Maps files and file types to operations and handler types and creates handlers; the menu helper
 * reads the operation order, the primary handler type at index zero, and the open-with mode from
 * it.
 */
public interface FileHandlerRegistry {

  /**
   * get file type of file with given file name.
   *
   * @param filename name of file.
   * @return the file type of the file.
   */
  FileType getFileType(String filename);

  /**
   * get file type of the `file` specified.
   *
   * @param file the file, must not be `null`.
   * @return the file type of the file.
   */
  FileType getFileType(File file);

  /**
   * get list of possible file operations for the file with the filename specified.  Each
   * operation gets its own entry in the popup menu, ordered like in the array.
   *
   * @param filename name of file.
   * @return array of possible operations for the file, the first one is the primary operation.
   */
  FileOperation[] getPossibleOperations(String filename);

  /**
   * get list of possible file operations for the file `file`.  Each operation gets its own entry
   * in the popup menu, ordered like in the array.
   *
   * @param file the file, must not be `null`.
   * @return array of possible operations for the file, the first one is the primary operation.
   */
  FileOperation[] getPossibleOperations(File file);

  /**
   * get list of possible operations for files of a given type.  Each operation gets its own entry
   * in the popup menu, ordered like in the array.
   *
   * @param fileType the file type.
   * @return array of possible operations for the file, the first one is the primary operation.
   */
  FileOperation[] getPossibleOperations(FileType fileType);

  /**
   * get the handler type that should be used to perform the default operation of file type
   * `filename`.  Note that the default handler type need not be in the array of possible handler
   * types returned by `getPossibleHandlerTypes` for that file or file type.
   *
   * @param filename the name of the file for which the handler should be invoked.
   * @return the default handler type.
   */
  FileHandlerType getDefaultHandlerType(String filename);

  /**
   * get the handler type that should be used to perform the default operation of file type
   * `file`.  Note that the default handler type need not be in the array of possible handler types
   * returned by `getPossibleHandlerTypes` for that file or file type.
   *
   * @param file the file, must not be `null`.
   * @return the default handler type.
   */
  FileHandlerType getDefaultHandlerType(File file);

  /**
   * get the handler type that should be used to perform the default operation of file type
   * `fileType`.  Note that the default handler type need not be in the array of possible handler
   * types returned by `getPossibleHandlerTypes` for that file or file type.
   *
   * @param fileType the file type, must not be `null`.
   * @return the default handler type.
   */
  FileHandlerType getDefaultHandlerType(FileType fileType);

  /**
   * get list of possible handler types for the file with the filename `filename` which support the
   * given operation.  The default handler for the file identified by `filename` may or may not be
   * included in the returned array.
   *
   * @param filename name of the file.
   * @param op       operation to be supported.
   * @return list of handler types which support the operation `op` on the file type of the file
   *         identified by `filename`, the first one is the primary handler type.
   */
  FileHandlerType[] getPossibleHandlerTypes(String filename, FileOperation op);

  /**
   * get list of possible handler types for the file `file` which support the given operation.  The
   * default handler for the file may or may not be included in the returned array.
   *
   * @param file the file for which a handler is queried, must not be `null`.
   * @param op   operation to be supported.
   * @return possible handler types for the file (may not include default handler).
   */
  FileHandlerType[] getPossibleHandlerTypes(File file, FileOperation op);

  /**
   * get list of possible handler types for files of type `fileType` which support the given
   * operation.  The default handler for the file type may or may not be included in the returned
   * array.
   *
   * @param fileType type of the file for which a handler is queried, must not be `null`.
   * @param op       operation to be supported.
   * @return possible handler types for the file (may not include default handler).
   */
  FileHandlerType[] getPossibleHandlerTypes(FileType fileType, FileOperation op);

  /**
   * @return possible handler types, never `null`.
   */
  FileHandlerType[] getAllHandlerTypes();

  /**
   * get handler with given type name.
   *
   * @param typeName name of handler, e.g. as retrieved with `FileHandlerType.getName()`.
   * @return handler type with that name, or `null` if there is none.
   */
  FileHandlerType getHandlerTypeByName(String typeName);

  /**
   * create a file handler instance for the given type.  The registry sets itself as parent
   * registry of the new handler.
   *
   * @param handlerType type of handler to create.
   * @return a new handler for the given handler type, never `null`.
   */
  FileHandler createHandler(FileHandlerType handlerType);

  /**
   * create a handler of the default handler type for the given file type.
   *
   * @param fileType type of file for the file handler, must not be `null`.
   * @return new handler, never null.
   */
  FileHandler createHandler(FileType fileType);

  /**
   * create a handler of the default handler type for the given file.  Note that the default handler
   * type may not be included in the list of possible handler types.
   *
   * @param file file to create handler for, must not be `null`.
   * @return new handler, never `null`.
   */
  FileHandler createHandler(File file);

  /**
   * @return menu mode in which the popup menus for file handling show the `open with` menu item
   * which allows to select other handlers than the default one.
   */
  FileHandlerMenuMode getOpenWithMenuMode();

}
