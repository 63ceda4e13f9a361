package net.brirodor.util;

import java.io.File;
import java.util.ArrayList;

/**
 * finds the entry of a directory listing that stands for a file
 */
public final class DirInfoHelper {

  private DirInfoHelper() {}

  /**
   * builds the chain of entries from a base directory down to a file: the root stands for the
   * base directory, the returned leaf for the file
   * @param file      file inside the base directory
   * @param baseDir   base directory
   * @return  the leaf entry: a {@link DirInfoDirectory} for a directory, a {@link DirInfoFile} otherwise
   */
  public static DirInfo create(File file, File baseDir) {
    File base = baseDir.getAbsoluteFile();
    ArrayList<String> names = new ArrayList<>();
    // Climbs from the file up to the base (or to the top of the file system), so names run from
    // the base down; e.g. base /a and file /a/b/c.txt give [b, c.txt].
    for (File f = file.getAbsoluteFile(); f != null && !f.equals(base); f = f.getParentFile()) {
      names.add(0, f.getName());
    }
    // When the file is the base itself, names stay empty and this root is returned.
    DirInfoDirectory dir = new DirInfoDirectory(base.getName());
    DirInfo leaf = dir;
    for (int i = 0; i < names.size(); i++) {
      boolean last = (i == names.size() - 1);
      // Only the last name can become a file; every name above it is a directory.
      leaf = (last && !file.isDirectory()) ? new DirInfoFile(names.get(i))
                                          : new DirInfoDirectory(names.get(i));
      dir.addEntry(leaf);
      if (leaf instanceof DirInfoDirectory) {
        dir = (DirInfoDirectory)leaf;
      }
    }
    return leaf;
  }

  /**
   * looks up the entry of a listing at the same path (below its root) as the given entry
   * @param listing   root of the listing to search
   * @param info      entry whose path below its own root is looked up
   * @return  the entry found, <code>null</code> if the listing has none at that path
   */
  public static DirInfo find(DirInfoDirectory listing, DirInfo info) {
    ArrayList<String> names = new ArrayList<>();
    // The root of the entry's own listing adds no name, so a root maps onto the listing itself.
    for (DirInfo i = info; i.getParent() != null; i = i.getParent()) {
      names.add(0, i.getName());
    }
    DirInfo found = listing;
    for (String name : names) {
      // A missing entry leaves null, which also fails this test, so the search ends with null.
      if (!(found instanceof DirInfoDirectory)) {
        return null;
      }
      found = ((DirInfoDirectory)found).getEntry(name);
    }
    return found;
  }

}
