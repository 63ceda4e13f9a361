/*
 * Before each test, writes a small tree of four files into a temporary folder. Each test then runs
 * the copy, move, zip, tar, gzip pack or wipe action over it, mostly through DirectoryIterator,
 * and reads the result back. The tree map holds each relative path with its expected text: it
 * drives the writing of the files and is also the expected result. Archive tests add to it the one
 * directory entry they create explicitly. Tar archives are read back by a small ustar reader in
 * the test itself.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copy, move, zip, tar and gzip of a small tree, read back and compared; wiping.
 */
public class DirectoryIteratorActionFileTest {

  /**
   * A fresh folder for each test, removed afterwards, so every test starts from the tree that
   * makeTree writes.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private File root;
  /** expected content by path below the root; directories end with '/' */
  private final TreeMap<String, String> tree = new TreeMap<>();

  @Before
  public void makeTree() throws IOException {
    // root is a subfolder, so copy, move and archive targets can sit beside it in the temporary
    // root.
    root = temp.newFolder("root");
    StringBuilder big = new StringBuilder();
    // The numbers 0 to 19999, each followed by a space, make 108890 characters. That spans many
    // 512-byte tar blocks and ends in the middle of one.
    for (int i = 0; i < 20000; i++) {
      big.append(i).append(' ');
    }
    tree.put("a.txt", "alpha");
    // A zero-length file checks entries of size 0, which have no content and no padding.
    tree.put("empty.bin", "");
    tree.put("sub/b.txt", big.toString());
    tree.put("sub/deep/c.txt", "gamma\n");
    for (String name : tree.keySet()) {
      // write creates missing parent directories, so sub and sub/deep come into being here.
      DirectoryIteratorTest.write(new File(root, name), tree.get(name));
    }
  }

  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static String readAll(InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void copyAndMoveKeepThePathsAndAskBeforeOverwriting() throws IOException {
    File target = new File(temp.getRoot(), "copy");
    DirectoryIteratorActionFileCopy copy = new DirectoryIteratorActionFileCopy(root, target);
    // With recursion on, the whole tree is copied below target with the same relative paths. The
    // call returns true when no step ended the walk.
    assertTrue(new DirectoryIterator(copy, true).iterateOver(root));
    for (String name : tree.keySet()) {
      assertEquals(name, tree.get(name), read(new File(target, name)));
    }

    /* existing targets: the handler skips a.txt and redirects sub/b.txt */
    DirectoryIteratorTest.write(new File(root, "a.txt"), "changed");
    final File redirected = new File(temp.getRoot(), "redirected.txt");
    copy = new DirectoryIteratorActionFileCopy(root, target);
    // The handler is asked about targets that already exist. Returning null skips the file;
    // returning a file redirects the copy there.
    copy.setOverwriteHandler(new FileOverwriteHandlerImpl() {
      @Override protected File doConfirmFileOverwrite(File source, File existing) {
        return source.getName().equals("b.txt") ? redirected : null;
      }
    });
    new DirectoryIterator(copy, true).iterateOver(root);
    // a.txt was changed in the source but skipped, so the old copy remains.
    assertEquals("alpha", read(new File(target, "a.txt")));
    assertEquals(tree.get("sub/b.txt"), read(redirected));

    /* without roots the fixed handler names the target; without a handler it would be the source */
    File renamed = new File(root, "a-copy.txt");
    copy = new DirectoryIteratorActionFileCopy();
    copy.setOverwriteHandler(new FileOverwriteHandlerFixed(renamed));
    // With no roots, the fixed handler's file becomes the target of a.txt, so it receives the
    // changed text.
    assertTrue(copy.perform(new File(root, "a.txt")));
    assertEquals("changed", read(renamed));
    copy = new DirectoryIteratorActionFileCopy();
    copy.setErrorHandler(FileErrorHandlerImpl.ABORT_ON_FIRST_ERROR);
    // The overwrite fails here, and the abort-on-first-error handler turns that failure into a
    // false result.
    assertFalse(copy.perform(new File(root, "a.txt")));

    /* move: the sources are gone, and an emptied directory goes after its files */
    File moved = new File(temp.getRoot(), "moved");
    DirectoryIteratorActionFileCopy move = new DirectoryIteratorActionFileCopy(root, moved);
    // Deleting each source after copying it turns the copy into a move.
    move.setDeleteSource(true);
    // The iterator hands only files to perform, so the emptied sub/deep is passed to perform
    // directly below to have it removed.
    new DirectoryIterator(move, true).iterateOver(new File(root, "sub"));
    assertTrue(move.perform(new File(root, "sub/deep")));
    // Paths stay relative to root, so c.txt lands at moved/sub/deep.
    assertEquals(tree.get("sub/deep/c.txt"), read(new File(moved, "sub/deep/c.txt")));
    assertFalse(new File(root, "sub/deep").exists());
    // a.txt lies outside the walked sub directory and stays.
    assertTrue(new File(root, "a.txt").exists());
  }

  @Test
  public void zipHoldsTheTreeWithItsPaths() throws IOException {
    File archive = new File(temp.getRoot(), "tree.zip");
    // Entry names are made relative to root.
    DirectoryIteratorActionFileZip zip = new DirectoryIteratorActionFileZip(archive, root);
    /* the directory itself first, as the process dialog gives it */
    zip.setCurrentFile(new File(root, "sub"));
    // perform is given only files by the iterator, so the sub/ entry exists only because of this
    // explicit step. The current file is cleared before the walk.
    zip.execute();
    zip.setCurrentFile(null);
    assertTrue(new DirectoryIterator(zip, true).iterateOver(root));
    // Closing finishes the archive, which must happen before it is read back.
    zip.close();

    TreeMap<String, String> found = new TreeMap<>();
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
      for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
        // Directory entries map to an empty text, matching sub/ in the expected map.
        found.put(e.getName(), e.isDirectory() ? "" : readAll(in));
      }
    }
    TreeMap<String, String> expected = new TreeMap<>(tree);
    expected.put("sub/", "");
    // No deep/ entry is expected, because only the directory added explicitly gets an entry.
    assertEquals(expected, found);
  }

  @Test
  public void tarAndTarGzipHoldTheTreeInUstarFormat() throws IOException {
    for (CompressedFileKind kind : new CompressedFileKind[] { CompressedFileKind.TAR, CompressedFileKind.TAR_GZIP }) {
      File archive = new File(temp.getRoot(), "tree." + kind.getLongFileExtension());
      DirectoryIteratorActionFileTar tar = new DirectoryIteratorActionFileTar(kind, archive, root);
      // readTar checks the owner name field against the user.name system property.
      tar.useJavaUserNameAsUserAndGroupName();
      tar.setCurrentFile(new File(root, "sub"));
      tar.execute();
      tar.setCurrentFile(null);
      assertTrue(new DirectoryIterator(tar, true).iterateOver(root));
      tar.close();

      InputStream raw = new FileInputStream(archive);
      // TAR_GZIP is a gzip stream around the tar, so it is unpacked first.
      TreeMap<String, String> found = readTar(kind == CompressedFileKind.TAR ? raw : new GZIPInputStream(raw));
      TreeMap<String, String> expected = new TreeMap<>(tree);
      expected.put("sub/", "");
      assertEquals(kind.toString(), expected, found);
    }

    try {
      // The constructor itself refuses xz with an IOException.
      new DirectoryIteratorActionFileTar(CompressedFileKind.TAR_XZ, new File(temp.getRoot(), "x.txz"), root);
      fail("xz is not available");
    }
    catch (IOException expected) {
      // java.util.zip has no xz
    }
  }

  /** reads a ustar archive: checksum, octal size, prefix + name, padding, end blocks */
  private static TreeMap<String, String> readTar(InputStream stream) throws IOException {
    TreeMap<String, String> entries = new TreeMap<>();
    try (DataInputStream in = new DataInputStream(stream)) {
      // ustar headers and contents come in 512-byte blocks.
      byte[] header = new byte[512];
      for (;;) {
        in.readFully(header);
        // A header starting with a zero byte is an end block. A second one must follow, and then
        // the stream must end.
        if (header[0] == 0) {
          in.readFully(header);
          assertEquals("second end block", 0, header[0]);
          assertEquals("nothing after the end blocks", -1, in.read());
          return entries;
        }
        // Offsets follow the ustar header layout: the magic is at 257 and the owner user name at
        // 265.
        assertEquals("ustar", text(header, 257, 6));
        assertEquals(System.getProperty("user.name"), text(header, 265, 32));
        long sum = 0;
        for (int i = 0; i < 512; i++) {
          // The checksum adds all 512 bytes as unsigned values, counting the eight checksum bytes
          // from 148 on as spaces.
          sum += (i >= 148 && i < 156) ? ' ' : (header[i] & 0xff);
        }
        // The stored sum is octal text, trimmed because it may end in a space.
        assertEquals(sum, Long.parseLong(text(header, 148, 8).trim(), 8));
        String prefix = text(header, 345, 155);
        // Long paths are split into a prefix at 345 and a name at 0, joined with a slash when the
        // prefix is not empty.
        String name = (prefix.isEmpty() ? "" : prefix + "/") + text(header, 0, 100);
        // The size is octal text; for sub/b.txt it is 108890.
        int size = Integer.parseInt(text(header, 124, 12), 8);
        byte[] content = new byte[size];
        in.readFully(content);
        // Content is padded to a whole block. 108890 % 512 is 346, so 166 padding bytes follow. A
        // size of 0 or any multiple of 512 gives no padding, thanks to the outer % 512.
        in.readFully(new byte[(512 - size % 512) % 512]);
        // The type flag at 156 is '5' for a directory and '0' for a regular file.
        assertEquals(name, name.endsWith("/") ? '5' : '0', (char)header[156]);
        entries.put(name, new String(content, StandardCharsets.UTF_8));
      }
    }
  }

  private static String text(byte[] header, int offset, int length) {
    int end = offset;
    // A field ends at its first zero byte or at its full length, whichever comes first.
    while (end < offset + length && header[end] != 0) {
      end++;
    }
    return new String(header, offset, end - offset, StandardCharsets.UTF_8);
  }

  @Test
  public void packHoldsOneFileAndWipeOverwritesBeforeDeleting() throws IOException {
    File archive = new File(temp.getRoot(), "b.txt.gz");
    // Packing gzip-compresses a single file into the archive.
    DirectoryIteratorActionFilePack pack = new DirectoryIteratorActionFilePack(CompressedFileKind.GZIP, archive, root);
    pack.setErrorHandler(FileErrorHandlerImpl.ABORT_ON_FIRST_ERROR);
    assertTrue(pack.perform(new File(root, "sub/b.txt")));
    // With abort on the first error, the second file makes perform return false instead of joining
    // the archive.
    assertFalse("a second file does not fit", pack.perform(new File(root, "a.txt")));
    pack.close();
    // Decompressing gives back exactly the big file's text.
    try (InputStream in = new GZIPInputStream(new FileInputStream(archive))) {
      assertEquals(tree.get("sub/b.txt"), readAll(in));
    }

    /* wipe: a file opened before keeps seeing its inode, so the new content can be read */
    File file = new File(root, "sub/b.txt");
    // The length is taken before wiping, since the file is gone afterwards.
    int length = (int)file.length();
    try (FileInputStream stillOpen = new FileInputStream(file)) {
      DirectoryIteratorActionFileWipe wipe = new DirectoryIteratorActionFileWipe();
      assertTrue(wipe.perform(file));
      assertTrue(wipe.isSuccess());
      // Wiping ends with the file deleted.
      assertFalse(file.exists());
      byte[] content = new byte[length];
      new DataInputStream(stillOpen).readFully(content);
      // The bytes read through the old handle differ from the original text, so they were
      // overwritten before the delete.
      assertFalse(Arrays.equals(tree.get("sub/b.txt").getBytes(StandardCharsets.UTF_8), content));
    }
  }

}
