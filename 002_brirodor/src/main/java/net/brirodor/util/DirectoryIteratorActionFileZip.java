package net.brirodor.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * puts files and directories into a ZIP archive
 */
public class DirectoryIteratorActionFileZip extends DirectoryIteratorActionFileCompressBase {

  /** the archive being written */
  private final ZipOutputStream zip;


  /**
   * creates the archive file
   * @param archive     the archive to write
   * @param sourceDir   entry names are the paths below this directory
   * @throws IOException the archive cannot be created
   */
  public DirectoryIteratorActionFileZip(File archive, File sourceDir) throws IOException {
    super(archive, sourceDir);
    zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(archive)));
  }


  @Override
  protected void beginDirectoryEntry(File dir, String name) throws IOException {
    ZipEntry entry = new ZipEntry(name);
    entry.setTime(dir.lastModified());
    // Opened and closed at once, since a directory entry has no content.
    zip.putNextEntry(entry);
    zip.closeEntry();
  }

  @Override
  protected void beginFileEntry(File file, String name) throws IOException {
    ZipEntry entry = new ZipEntry(name);
    entry.setTime(file.lastModified());
    // The entry stays open; its content goes through getEntryStream until endFileEntry.
    zip.putNextEntry(entry);
  }

  @Override
  protected OutputStream getEntryStream() {
    // The archive stream itself, so closing it would close the whole archive.
    return zip;
  }

  @Override
  protected void endFileEntry() throws IOException {
    zip.closeEntry();
  }

  @Override
  protected void closeArchive() throws IOException {
    // Also writes the ZIP central directory; without it the archive cannot be read.
    zip.close();
  }

}
