/*
 * Starts SampleApplication as a separate java process for each call to run. Its class path is the
 * test's own, and its settings and home directories point at a temporary folder made for each
 * test; the tests then check exit codes and output. run drains standard output through the pipe,
 * collects standard error in a file and only then waits for the exit. The last test relies on its
 * runs being made in order: a settings file written by one run in the folder is read by the next.
 */
package net.brirodor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.brirodor.afw.sample.SampleApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs {@link SampleApplication} in a JVM of its own (an Application is a
 * singleton per JVM and ends it with its exit code) and checks what
 * <code>-version</code>, <code>-help</code>, <code>-license</code>,
 * <code>-config-dump</code> and wrong options print.
 */
public class ApplicationCommandLineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Exit code and output of one run. */
	private static final class Run {
		/**
		 * Filled by run. out comes from the process's output pipe, err from the file that standard
		 * error was redirected to.
		 */
		int exitCode;
		String out;
		String err;
	}

	private Run run( final String... pArgs ) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The java launcher of the JVM running the test, so the child process uses the same
		// runtime.
		cmd.add( new File( new File( System.getProperty( "java.home" ), "bin" ), "java" ).getPath() );
		cmd.add( "-cp" );
		cmd.add( System.getProperty( "java.class.path" ) );
		// settings are read from and written to the temporary folder only
		cmd.add( "-Dsettings.dir=" + tmp.getRoot().getAbsolutePath() );
		// user.home is redirected as well, so that no run reads settings from the real home
		// directory.
		cmd.add( "-Duser.home=" + tmp.getRoot().getAbsolutePath() );
		cmd.add( SampleApplication.class.getName() );
		cmd.addAll( Arrays.asList( pArgs ) );

		ProcessBuilder builder = new ProcessBuilder( cmd );
		// The working directory is the temporary folder, so relative names such as in.txt resolve
		// there.
		builder.directory( tmp.getRoot() );
		// Standard error goes to a file because only standard output is drained while the process
		// runs. The file is read after the exit.
		builder.redirectError( new File( tmp.getRoot(), "stderr.txt" ) );
		Process process = builder.start();
		// Closing the child's standard input gives it end of input at once;
		// loopEndsAtTheEndOfInput depends on this.
		process.getOutputStream().close();
		Run run = new Run();
		// Reading returns only once the child closes its output. Draining first keeps the child
		// from blocking on a full pipe before waitFor is reached.
		run.out = readAll( process.getInputStream() );
		// The assertion fails if the process is still running after 60 seconds.
		assertTrue( "timed out: " + cmd, process.waitFor( 60, TimeUnit.SECONDS ) );
		run.exitCode = process.exitValue();
		run.err = new String( java.nio.file.Files.readAllBytes( new File( tmp.getRoot(), "stderr.txt" ).toPath() ) );
		return run;
	}

	private static String readAll( final InputStream pIn ) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[ 4096 ];
		for ( int n = pIn.read( buffer ); n >= 0; n = pIn.read( buffer ) ) {
			bytes.write( buffer, 0, n );
		}
		// Converted with the platform default charset.
		return bytes.toString();
	}

	@Test
	public void printsVersionHelpLicenseAndConfig() throws Exception {
		Run version = run( "-version" );
		// Standard error is the assertion message, so a failed run shows why it failed.
		assertEquals( version.err, 0, version.exitCode );
		assertTrue( version.out, version.out.contains( "SampleApplication 1.2.3-beta" ) );
		assertTrue( version.out, version.out.contains( "Copyright (c) 2020 Sample Company" ) );

		Run help = run( "-help" );
		assertEquals( help.err, 0, help.exitCode );
		assertTrue( help.out, help.out.contains( "usage: SampleApplication [options]" ) );
		assertTrue( help.out, help.out.contains( "-input <text>" ) && help.out.contains( "file to read (required)" ) );
		assertTrue( help.out, help.out.contains( "-count <number>" ) && help.out.contains( "how often (default: 3)" ) );
		assertTrue( help.out, help.out.contains( "-[no-](v|verbose) [true|false]" ) );
		// A trailing space marks an option that takes no value; a trailing '<' marks one that
		// takes a value.
		String[] coreOptions = { "-[no-]version ", "-[no-]license ", "-[no-]debug ", "-config <", "-[no-]config-dump ",
				"-config-save <", "-[no-]config-autosave ", "-[no-]loop ", "-[no-]wait ", "-logging <", "-variables <",
				"-codepage <", "-[no-]codepage-guess ", "-language <", "-country <", "-[no-]use-proxy-config ",
				"-proxy-config <", "-required-version <", };
		for ( String option : coreOptions ) {
			assertTrue( option, help.out.contains( option ) );
		}
		// items that cannot be given on the command line are not listed
		assertFalse( help.out.contains( "-invocationCount" ) );

		Run license = run( "-license" );
		assertEquals( license.err, 0, license.exitCode );
		assertTrue( license.out, license.out.contains( "GNU General" ) );

		// -config-dump prints the items and still runs the application, as the check for the run
		// message shows.
		Run dump = run( "-input", "in.txt", "-count", "5", "-config-dump" );
		assertEquals( dump.err, 0, dump.exitCode );
		assertTrue( dump.out, dump.out.contains( "- input = in.txt" ) && dump.out.contains( "- count = 5" ) );
		assertTrue( dump.out, dump.out.contains( "running with in.txt" ) );
	}

	/**
	 * 120 seconds is twice the wait inside run.
	 */
	@Test( timeout = 120000 )
	public void loopEndsAtTheEndOfInput() throws Exception {
		// standard input is closed, so the quit query reads the end of the input
		Run loop = run( "-input", "x", "-loop" );
		assertEquals( loop.err, 0, loop.exitCode );
		// Equal first and last positions show that the run message did not appear twice, so the
		// loop stopped after one pass.
		assertEquals( loop.out, loop.out.indexOf( "running with x" ), loop.out.lastIndexOf( "running with x" ) );
	}

	@Test
	public void refusesWrongOptionsAndKeepsSettings() throws Exception {
		Run unknown = run( "-nope" );
		// Only a non-zero exit code is required, not a particular value.
		assertTrue( unknown.exitCode != 0 );
		assertTrue( unknown.err, unknown.err.contains( "ERROR: unknown option -nope" ) );

		Run notANumber = run( "-input", "x", "-count", "abc" );
		assertTrue( notANumber.exitCode != 0 );
		assertTrue( notANumber.err, notANumber.err.contains( "ERROR: invalid value 'abc' for count" ) );

		Run missing = run();
		assertTrue( missing.exitCode != 0 );
		assertTrue( missing.err, missing.err.contains( "ERROR: the option -input is required" ) );

		// saved at the end of one run, read at the start of the next
		Run saving = run( "-input", "x", "-count", "6", "-config-autosave" );
		assertEquals( saving.err, 0, saving.exitCode );
		// The file lands in the folder root because settings.dir points there.
		assertTrue( new File( tmp.getRoot(), "SampleApplication.properties" ).isFile() );
		// No -count is given, so the value 6 can only come from the saved file.
		Run reading = run( "-input", "x", "-config-dump" );
		assertTrue( reading.out, reading.out.contains( "- count = 6" ) );
	}
}
