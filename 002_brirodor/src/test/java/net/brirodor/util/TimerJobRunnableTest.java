/*
 * Checks that a TimerJobRunnable subclass runs doExecute on a thread other than the caller's, and
 * that a TimerException thrown there goes to doHandleException. One-element arrays carry results
 * out of the anonymous subclass, which can only capture final locals. The same job is executed
 * twice: first it succeeds, then it fails after the fail flag is set.
 */
package net.brirodor.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * {@link TimerJobRunnable}: execute() runs the job on another thread, and a failure reaches
 * the exception handler instead of the caller.
 */
public class TimerJobRunnableTest
{
    @Test
    public void executeRunsTheJobOnItsOwnThreadAndHandlesItsFailure() throws Exception
    {
        // Lets the test thread block for up to ten seconds until the handler has run, instead of
        // polling.
        final CountDownLatch handledLatch = new CountDownLatch(1);
        final String[] ranOn = new String[1];
        final TimerException[] handled = new TimerException[1];
        final boolean[] fail = new boolean[1];
        final TimerException failure = new TimerException();

        TimerJobRunnable job = new TimerJobRunnable()
        {
            @Override
            protected void doExecute() throws TimerException
            {
                ranOn[0] = Thread.currentThread().getName();
                if (fail[0])
                {
                    throw failure;
                }
            }

            @Override
            protected void doHandleException(TimerException pException)
            {
                handled[0] = pException;
                handledLatch.countDown();
            }
        };

        job.execute();
        assertTrue(waitFor(ranOn));
        assertTrue(!Thread.currentThread().getName().equals(ranOn[0]));
        assertNull(handled[0]);

        // doExecute reads this flag on its next run. The same failure instance is then thrown, so
        // assertSame can compare identity.
        fail[0] = true;
        job.execute();
        assertTrue(handledLatch.await(10, TimeUnit.SECONDS));
        assertSame(failure, handled[0]);
    }

    /**
     * Polls every 10 ms, at most 1000 times, so it gives up after about ten seconds; the result
     * tells whether the slot was filled.
     */
    private static boolean waitFor(Object[] pSlot) throws InterruptedException
    {
        for (int i = 0; i < 1000 && pSlot[0] == null; i++)
        {
            Thread.sleep(10);
        }
        return pSlot[0] != null;
    }
}
