package net.brirodor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/**
 * How the command readers cut their input into statements.
 */
public class ShellCommandReaderTest {

  @Test
  public void multiLineReaderEndsStatementsAtSemicolonsOutsideQuotesAndDropsComments() throws Exception {
    // The ';' after "# comment" lies inside the comment and ends no statement.
    ShellCommandReader in = new ShellCommandReaderMultiLine(new StringReader(
      "echo a;\n"
      + "  assign   x\n \"1; # 2\" ;# comment ; here\n"
      + ";\n"
      + "last"));
    // whitespace folds to one space, even across lines; ';' and '#' inside quotes are text
    assertEquals("echo a;", in.getNextStatement());
    assertEquals("assign x \"1; # 2\";", in.getNextStatement());
    // the comment, with the ';' in it, is gone; an empty statement is kept as ";"
    assertEquals(";", in.getNextStatement());
    // the last statement has no ';' and ends the input
    assertEquals("last", in.getNextStatement());
    assertNull(in.getNextStatement());

    // with '/' as comment character, "//" starts a comment and a single '/' is text
    in = new ShellCommandReaderMultiLine(new StringReader("prompt a/b; // note;\necho c;"), '/');
    assertEquals("prompt a/b;", in.getNextStatement());
    assertEquals("echo c;", in.getNextStatement());
    assertNull(in.getNextStatement());
  }

  @Test
  public void singleLineReaderMakesEachLineAStatement() throws Exception {
    ShellCommandReader in = new ShellCommandReaderSingleLine(new StringReader("echo a; b\n\n  last  \n"));
    // The ';' inside a line is plain text, and a ';' is appended at the end of each line.
    assertEquals("echo a; b;", in.getNextStatement());
    // a blank line is skipped, so only the end of the input gives null
    assertEquals("last;", in.getNextStatement());
    assertNull(in.getNextStatement());
  }

}
