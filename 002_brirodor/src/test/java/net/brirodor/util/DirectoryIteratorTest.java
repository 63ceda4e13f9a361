package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * {@link DirectoryIterator}: order of the steps, recursion, ending early; and an
 * {@link DirectoryIteratorActionIOBase} failing on one file with the error handler deciding.
 */
public class DirectoryIteratorTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** root/b.txt, root/a.log, root/sub/c.txt, root/sub/deep/d.txt */
  private File makeTree() throws IOException {
    File root = temp.newFolder("root");
    write(new File(root, "b.txt"), "b");
    write(new File(root, "a.log"), "a");
    write(new File(root, "sub/c.txt"), "c");
    write(new File(root, "sub/deep/d.txt"), "d");
    return root;
  }

  static void write(File file, String text) throws IOException {
    // makeTree relies on this to create sub and sub/deep.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }

  /** records every step as a short text */
  private static final class Recorder extends DirectoryIteratorAdapter implements DirectoryIteratorAction {
    final List<String> steps = new ArrayList<>();
    String stopAt;

    public boolean perform(File file) {
      steps.add("perform " + file.getName());
      // Returning false ends the walk, but the file named stopAt is still recorded first.
      return !file.getName().equals(stopAt);
    }
    @Override public void iterationPre(File f) { steps.add("pre " + f.getName()); }
    @Override public void iterationPost() { steps.add("post"); }
    @Override public void enterDirectory(File f) { steps.add("enter " + f.getName()); }
    @Override public void leaveDirectory(File f) { steps.add("leave " + f.getName()); }
  }

  @Test
  public void walksInOrderRecursivelyAndStopsWhenTheActionSaysSo() throws IOException {
    File root = makeTree();

    Recorder rec = new Recorder();
    DirectoryIterator iter = new DirectoryIterator(rec, true);
    iter.setListener(rec);
    assertTrue(iter.iterateOver(root));
    // Files come in name order: a.log comes before b.txt although b.txt was written first. Files
    // come before subdirectories, and enter and leave bracket every directory, the root included.
    assertEquals(Arrays.asList("pre root", "enter root", "perform a.log", "perform b.txt",
                               "enter sub", "perform c.txt", "enter deep", "perform d.txt",
                               "leave deep", "leave sub", "leave root", "post"), rec.steps);

    /* not recursive: the sub directory is left out */
    rec = new Recorder();
    iter = new DirectoryIterator(rec, false);
    iter.setListener(rec);
    iter.iterateOver(root);
    assertEquals(Arrays.asList("pre root", "enter root", "perform a.log", "perform b.txt",
                               "leave root", "post"), rec.steps);

    /* the action ends the walk: every open directory is still left, and post is told */
    rec = new Recorder();
    rec.stopAt = "c.txt";
    iter = new DirectoryIterator(rec, true);
    iter.setListener(rec);
    assertFalse(iter.iterateOver(root));
    // deep and d.txt are never reached, yet sub and root are still left before post.
    assertEquals(Arrays.asList("pre root", "enter root", "perform a.log", "perform b.txt",
                               "enter sub", "perform c.txt", "leave sub", "leave root", "post"),
                 rec.steps);
  }

  /** copies each file's name into a list, failing on "bad" files as long as {@link #failures} lasts */
  private static final class FailingAction extends DirectoryIteratorActionIOBase {
    final List<String> done = new ArrayList<>();
    int failures;
    private File file;
    @Override protected long startAction(File f) { file = f; return 0; }
    @Override protected long performActionStep() throws IOException {
      // Only b.txt starts with "b"; failures counts how many times it throws before it succeeds.
      if (file.getName().startsWith("b") && failures > 0) {
        failures--;
        throw new IOException("cannot read " + file.getName());
      }
      return -1;
    }
    /**
     * Only files whose action finished are listed, so ignored and aborted files stay absent.
     */
    @Override protected void finishAction() { done.add(file.getName()); }
  }

  /**
   * The handler answers every error with the same code; in the cases below 1 retries and 3
   * ignores.
   */
  private static FileErrorHandler answering(final int code, final List<String> asked) {
    return new FileErrorHandlerImpl() {
      @Override protected int doHandleError(IOException e) {
        asked.add(e.getMessage());
        return code;
      }
    };
  }

  @Test
  public void errorHandlerRetriesIgnoresOrAbortsTheIteration() throws IOException {
    File root = makeTree();
    List<String> asked = new ArrayList<>();

    /* retry: the failing file is tried again and then done */
    FailingAction action = new FailingAction();
    // Two failures answered with retry: b.txt is tried three times, finished on the third, and the
    // handler is asked twice.
    action.failures = 2;
    action.setErrorHandler(answering(1, asked));
    assertTrue(new DirectoryIterator(action, true).iterateOver(root));
    assertEquals(Arrays.asList("a.log", "b.txt", "c.txt", "d.txt"), action.done);
    assertEquals(Arrays.asList("cannot read b.txt", "cannot read b.txt"), asked);

    /* ignore: the failing file is skipped, the walk goes on */
    action = new FailingAction();
    action.failures = 1;
    action.setErrorHandler(answering(3, asked));
    assertTrue(new DirectoryIterator(action, true).iterateOver(root));
    // b.txt is missing because its error was ignored, not retried.
    assertEquals(Arrays.asList("a.log", "c.txt", "d.txt"), action.done);
    assertFalse(action.isAborted());

    /* abort: the walk ends at the failing file */
    action = new FailingAction();
    action.failures = 1;
    action.setErrorHandler(FileErrorHandlerImpl.ABORT_ON_FIRST_ERROR);
    assertFalse(new DirectoryIterator(action, true).iterateOver(root));
    // The walk order is a.log then b.txt, so a.log is the only file finished before the abort.
    assertEquals(Arrays.asList("a.log"), action.done);
    assertTrue(action.isAborted());
    assertFalse(action.isSuccess());
  }

}
