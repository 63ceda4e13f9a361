package net.brirodor.util;

/**
 * an entry of a directory listing: a {@link DirInfoFile} or a {@link DirInfoDirectory}
 */
public abstract class DirInfo implements Comparable<DirInfo> {

  /** name of the file or directory (without path) */
  private final String name;
  /** directory holding this entry, <code>null</code> for the root of a listing */
  private DirInfoDirectory parent;

  /**
   * @param name    name of the file or directory (without path)
   */
  protected DirInfo(String name) {
    // A null name is refused here, so getName and compareTo never meet null.
    this.name = ArgumentTool.nonNullArgument(name, "name");
  }

  /**
   * @return  name of the file or directory (without path)
   */
  public final String getName() {
    return name;
  }

  /**
   * @return  directory holding this entry, <code>null</code> for the root of a listing
   */
  public final DirInfoDirectory getParent() {
    return parent;
  }

  /** set by {@link DirInfoDirectory#addEntry(DirInfo)} */
  final void setParent(DirInfoDirectory parent) {
    // Package private so that only addEntry sets it; an entry added to a second directory keeps
    // only that one as its parent.
    this.parent = parent;
  }

  /**
   * orders directories before files, each by name
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public final int compareTo(DirInfo other) {
    boolean thisDir = this instanceof DirInfoDirectory;
    boolean otherDir = other instanceof DirInfoDirectory;
    if (thisDir != otherDir) {
      return thisDir ? -1 : 1;
    }
    // String.compareTo goes by char value, so "Zeta" sorts before "alpha".
    return name.compareTo(other.name);
  }

}
