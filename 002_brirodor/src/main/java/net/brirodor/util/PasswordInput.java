/*
 * Reads a password line from standard input as raw bytes while a helper thread keeps overwriting
 * the echoed characters with a mask character. readPassword starts the MaskEchoThread and blocks
 * on the first byte. It then asks the thread to stop and waits briefly before reading the rest of
 * the line. Bytes are collected until a newline, a carriage return pair or end of input, then
 * decoded with the default charset into the char array handed to Password. The reader and the
 * thread share only the volatile stop flag.
 */
package net.brirodor.util;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class PasswordInput {
	
    /*##########################################################################
    ## Constants
    ##########################################################################*/

	public static final char ECHO_MASK = '*';

    /*##########################################################################
    ## Setup
    ##########################################################################*/

	// CHECKSTYLE IGNORE HideUtilityClassConstructor FOR NEXT 1 LINE
    private PasswordInput()
    {
        // prevent instantiation
    }

    /*##########################################################################
    ## Interface
    ##########################################################################*/

	public static final Password readPassword(String prompt)
    {
        // The prompt is printed before the mask thread starts, so the thread's first backspace
        // lands after it.
        if (prompt != null)
        {
            System.out.print(prompt);
        }

        return readPassword(ECHO_MASK);
    }

	public static final Password readPassword(String   prompt,
                                        char maskEchoChar)
    {
        if (prompt != null)
        {
            System.out.print(prompt);
        }

        return readPassword(maskEchoChar);
    }

	public static final Password readPassword()
    {
        return readPassword(ECHO_MASK);
    }

	public static final Password readPassword(char maskEchoChar)
    {
        // Started before the first read so the mask is already drawn while the user types.
        MaskEchoThread maskEchoThread = new MaskEchoThread(maskEchoChar);
        maskEchoThread.start();

        char [] pwd = null;
        int c;
        boolean done = false;

        int numPwCharsRead = 0;
        int pwdLength = 128;
        // the bytes typed, decoded at the end, as a character may take several bytes
        byte [] ioPassword = new byte[pwdLength];

        try
        {
            PushbackInputStream ins = new PushbackInputStream(System.in);

            // Blocks until the first byte is available, and the mask thread keeps running until
            // then.
            c = ins.read();

            maskEchoThread.requestStop();
            if (maskEchoThread.isAlive())
            {
                try
                {
                    // Waits at most 100 ms, so the thread may still print its erase sequence after
                    // reading continues.
                    maskEchoThread.join(100L);
                }
                catch (InterruptedException ex)
                {
                    // ignore
                }
            }

            do
            {
                if ((c == -1) || (c == '\n'))
                {
                    done = true;
                }
                else if (c == '\r')
                {
                    // special case if on Windows platform,
                    // need to consume '\n' if present
                    c = ins.read();
                    // A lone carriage return is dropped. For input "a\rb\n" the 'b' is pushed
                    // back, read again below, and the result is "ab".
                    if ((c == -1) || (c == '\n'))
                    {
                        done = true;
                    }
                    else
                    {
                        ins.unread(c);
                    } 
                }
                else
                {
                    // add to output array
                    if (numPwCharsRead >= ioPassword.length)
                    {
                        // Grows by 128 bytes at a time, so the 129th byte enlarges the buffer from
                        // 128 to 256 bytes.
                        byte [] pwBuf = new byte[ioPassword.length + 128];
                        System.arraycopy(ioPassword, 0, pwBuf, 0, ioPassword.length);
                        ioPassword = pwBuf;
                    }
                    ioPassword[numPwCharsRead++] = (byte) c;
                } 

                if (!done)
                {
                    // read next character
                    c = ins.read();
                }
            }
            while (!done);
        }
        catch (IOException ignored)
        {
            // error reading from standard input
            // just return whatever we've got so far...
        }

        // pwd stays null when no bytes were read, as on an empty line or immediate end of input.
        if (numPwCharsRead > 0)
        {
            // Decoding after the loop keeps multi-byte characters whole. With a UTF-8 default, the
            // two bytes of 'é' become one char, so pwd can be shorter than numPwCharsRead.
            CharBuffer chars = Charset.defaultCharset().decode(ByteBuffer.wrap(ioPassword, 0, numPwCharsRead));
            pwd = new char[chars.remaining()];
            chars.get(pwd);
        }

        return new Password(pwd);
    }


    /*##########################################################+
    ## Utility Class: MaskEchoThread
    +##########################################################*/

    private static class MaskEchoThread
        extends Thread
    {

		private static final char BACKSPACE_CHAR = '\b';
        /**
         * Backspace, space, backspace blanks the last mask character and leaves the cursor in its
         * place.
         */
        private static final char[] ERASE_SEQUENCE = {BACKSPACE_CHAR, ' ', BACKSPACE_CHAR};

		/**
		 * Set by the reading thread through requestStop and polled by run; being volatile, the
		 * change is seen by this thread.
		 */
		private volatile boolean stopRequested;
        private final char [] maskSequence;

        MaskEchoThread(char   aMaskEchoChar)
        {
            // Each print steps back one position and writes the mask there, covering whatever
            // character was just echoed.
            char[] echoSequence = {'\b', aMaskEchoChar};
            maskSequence = echoSequence;
            stopRequested = false;
        }

        @Override
		public  void run()
        {
            // run the loop with the highest priority to keep overwriting the echo
            setPriority(Thread.MAX_PRIORITY);

            // Gives the first backspace a character to step over, so the prompt is not
            // overwritten.
            System.out.print(' ');
            while (!stopRequested)
            {
                System.out.print(maskSequence);
                try
                {
                    // sleep 1 msec to lower the priority a bit
                    sleep(1);
                }
                catch (InterruptedException ignore)
                {
                    // can't interrupt...
                } 
            }
            System.out.print(ERASE_SEQUENCE);
        }

        void requestStop()
        {
            stopRequested = true;
        }

    }

}
