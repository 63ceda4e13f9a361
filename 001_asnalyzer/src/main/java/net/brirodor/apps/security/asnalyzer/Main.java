/*
 * Starts the application by passing the command-line arguments to ASNalyzer's startup routine. Any
 * Throwable that escapes is printed with its stack trace to standard output. The program then
 * waits for ENTER so the message can be read, and exits with status -1.
 */
package net.brirodor.apps.security.asnalyzer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

///////////////////////////////////////////////////////////////////////////////

/**
 *  Main class of the application.
 *
 */
public final class Main {

    ///////////////////////////////////////////////////////////////////////////
    // construction
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Prevent instantiation.
     */
    private Main() { super();
    }
    
    /**
     *  Create new instance and invoke desired method
     */
    public static void main(String[] args) {
        try {
            // Catching Throwable rather than Exception also reports errors such as a class that
            // cannot be loaded.
            ASNalyzer.doMain(ASNalyzer.class, args);
        } catch (Throwable xcp) {
            System.out.println("");
            System.out.println("A severe error has occurred, cannot continue:");
            System.out.println("");
            xcp.printStackTrace(System.out);
            System.out.println("");
            System.out.println("Consider re-installing the application to make required libraries available.");
            System.out.println("");
            System.out.print("Press ENTER to terminate ...");
            // Waits for the user to press ENTER before exiting; any failure while reading is
            // ignored so the exit still happens.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                reader.readLine();
            } catch (Exception xcp1) {
                // ignore.....
            }
            // A nonzero status marks the run as failed.
            System.exit(-1);
        }
    }    
}
