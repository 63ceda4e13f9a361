package net.brirodor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import net.brirodor.afw.sampleshell.SampleShell;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs statements in one {@link SampleShell}, started with a script and its parameters. The shell
 * is the only application of this JVM (Application is a singleton per JVM).
 */
public class ShellApplicationTest {

  private static final TemporaryFolder TMP = new TemporaryFolder();
  /**
   * Shared by all tests and cleared before each. The shell's variables are not cleared, so they
   * carry over between tests.
   */
  private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
  private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();

  private static SampleShell shell;
  private static String startOutput;

  @BeforeClass
  public static void startShellWithScript() throws Exception {
    TMP.create();
    // settings are read from the temporary folder only
    System.setProperty("user.home", TMP.getRoot().getAbsolutePath());
    System.setProperty("settings.dir", TMP.getRoot().getAbsolutePath());

    File script = TMP.newFile("start.script");
    FileWriter w = new FileWriter(script);
    // ${param0} and ${param1} come from the arguments after the script path. "b c" arrives as one
    // parameter.
    w.write("# started with two parameters\n"
      + "assign pair \"${param0}-${param1}\";\n"
      + "echo ${script.name}: ${pair};\n"
      + "quit;\n"
      + "echo not reached;\n");
    w.close();

    shell = new SampleShell();
    // The streams are set before execute so the script's output is captured.
    shell.setStdOut(new PrintStream(OUT, true));
    shell.setStdErr(new PrintStream(ERR, true));
    // the arguments that are no options are the script's parameters
    shell.execute(new String[] { "-script", script.getPath(), "a", "b c" });
    // Taken before the first @Before clears the buffers.
    startOutput = OUT.toString();
  }

  @AfterClass
  public static void removeFolder() {
    TMP.delete();
  }

  @Before
  public void clearOutput() {
    OUT.reset();
    ERR.reset();
  }

  @Test
  public void scriptGetsItsParametersAndQuitEndsIt() throws Exception {
    assertTrue(startOutput, startOutput.contains("start.script: a-b c"));
    assertFalse(startOutput, startOutput.contains("not reached"));
    // the parameters stay; the variables of the script are gone once it has ended
    ReplacementMapper vars = shell.getVariableReplacer();
    assertEquals("b c", vars.getVariable("param1"));
    assertFalse(vars.containsVariable("script.name"));
  }

  @Test
  public void variablesAreSetAndExpanded() throws Exception {
    shell.doExecuteScriptStringExc("variable raw ${x};\n"
      + "assign x 1;\n"
      + "assign y \"<${x}>\";\n"
      + "echo ${y} ${raw};");
    // variable keeps the value as it is, assign expands it, echo expands what it prints
    ReplacementMapper vars = shell.getVariableReplacer();
    assertEquals("${x}", vars.getVariable("raw"));
    assertEquals("<1>", vars.getVariable("y"));
    // trim() drops the line separator echo ends with.
    assertEquals("<1> 1", OUT.toString().trim());

    try {
      shell.doExecuteScriptStringExc("echo ${undefined};");
      fail("an undefined variable expanded");
    }
    catch (ReplacementException e) {
      // expected
    }
  }

  @Test
  public void unknownCommandStopsTheStatementsWithItsName() throws Exception {
    try {
      shell.doExecuteScriptStringExc("frobnicate 1; echo after;");
      fail("an unknown command ran");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("unknown command: frobnicate"));
    }
    // The statement after the failing one did not run.
    assertEquals("", OUT.toString());

    // without Exc the error is printed and the caller goes on
    shell.doExecuteScriptString("frobnicate 2;");
    assertTrue(ERR.toString(), ERR.toString().contains("ERROR: unknown command: frobnicate"));
  }

  @Test
  public void firstRegistrationOfANameWins() throws Exception {
    // upper is new; its alias echo-multi and the class mapped to echo are left out
    shell.doExecuteScriptStringExc("upper abc; echo def; echo-multi g\\nh;");
    String nl = System.getProperty("line.separator");
    assertEquals("ABC" + nl + "def" + nl + "g" + nl + "h" + nl, OUT.toString());

    try {
      shell.doExecuteScriptStringExc("shout;");
      fail("the alias of a command left out ran");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("unknown command: shout"));
    }
  }

}
