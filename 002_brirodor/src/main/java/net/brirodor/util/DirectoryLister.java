package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.brirodor.util.lang.Message;

/**
 * a {@link DirectoryIterator} that builds a directory listing with optional sizes, times,
 * line counts, CRC, MD5 and SHA1 sums.
 */
public class DirectoryLister extends DirectoryIterator {

  /** stream to show the user the progress */
  private PrintStream verboseOut;

  /** stores the resulting directory structure */
  private DirInfoDirectory listing = null;
  /** stores the lists when going deeper one directory level */
  private Stack<DirInfoDirectory> listingStack = new Stack<>();

  /** number of directories and files processed */
  private int dirCount;
  /**
   * Both counters are reset in iterationPre() and only reported in iterationPost().
   */
  private int fileCount;
  /** reference for overwriting certain attributes */
  private DirInfoDirectory reference;
  /** base directory for file paths */
  private File baseDir;

  /** true iff the size of each file is put into the listing */
  private boolean computeSize = true;
  /** true iff the time of each file is put into the listing */
  private boolean computeTime = true;
  /** true iff the number of lines of each file should be checked at all */
  private boolean computeLines = false;
  /** true iff the crc of each file is calculated at all */
  private boolean computeCRC = false;
  /** true iff the MD5s of each file is calculated at all */
  private boolean computeMD5 = false;
  /** true iff the SHA1s of each file is calculated at all */
  private boolean computeSHA = false;

  /**
   * default c'tor - iterates non-recursive
   */
  public DirectoryLister() {
    this(false);
  }

  /**
   * creates a directory lister
   * @param recursive whether to iterate recursively
   */
  public DirectoryLister(boolean recursive) {
    super(recursive);
  }


  /**
   * @return  directory listing
   */
  public final DirInfoDirectory getListing() {
    return listing;
  }


  /**
   * sets a stream to show progress to
   * @param verboseOut to set
   */
  public final void setVerboseOut(java.io.PrintStream verboseOut) {
    this.verboseOut = verboseOut;
  }


  /**
   * @return  reference
   */
  public final DirInfoDirectory getReference() {
    return reference;
  }
  /**
   * sets a reference for comparison
   * @param reference to set
   */
  public final void setReference(DirInfoDirectory reference) {
    this.reference = reference;
  }


  /**
   * @return  calculate file sizes
   */
  public final boolean isCalcSize() {
    return computeSize;
  }
  public final void setCalcSize(boolean computeSize) {
    this.computeSize = computeSize;
  }


  /**
   * @return  calculate file time stamps
   */
  public final boolean isCalcTime() {
    return computeTime;
  }
  public final void setCalcTime(boolean computeTime) {
    this.computeTime = computeTime;
  }


  /**
   * @return  count lines in text files
   */
  public final boolean isCountLines() {
    return computeLines;
  }
  public final void setCountLines(boolean computeLines) {
    this.computeLines = computeLines;
  }


  /**
   * @return  calculate CRC
   */
  public final boolean isCalcCRC() {
    return computeCRC;
  }
  public final void setCalcCRC(boolean computeCRC) {
    this.computeCRC = computeCRC;
  }


  /**
   * @return  calculate MD5 sums
   */
  public final boolean isCalcMD5() {
    return computeMD5;
  }
  public final void setCalcMD5(boolean computeMD5) {
    this.computeMD5 = computeMD5;
  }


  /**
   * @return  calculate SHA sums
   */
  public final boolean isCalcSHA() {
    return computeSHA;
  }
  public final void setCalcSHA(boolean computeSHA) {
    this.computeSHA = computeSHA;
  }


