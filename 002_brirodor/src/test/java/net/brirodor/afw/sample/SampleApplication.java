package net.brirodor.afw.sample;

import net.brirodor.afw.Application;
import net.brirodor.util.VersionInfoBase;

/**
 * Smallest application for the command line tests: its run prints the value
 * of the mandatory item <code>input</code>.
 */
public final class SampleApplication extends Application {

	/** Version information of the sample. */
	static final class SampleVersionInfo extends VersionInfoBase {
		/**
		 * The one instance, passed to every SampleApplication.
		 */
		static final SampleVersionInfo INSTANCE = new SampleVersionInfo();

		private SampleVersionInfo() {
			super( "Sample Company", "1.2.3", "beta", "2020-01-02 03:04:05" );
		}
	}

	public SampleApplication() {
		super( SampleVersionInfo.INSTANCE );
	}

	@Override
	protected void doExecute() throws Exception {
		// The command line tests look for "running with " followed by the value of input.
		printMessage( "run_message", getConfigData().getItem( "input" ).getString() );
	}

	public static void main( final String[] pArgs ) {
		// The class is handed over, not an instance.
		doMain( SampleApplication.class, pArgs );
	}
}
