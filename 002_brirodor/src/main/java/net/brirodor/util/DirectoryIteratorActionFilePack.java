package net.brirodor.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * packs a single file into a compressed stream ({@link CompressedFileKind#GZIP}); such a stream
 * holds the content of one file only, so directories are skipped and a second file fails
 */
public class DirectoryIteratorActionFilePack extends DirectoryIteratorActionFileCompressBase {

  /** the compressed stream being written */
  private final OutputStream pack;
  /** name of the entry packed, <code>null</code> while none is */
  private String packedName;


  /**
   * creates the archive file
   * @param kind        {@link CompressedFileKind#GZIP}
   * @param archive     the archive to write
   * @param sourceDir   the directory of the file to pack
   * @throws IOException the kind is not supported or the archive cannot be created
   */
  public DirectoryIteratorActionFilePack(CompressedFileKind kind, File archive, File sourceDir)
  throws IOException {
    super(archive, sourceDir);
    // Checked before the archive file is opened, so an unsupported kind creates no file.
    if (kind != CompressedFileKind.GZIP) {
      throw new IOException("unsupported compression: " + kind);
    }
    pack = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archive)));
  }


  @Override
  protected void beginDirectoryEntry(File dir, String name) {
    /* a compressed stream has no directories */
  }

  @Override
  protected void beginFileEntry(File file, String name) throws IOException {
    // The first name is kept, so any second file fails, with both names in the message.
    if (packedName != null) {
      throw new IOException("cannot pack " + name + ": the archive already holds " + packedName);
    }
    packedName = name;
  }

  @Override
  protected OutputStream getEntryStream() {
    return pack;
  }

  @Override
  protected void endFileEntry() {
    /* the stream ends with the archive */
  }

  @Override
  protected void closeArchive() throws IOException {
    // Closing the gzip stream writes its trailer; until then the packed data is incomplete.
    pack.close();
  }

}
