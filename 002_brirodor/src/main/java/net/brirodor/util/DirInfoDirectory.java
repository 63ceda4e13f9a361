package net.brirodor.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * a directory of a directory listing with its entries
 */
public class DirInfoDirectory extends DirInfo {

  /** the entries of this directory */
  private final ArrayList<DirInfo> entries = new ArrayList<>();

  /**
   * @param name    name of the directory (without path)
   */
  public DirInfoDirectory(String name) {
    super(name);
  }

  /**
   * adds an entry and makes this directory its parent
   * @param entry   entry to add
   */
  public final void addEntry(DirInfo entry) {
    // Duplicate names are kept; getEntry then returns the first of them in list order.
    entries.add(entry);
    entry.setParent(this);
  }

  /**
   * @param name    name of the entry
   * @return  the entry with the given name, <code>null</code> if there is none
   */
  public final DirInfo getEntry(String name) {
    for (DirInfo entry : entries) {
      if (entry.getName().equals(name)) {
        return entry;
      }
    }
    return null;
  }

  /**
   * sorts the entries: directories before files, each by name
   */
  public final void sort() {
    // Collections.sort is stable, so entries of the same kind and name keep their insertion order.
    Collections.sort(entries);
  }

}
