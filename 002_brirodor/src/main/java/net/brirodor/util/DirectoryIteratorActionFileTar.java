package net.brirodor.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * puts files and directories into a tar archive (POSIX ustar format), uncompressed
 * ({@link CompressedFileKind#TAR}) or compressed with gzip ({@link CompressedFileKind#TAR_GZIP})
 */
public class DirectoryIteratorActionFileTar extends DirectoryIteratorActionFileCompressBase {

  /** size of a tar block */
  private static final int blockSize = 512;
  /** largest size that fits the 11 octal digits of the size field */
  private static final long maxEntrySize = 077777777777L;

  /** the archive being written */
  private final OutputStream tar;
  /** content of the current file entry */
  private final EntryStream entryStream = new EntryStream();

  /** user name written into each entry */
  private String userName = "";
  /** group name written into each entry */
  private String groupName = "";


  /**
   * creates the archive file
   * @param kind        {@link CompressedFileKind#TAR} or {@link CompressedFileKind#TAR_GZIP}
   * @param archive     the archive to write
   * @param sourceDir   entry names are the paths below this directory
   * @throws IOException the kind is not supported or the archive cannot be created
   */
  public DirectoryIteratorActionFileTar(CompressedFileKind kind, File archive, File sourceDir)
  throws IOException {
    super(archive, sourceDir);
    if (kind != CompressedFileKind.TAR && kind != CompressedFileKind.TAR_GZIP) {
      // Checked before the file is opened, so an unsupported kind creates no archive.
      throw new IOException("unsupported tar compression: " + kind);
    }
    OutputStream out = new BufferedOutputStream(new FileOutputStream(archive));
    tar = (kind == CompressedFileKind.TAR_GZIP) ? new GZIPOutputStream(out) : out;
  }


  /**
   * writes the name of the user running Java as user and group name of each entry
   */
  public final void useJavaUserNameAsUserAndGroupName() {
    // The default "" keeps both names non-null; an empty name leaves its field all zeros.
    userName = System.getProperty("user.name", "");
    groupName = userName;
  }


  @Override
  protected void beginDirectoryEntry(File dir, String name) throws IOException {
    writeHeader(name, '5', 0755, 0, dir.lastModified());
  }

  @Override
  protected void beginFileEntry(File file, String name) throws IOException {
    long size = file.length();
    // maxEntrySize is 8^11 - 1 = 8589934591 bytes, so the 12-byte field keeps its closing NUL.
    if (size > maxEntrySize) {
      throw new IOException("file too large for tar: " + file);
    }
    writeHeader(name, '0', file.canExecute() ? 0755 : 0644, size, file.lastModified());
    // The size announced in the header bounds what EntryStream lets through.
    entryStream.size = size;
    entryStream.written = 0;
  }

  @Override
  protected OutputStream getEntryStream() {
    return entryStream;
  }

  /**
   * fills a content shorter than announced with zeros and pads it to a whole block
   * @see net.brirodor.util.DirectoryIteratorActionFileCompressBase#endFileEntry()
   */
  @Override
  protected void endFileEntry() throws IOException {
    // If the file shrank, the missing bytes are written as zeros so the entry keeps its announced
    // size.
    long missing = entryStream.size - entryStream.written;
    // E.g. size 1000 gives (512 - 488) % 512 = 24, filling two blocks; size 1024 gives 0.
    long padding = (blockSize - entryStream.size % blockSize) % blockSize;
    for (long i = 0; i < missing + padding; i++) {
      tar.write(0);
    }
    // Reset to 0, so any write between entries is refused.
    entryStream.size = 0;
    entryStream.written = 0;
  }

  /**
   * writes the two zero blocks that end a tar archive and closes it
   * @see net.brirodor.util.DirectoryIteratorActionFileCompressBase#closeArchive()
   */
  @Override
  protected void closeArchive() throws IOException {
    try {
      // Two zero blocks end the archive; the finally block closes it even when that write fails,
      // which also finishes a gzip stream.
      tar.write(new byte[2 * blockSize]);
    }
    finally {
      tar.close();
    }
  }


  /**
   * writes the header block of an entry
   */
  private void writeHeader(String name, char type, int mode, long size, long modified)
  throws IOException {
    byte[] header = new byte[blockSize];
    byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
    int split = 0;
    if (nameBytes.length > 100) {
      /* long names go into the prefix field up to a '/' */
      split = -1;
      // Takes the last '/' that leaves a prefix of at most 155 bytes and a non-empty rest of at
      // most 100 bytes (in UTF-8). E.g. 120 bytes with '/' at 60 give a 60-byte prefix and a
      // 59-byte name.
      for (int i = nameBytes.length - 1; i > 0; i--) {
        if (nameBytes[i] == '/' && i <= 155 && nameBytes.length - i - 1 <= 100 && i < nameBytes.length - 1) {
          split = i;
          break;
        }
      }
      if (split < 0) {
        throw new IOException("name too long for tar: " + name);
      }
      System.arraycopy(nameBytes, 0, header, 345, split);
      // Skips the '/', which is stored in neither field.
      split++;
    }
    System.arraycopy(nameBytes, split, header, 0, nameBytes.length - split);
    putOctal(header, 100, 8, mode);
    putOctal(header, 108, 8, 0);
    putOctal(header, 116, 8, 0);
    putOctal(header, 124, 12, size);
    // The field holds seconds, so milliseconds are dropped.
    putOctal(header, 136, 12, modified / 1000);
    header[156] = (byte)type;
    putText(header, 257, 6, "ustar");
    putText(header, 263, 2, "00");
    putText(header, 265, 32, userName);
    putText(header, 297, 32, groupName);

    /* checksum: sum of all header bytes with the checksum field taken as spaces */
    for (int i = 148; i < 156; i++) {
      header[i] = ' ';
    }
    long sum = 0;
    for (byte b : header) {
      sum += (b & 0xff);
    }
    // Six digits and a NUL, with byte 155 left as a space; the largest sum, 512 * 255 = 130560, is
    // octal 376800 and fits.
    putOctal(header, 148, 7, sum);
    tar.write(header);
  }

  /**
   * writes a number as octal digits with leading zeros, followed by a NUL, into a field
   */
  private static void putOctal(byte[] header, int offset, int length, long value) {
    String digits = Long.toOctalString(value);
    int width = length - 1;
    for (int i = 0; i < width; i++) {
      // Digits are right-aligned; e.g. 0644 in an 8-byte field gives "0000644" and a NUL. Digits
      // beyond the width are lost.
      int fromEnd = width - 1 - i;
      header[offset + i] = (byte)((fromEnd < digits.length()) ? digits.charAt(digits.length() - 1 - fromEnd) : '0');
    }
    header[offset + width] = 0;
  }

  /**
   * writes a text, cut to the field, into a field
   */
  private static void putText(byte[] header, int offset, int length, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    // "ustar" has 5 bytes, so the zeroed header supplies its NUL; "00" fills its field with no
    // NUL.
    System.arraycopy(bytes, 0, header, offset, Math.min(length, bytes.length));
  }


  /**
   * passes the content of a file entry to the archive and refuses more than announced
   */
  private final class EntryStream extends OutputStream {
    /** size announced in the header */
    long size;
    /** bytes written so far */
    long written;

    @Override
    public void write(int b) throws IOException {
      // Routed through the array form so the size check covers single bytes too.
      write(new byte[] { (byte)b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      if (written + len > size) {
        throw new IOException("file grew while being archived");
      }
      tar.write(b, off, len);
      written += len;
    }
  }

}
