package net.brirodor.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * walks a directory (optionally with all its sub directories) and performs a
 * {@link DirectoryIteratorAction} on every file in it.<br>
 * Inside a directory the files come first, then the sub directories, each sorted by name.
 * A {@link DirectoryIteratorListener} is told about every step; the iteration ends early as soon
 * as the action returns <code>false</code>.<br>
 * Without an explicit action or listener the iterator is its own: subclasses override
 * {@link #perform(File)} and the listener methods.
 */
public class DirectoryIterator extends DirectoryIteratorAdapter implements DirectoryIteratorAction {

  /** action performed on each file */
  private final DirectoryIteratorAction action;
  /** <code>true</code> to descend into sub directories */
  private final boolean recursive;
  /** listener told about each step */
  private DirectoryIteratorListener listener;


  /**
   * creates an iterator that is its own action and listener
   * @param recursive   whether to descend into sub directories
   */
  public DirectoryIterator(boolean recursive) {
    this(null, recursive);
  }

  /**
   * @param action      action to perform on each file, <code>null</code> for {@link #perform(File)}
   * @param recursive   whether to descend into sub directories
   */
  public DirectoryIterator(DirectoryIteratorAction action, boolean recursive) {
    // Passing this lets a subclass act through its own override of perform.
    this.action = (action == null) ? this : action;
    this.recursive = recursive;
    // The listener methods come from DirectoryIteratorAdapter, so a subclass overrides only those
    // it needs.
    this.listener = this;
  }


  /**
   * @param listener    listener to tell about each step, <code>null</code> for this iterator itself
   */
  public final void setListener(DirectoryIteratorListener listener) {
    this.listener = (listener == null) ? this : listener;
  }


  /**
   * walks the given file or directory: a file is performed on its own, a directory is entered
   * @param fileOrDir   start of the iteration
   * @return  <code>true</code> if the iteration went through, <code>false</code> if the action ended it
   */
  public final boolean iterateOver(File fileOrDir) {
    listener.iterationPre(fileOrDir);
    try {
      // The finally block pairs every iterationPre with an iterationPost, even when an action
      // throws.
      return fileOrDir.isDirectory() ? iterateDirectory(fileOrDir) : performFile(fileOrDir);
    }
    finally {
      listener.iterationPost();
    }
  }

  /**
   * default action: does nothing and goes on
   * @see net.brirodor.util.DirectoryIteratorAction#perform(java.io.File)
   */
  public boolean perform(File file) {
    return true;
  }


  /**
   * performs the action on one file between the listener's pre and post calls
   * @return  result of the action
   */
  private boolean performFile(File file) {
    listener.performFilePre(file);
    boolean goOn = action.perform(file);
    listener.performFilePost(file);
    return goOn;
  }

  /**
   * enters a directory, performs its files and, when recursive, walks its sub directories
   * (symbolic links to directories are not followed, so a link loop cannot trap the walk)
   * @return  <code>false</code> if the action ended the iteration
   */
  private boolean iterateDirectory(File dir) {
    listener.enterDirectory(dir);
    try {
      File[] entries = dir.listFiles();
      // listFiles gives null on an I/O error; enterDirectory and leaveDirectory are still called
      // as a pair.
      if (entries == null) {
        /* not readable: nothing to walk */
        return true;
      }
      // File.compareTo orders by path name, using the platform's case rules.
      Arrays.sort(entries);

      // Files are performed during this scan; sub directories are only collected and walked
      // afterwards, which puts files first.
      ArrayList<File> subDirs = new ArrayList<>();
      for (File entry : entries) {
        if (entry.isDirectory()) {
          // isDirectory follows links, so a link to a directory lands here and is neither
          // performed nor entered.
          if (recursive && !Files.isSymbolicLink(entry.toPath())) {
            subDirs.add(entry);
          }
        }
        else if (!performFile(entry)) {
          return false;
        }
      }
      for (File subDir : subDirs) {
        if (!iterateDirectory(subDir)) {
          return false;
        }
      }
      return true;
    }
    finally {
      // Runs on every exit, including the early return after a false action.
      listener.leaveDirectory(dir);
    }
  }

}
