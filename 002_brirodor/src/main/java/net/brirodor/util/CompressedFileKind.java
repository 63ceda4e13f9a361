package net.brirodor.util;

/**
 * Contains information about compressed file kinds.
 */
public enum CompressedFileKind {
    ZIP,
    BZIP2,
    GZIP,
    LZMA,
    LZMA2,
    TAR,
    TAR_BZIP2,
    TAR_GZIP,
    TAR_XZ,
    TAR_Z,
    XZ,
    Z;

  private static final long serialVersionUID = -2457669135800492016L;

  // ------------------------------------------------------------------------
  // Tar-variants

  /**
   * @param pKind kind whose tar variant is to be checked
   * @return <code>true</code> in case of pKind is a tar archive (uncompressed
   *         or compressed) or <code>false</code> otherwise
   */
  public static boolean isTarVariant(final CompressedFileKind pKind)
  {
      // Switching on a null pKind throws NullPointerException, as with every static helper in this
      // enum.
      switch (pKind)
      {
        case TAR:
        case TAR_BZIP2:
        case TAR_GZIP:
        case TAR_XZ:
        case TAR_Z:
          return true;
        default:
          return false;
      }
  }

  /**
   * @return <code>true</code> in case of this is a tar archive (uncompressed
   *         or compressed) or <code>false</code> otherwise
   */
  public boolean isTarVariant()
  {
      return isTarVariant(this);
  }

  // ------------------------------------------------------------------------
  // Multifile containers (multiple files within archive)

  /**
   * @param pKind kind to be checked
   * @return <code>true</code> in case of pKind is a multi file container or
   *         <code>false</code> otherwise
   */
  public static boolean isMultiFileArchive(final CompressedFileKind pKind)
  {
      // ZIP counts as a multi-file archive without being a tar variant; single-stream compressors
      // like GZIP or XZ are neither.
      switch (pKind)
      {
        case TAR:
        case TAR_BZIP2:
        case TAR_GZIP:
        case TAR_XZ:
        case TAR_Z:
        case ZIP:
          return true;
        default:
          return false;
      }
  }

  /**
   * @return <code>true</code> in case of this file is a multiple file
   *         container or <code>false</code> otherwise
   */
  public boolean isMultiFileArchive()
  {
      return isMultiFileArchive(this);
  }

  // ------------------------------------------------------------------------
  // File extensions

  /**
   * <p>
   * This method returns the short (normally: shortest) usual file suffix
   * without leading dots for pKind.
   * </p>
   * <p>
   * It is <em>strongly</em> recommended to use this method instead of
   * hardcoding the possible file extensions into the final application.
   * </p>
   * 
   * @see #getLongFileExtension(CompressedFileKind)
   * @param pKind the kind, whose file extension is to be returned
   * @return the short (normally: shortest) usual file suffix without leading
   *         dots
   */
  public static String getShortFileExtension(final CompressedFileKind pKind)
  {
      switch (pKind)
      {
        case ZIP:
          return "zip";
        case BZIP2:
          return "bz2";
        case GZIP:
          return "gz";
        case LZMA:
          return "lzma";
        case LZMA2:
          return "lzma2";
        case Z:
          // The upper-case "Z" is kept as is; fromFileExtension lower-cases its input, so "Z"
          // still maps back to Z.
          return "Z";
        case TAR:
          return "tar";
        case TAR_BZIP2:
          return "tbz";
        case TAR_GZIP:
          return "tgz";
        case TAR_XZ:
          return "txz";
        case TAR_Z:
          // TAR_Z has no shorter form, so its short and long extensions are the same.
          return "tar.Z";
        case XZ:
          return "xz";
        default:
          {
              throw new IllegalStateException("unsupported case: " + pKind);
          }
      }
  }

  /**
   * @see #getShortFileExtension(CompressedFileKind)
   * @return the short (normally: shortest) usual file suffix without leading
   *         dots
   */
  public String getShortFileExtension()
  {
      return getShortFileExtension(this);
  }

  /**
   * This method returns the long file extension of this compression kind
   * without leading dots. Normally the long extension equals the short
   * extension, which can be retrieved by {@link #getShortFileExtension()}.
   * Hence this method does significantly differ from that one for
   * {@link #TAR_BZIP2} among others returning "tbz" as short extension and
   * "tar.bz2" as long one.
   * 
   * @return the long file extension without leading dots
   */
  public static String getLongFileExtension(final CompressedFileKind pKind)
  {
      switch (pKind)
      {
        case TAR_BZIP2:
          return "tar.bz2";
        case TAR_GZIP:
          return "tar.gz";
        case TAR_XZ:
          return "tar.xz";
        case TAR_Z:
          return "tar.Z";
        default:
          // Every kind not listed above has its long extension equal to its short one, for example
          // "zip" or "xz".
          return getShortFileExtension(pKind);
      }
  }