  /**
   * {@inheritDoc}
   * @see net.brirodor.util.DirectoryIterator#perform(java.io.File)
   */
  @Override
  public boolean perform(File file) {
    fileCount++;

    /* show progress */
    if (verboseOut != null) {
      verboseOut.print(new Message(DirectoryLister.class,
                                   "processing_file")
                         .format(fileCount) + "\r");
      verboseOut.flush();
    }

    /* create FileInfo object with file name */
    DirInfoFile fileInfo = new DirInfoFile(file.getName());
    // listing must already be set by enterDirectory() before any file is performed; otherwise this
    // throws a NullPointerException.
    listing.addEntry(fileInfo);

    /* add file size (if requested) */
    if (computeSize) {
      fileInfo.setSize(file.length());
    }

    /* add file time (if requested) */
    if (computeTime) {
      fileInfo.setTime(file.lastModified());
    }

    /* store current state of the 'calc' members */
    boolean calculateLines = computeLines;
    // Copied into locals so reference data adjusts the calculation for this file only, without
    // changing the configured flags.
    boolean calculateCRC   = computeCRC;
    boolean calculateMD5   = computeMD5;
    boolean calculateSHA   = computeSHA;

    /* check if reference has any settings */
    if (reference != null) {
      /* find referred file */
      DirInfo info = DirInfoHelper.create(file, baseDir);
      // The reference entry is looked up by the file's path relative to baseDir, which
      // iterationPre() sets.
      DirInfo referred = DirInfoHelper.find(reference, info);
      if (referred instanceof DirInfoFile) {
        DirInfoFile referredFile = (DirInfoFile)referred;

        /* copy all member that are already known from reference */
        fileInfo.setWords(referredFile.getWords());
        // Values from the reference are copied first and then overwritten below if they are
        // recalculated, so unchanged files keep their reference values.
        fileInfo.setLines(referredFile.getLines());
        fileInfo.setCRC(referredFile.getCRC());
        fileInfo.setMD5(referredFile.getMD5());
        fileInfo.setSHA1(referredFile.getSHA1());

        /* determine whether file has changed */
        boolean hasChanged = false;
        // In the reference, a negative size or time means "not recorded"; only recorded values can
        // show a change.
        if (referredFile.getSize() >= 0  &&  referredFile.getSize() != file.length()) {
          hasChanged = true;
        }
        else if (referredFile.getTime() >= 0  &&  referredFile.getTime() != file.lastModified()) {
          hasChanged = true;
        }
        else if (referredFile.getSize() < 0  &&  referredFile.getTime() < 0) {
          /* no time and size available, treat as changed if any other info is known from
             reference (then there isn't anything that could determine the file as unchanged!) */
          if (referredFile.getWords() >= 0  ||
              referredFile.getLines() >= 0  ||
              referredFile.getCRC() != 0  ||
              referredFile.getMD5() != null  ||
              referredFile.getSHA1() != null) {
            // With neither size nor time in the reference, nothing can prove the file unchanged,
            // so any stored checksum or count is recomputed.
            hasChanged = true;
          }
        }

        /* if file has changed (or we don't know), then recalculate every value the
           reference contains */
        if (hasChanged) {
          // When changed, every value the reference holds is recalculated as well as the
          // configured ones; words and lines are always computed together.
          calculateLines |= referredFile.getWords() >= 0  ||
                            referredFile.getLines() >= 0;
          calculateCRC   |= referredFile.getCRC() != 0;
          calculateMD5   |= referredFile.getMD5() != null;
          calculateSHA   |= referredFile.getSHA1() != null;
        }

        /* if the file has not changed then only calculate values missing in the reference */
        else {
          // When unchanged, a configured value is computed only if the reference lacks it; for
          // CRC, a value of 0 counts as missing.
          calculateLines &= referredFile.getWords() < 0  &&
                            referredFile.getLines() < 0;
          calculateCRC   &= referredFile.getCRC() == 0;
          calculateMD5   &= referredFile.getMD5() == null;
          calculateSHA   &= referredFile.getSHA1() == null;
        }
      }
    }

    /* read the file contents (if lines or sums are requested) */
    if (calculateLines || calculateCRC || calculateMD5 || calculateSHA) {
      try {
        // The stream is never closed in this method unless StreamTool.copy() closes it through its
        // true argument.
        FilterInputStream in = new BufferedInputStream(new FileInputStream(file));

        CRC32 crc = null;
        MessageDigestChecksum md5 = null;
        MessageDigestChecksum sha1 = null;
        /* if required add input streams to count */
        if (calculateCRC) {
          // Each requested checksum adds another CheckedInputStream around the one before, so a
          // single read updates all of them.
          crc = new CRC32();
          in = new CheckedInputStream(in, crc);
        }
        if (calculateMD5) {
          md5 = new MessageDigestChecksum("MD5");
          in = new CheckedInputStream(in, md5);
        }
        if (calculateSHA) {
          sha1 = new MessageDigestChecksum("SHA1");
          in = new CheckedInputStream(in, sha1);
        }

        if (calculateLines) {
          /* create a reader to read the file and tokenize it */
          BufferedReader fr = new BufferedReader(new InputStreamReader(in));
          TokenizerReader tr = new TokenizerReader(fr);

          /* copy streams to nowhere (to count words and lines) */
          StreamTool.copy(tr, null, true);

          /* get values and set to info object */
          fileInfo.setWords(tr.getWordCount());
          // Line counting reads through the same checksum chain, so the checksums still cover the
          // whole file.
          fileInfo.setLines(tr.getLineCount());
        }
        else {
          /* copy streams to nowhere (to get checksums calculated) */
          StreamTool.copy(in, null, true);
        }

        /* if requested set CRC value to discription */
        if (calculateCRC) {
          fileInfo.setCRC(crc.getValue());
        }
        /* if requested set MD5 value to discription */
        if (calculateMD5) {
          fileInfo.setMD5(md5.getSecureValue());
        }
        /* if requested set SHA1 value to discription */
        if (calculateSHA) {
          fileInfo.setSHA1(sha1.getSecureValue());
        }
      }
      catch (IOException ioe) {
        // A read error is printed and the file stays in the listing with whatever values were
        // already set.
        System.out.println(new Message(DirectoryLister.class, "error").format() + " " + ioe);
      }
      catch (NoSuchAlgorithmException nsae) {
        // An unavailable digest algorithm affects every file, so it ends the iteration rather than
        // being reported per file.
        throw new RuntimeException("message digest not available: " + nsae);
      }
    }

    return true;
  }


