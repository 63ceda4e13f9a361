package net.brirodor.examples.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Feeds the example shell its statements through System.in, as a pipe does. The shell is the only
 * application of this JVM (Application is a singleton per JVM).
 */
public class ShellExampleTest {

  @Test
  public void everyPipedStatementRunsUntilQuit() throws Exception {
    File home = Files.createTempDirectory("shell-home").toFile();
    // Both directories point at a fresh temporary folder, so the shell neither reads nor writes
    // the real home settings.
    System.setProperty("user.home", home.getPath());
    System.setProperty("settings.dir", home.getPath());
    // "quit" ends the session, so the line after it must never run.
    System.setIn(new ByteArrayInputStream("echo one\necho two\nquit\necho not reached\n".getBytes("UTF-8")));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdOut = System.out;
    // Autoflush pushes each println into the buffer before it is read.
    System.setOut(new PrintStream(out, true));
    try {
      ShellExample.main(new String[0]);
    }
    finally {
      // The real standard output comes back even if the shell throws.
      System.setOut(stdOut);
    }

    String text = out.toString();
    assertTrue(text, text.contains("one") && text.contains("two"));
    assertFalse(text, text.contains("not reached"));
  }

}