  /**
   * @see #getLongFileExtension(CompressedFileKind)
   * @return the long file extension without leading dots
   */
  public String getLongFileExtension()
  {
      return getLongFileExtension(this);
  }

  // ------------------------------------------------------------------------
  // Content information

  /**
   * Returns the MIME compression type starting with "application/" depending
   * on pKind.
   * 
   * @param pKind the compressed file kind whose compressed MIME type is
   *            requested
   * @return the MIME compression type starting with "application/"
   */
  public static String getCompressionType(final CompressedFileKind pKind)
  {
      switch (pKind)
      {
        case TAR:
          // An uncompressed tar is reported as plain octet-stream here, while getContentType
          // reports it as application/x-tar.
          return "application/octet-stream"; // not compressed
        case ZIP:
          return "application/zip"; // compressed
        case BZIP2:
          return "application/x-bzip"; // compressed
        case GZIP:
          return "application/x-gzip"; // compressed
        case LZMA:
          return "application/x-lzma"; // compressed
        case LZMA2:
          return "application/x-lzma2"; // compressed
        case Z:
          return "application/x-compress"; // compressed
        case TAR_BZIP2:
          // Tar variants report the compressor's type here and application/x-tar as content type.
          // For example, TAR_BZIP2 gives x-bzip here and x-tar as content.
          return "application/x-bzip"; // compressed
        case TAR_GZIP:
          return "application/x-gzip"; // compressed
        case TAR_XZ:
          return "application/x-xz"; // compressed
        case TAR_Z:
          return "application/x-compress"; // compressed
        case XZ:
          return "application/x-xz"; // compressed
        default:
          {
              throw new IllegalStateException("unsupported case: " + pKind);
          }
      }
  }

  /**
   * @see #getCompressionType(CompressedFileKind)
   * @return the MIME compression type starting with "application/"
   */
  public String getCompressionType()
  {
      return getCompressionType(this);
  }

  /**
   * Returns the MIME content type starting with "application/" depending on
   * pKind.
   * 
   * @param pKind the compressed file kind whose content MIME type is
   *            requested
   * @return the MIME content type starting with "application/"
   */
  public static String getContentType(final CompressedFileKind pKind)
  {
      switch (pKind)
      {
        case TAR:
          return "application/x-tar"; // not compressed
        case ZIP:
          return "application/zip"; // compressed
        case BZIP2:
          return "application/x-bzip"; // compressed
        case GZIP:
          return "application/x-gzip"; // compressed
        case LZMA:
          return "application/x-lzma"; // compressed
        case LZMA2:
          // LZMA2 shares the x-lzma content type with LZMA, while getCompressionType gives it
          // x-lzma2.
          return "application/x-lzma"; // compressed
        case Z:
          return "application/x-compress"; // compressed
        case TAR_BZIP2:
          return "application/x-tar"; // contained tar is compressed
        case TAR_GZIP:
          return "application/x-tar"; // contained tar is compressed
        case TAR_XZ:
          return "application/x-tar"; // contained tar is compressed
        case TAR_Z:
          return "application/x-tar"; // contained tar is compressed
        case XZ:
          return "application/x-xz"; // compressed
        default:
          {
              throw new IllegalStateException("unsupported case: " + pKind);
          }
      }
  }

  /**
   * @see #getContentType(CompressedFileKind)
   * @return the MIME content type starting with "application/"
   */
  public String getContentType()
  {
      return getContentType(this);
  }

  // ------------------------------------------------------------------------
  // Static helper methods