  /**
   * {@inheritDoc}
   * @see net.brirodor.util.DirectoryIteratorListener#iterationPre(java.io.File)
   */
  @Override
  public void iterationPre(File fileOrDir) {
    dirCount = 0;
    fileCount = 0;

    // Kept as absolute so DirInfoHelper.create() resolves paths the same way whatever the working
    // directory is.
    baseDir = fileOrDir.getAbsoluteFile();
  }


  /**
   * {@inheritDoc}
   * @see net.brirodor.util.DirectoryIteratorListener#iterationPost()
   */
  @Override
  public void iterationPost() {
    /* report number of processed files and directories */
    if (verboseOut != null) {
      verboseOut.println("\r" + new Message(DirectoryLister.class,
                                            "processed_files")
                                  .format(fileCount, dirCount));
    }
  }


  /**
   * {@inheritDoc}
   * @see net.brirodor.util.DirectoryIteratorListener#enterDirectory(java.io.File)
   */
  @Override
  public void enterDirectory(File dir) {
    dirCount++;

    /* get name of directory */
    String name = dir.getName();
    // A root such as "/" has an empty name, so the full path is used instead.
    if (name == null || name.length() == 0) {
      name = dir.toString();
    }

    /* create new directory */
    DirInfoDirectory dirInfo = new DirInfoDirectory(name);

    /* add directory to current list when it's not the base directory */
    if (listing != null) {
      // The first directory entered becomes the root of the listing; every later one is added as a
      // child and the parent is pushed.
      listing.addEntry(dirInfo);
      listingStack.push(listing);
    }

    /* continue actions with new directory on the stack */
    listing = dirInfo;
  }


  /**
   * {@inheritDoc}
   * @see net.brirodor.util.DirectoryIteratorListener#leaveDirectory(java.io.File)
   */
  @Override
  public void leaveDirectory(File dir) {
    /* sort listing with directories and files */
    listing.sort();

    /* switch back to old list if there exists one otherwise keep the retrived list */
    if (listingStack.size() > 0) {
      // The root is never popped, so once iteration ends getListing() returns the root directory.
      listing = listingStack.pop();
    }
  }

}
