package net.brirodor.util;

/**
 * a file of a directory listing with the values computed for it; a value not computed is
 * negative (size, time, words, lines), 0 (CRC) or <code>null</code> (MD5, SHA1)
 */
public class DirInfoFile extends DirInfo {

  /**
   * These start values mean "not computed" until a setter is called: -1 here, 0 for the CRC and
   * null for the hashes.
   */
  private long size = -1;
  private long time = -1;
  private long words = -1;
  private long lines = -1;
  private long crc;
  private byte[] md5;
  private byte[] sha1;

  /**
   * @param name    name of the file (without path)
   */
  public DirInfoFile(String name) {
    super(name);
  }

  public final long getSize() {
    return size;
  }
  public final void setSize(long size) {
    this.size = size;
  }

  public final long getTime() {
    return time;
  }
  public final void setTime(long time) {
    this.time = time;
  }

  public final long getWords() {
    return words;
  }
  public final void setWords(long words) {
    this.words = words;
  }

  public final long getLines() {
    return lines;
  }
  public final void setLines(long lines) {
    this.lines = lines;
  }

  public final long getCRC() {
    return crc;
  }
  public final void setCRC(long crc) {
    this.crc = crc;
  }

  public final byte[] getMD5() {
    return md5;
  }
  public final void setMD5(byte[] md5) {
    // The array is stored as given and not copied, so later changes by the caller show through
    // getMD5.
    this.md5 = md5;
  }

  public final byte[] getSHA1() {
    return sha1;
  }
  public final void setSHA1(byte[] sha1) {
    this.sha1 = sha1;
  }

}