  /**
   * Returns for a given file extension the first matching constant. One
   * leading dot is ignored; apart from that the extension must not contain
   * a dot unless it is a compound extension like for instance bzip2
   * compressed tar archives ("tar.bz2"). The check is case-insensitive.
   * 
   * @param pFileExtension the possible file extension
   * @return the matching constant or <code>null</code>
   */
  public static CompressedFileKind fromFileExtension(final String pFileExtension)
  {
      if (pFileExtension != null)
      {
          // Normalization order: trim, drop one leading dot, trim again, lower-case. For example,
          // " .TGZ " becomes "tgz". A second leading dot stays, so "..gz" matches nothing.
          final String lFileExtension2 = pFileExtension.trim();
          final String lFileExtension3 = (lFileExtension2.startsWith(".")) ? (lFileExtension2.substring(1))
                  : (lFileExtension2);
          final String lFileExtension4 = lFileExtension3.trim().toLowerCase();
          // An empty or whitespace-only input, or a lone ".", falls through to null.
          if (lFileExtension4.length() > 0)
          {
              // check all possible dot-less values
              if ("zip".equals(lFileExtension4) || "jar".equals(lFileExtension4))
              {
                  return ZIP;
              }
              if ("tar".equals(lFileExtension4))
              {
                  return TAR;
              }
              if ("tbz".equals(lFileExtension4) || "tar.bz2".equals(lFileExtension4))
              {
                  return TAR_BZIP2;
              }
              if ("tgz".equals(lFileExtension4) || "tar.gz".equals(lFileExtension4))
              {
                  return TAR_GZIP;
              }
              if ("txz".equals(lFileExtension4) || "tar.xz".equals(lFileExtension4))
              {
                  return TAR_XZ;
              }
              // The input is lower-cased by now, so "tar.Z" is matched through "tar.z"; the same
              // holds for "Z" below.
              if ("tar.z".equals(lFileExtension4))
              {
                  return TAR_Z;
              }
              if ("bz2".equals(lFileExtension4))
              {
                  return BZIP2;
              }
              if ("gz".equals(lFileExtension4))
              {
                  return GZIP;
              }
              if ("lzma".equals(lFileExtension4))
              {
                  return LZMA;
              }
              if ("lzma2".equals(lFileExtension4))
              {
                  return LZMA2;
              }
              if ("xz".equals(lFileExtension4))
              {
                  return XZ;
              }
              if ("z".equals(lFileExtension4))
              {
                  return Z;
              }
          }
      }
      // An unknown, empty or null extension gives null, never an exception.
      return null;
  }

  /**
   * Returns for a given file name the first matching constant by checking
   * the file name's ending (case-insensitive).
   * 
   * @param pFileName the possible compressed file name
   * @return the matching constant or <code>null</code>
   */
  public static CompressedFileKind fromFileName(final String pFileName) {
      if (pFileName != null) {
          // The whole name is lower-cased and trimmed, so "ARCHIVE.TAR.GZ " is recognized.
          final String lFileName = pFileName.trim().toLowerCase();
          // Each check needs a dot before the suffix, so a bare name like "zip" yields null.
          if (lFileName.length() > 0) {
              // check all possible values via checking all (file name) endings
              if (lFileName.endsWith(".zip") || lFileName.endsWith(".jar")) {
                  return ZIP;
              }
              // A name ending in ".tar" is matched before any compound check; ".tar.gz" names
              // still reach their own check because they do not end in ".tar".
              if (lFileName.endsWith(".tar")) {
                  return TAR;
              }
              // Compound endings are tested before the plain compressor endings, so "a.tar.bz2"
              // gives TAR_BZIP2 rather than BZIP2. Moving the ".bz2", ".gz" or ".z" checks above
              // these would change results.
              if (lFileName.endsWith(".tbz") || lFileName.endsWith(".tar.bz2")) {
                  return TAR_BZIP2;
              }
              if (lFileName.endsWith(".tgz") || lFileName.endsWith(".tar.gz")) {
                  return TAR_GZIP;
              }
              if (lFileName.endsWith(".txz") || lFileName.endsWith(".tar.xz")) {
                  return TAR_XZ;
              }
              // This must stay ahead of ".z", since every ".tar.z" name also ends with ".z".
              if (lFileName.endsWith(".tar.z")) {
                  return TAR_Z;
              }
              if (lFileName.endsWith(".bz2")) {
                  return BZIP2;
              }
              if (lFileName.endsWith(".gz")) {
                  return GZIP;
              }
              if (lFileName.endsWith(".lzma")) {
                  return LZMA;
              }
              // ".lzma2" names do not end with ".lzma", so the order of these two checks does not
              // matter.
              if (lFileName.endsWith(".lzma2")) {
                  return LZMA2;
              }
              if (lFileName.endsWith(".xz")) {
                  return XZ;
              }
              // This also catches upper-case ".Z" names, because the name was lower-cased above.
              if (lFileName.endsWith(".z")) {
                  return Z;
              }
          }
      }
      return null;
  }
}
