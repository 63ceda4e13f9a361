/*
 * Tests ProgressHelper's abort providers and listeners, then a DirectoryIteratorActionIOBase whose
 * steps are counted while an abort provider asks it to stop after the first step. The second test
 * also records which of the abort, finish and cleanup hooks run, and what value the single
 * progress event carries.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * {@link ProgressHelper} passing events and abort requests, and a file action that stops
 * between its steps when an abort provider asks for it.
 */
public class ProgressTest
{
    @Test
    public void helperAbortsWhenAnyProviderAsksAndPassesEvents()
    {
        // Array elements rather than locals, so the lambdas can read flags that the test changes
        // later.
        final boolean[] abort = new boolean[2];
        ProgressHelper helper = new ProgressHelper();
        // Kept in a variable so that this same provider can be removed below.
        ProgressAbortProvider first = () -> abort[0];
        helper.addProgressAbortProvider(first);
        helper.addProgressAbortProvider(() -> abort[1]);
        assertFalse(helper.isAbortRequested());
        abort[1] = true;
        assertTrue(helper.isAbortRequested());
        abort[1] = false;
        abort[0] = true;
        // One provider asking is enough for the helper to report an abort request.
        assertTrue(helper.isAbortRequested());
        helper.removeProgressAbortProvider(first);
        // After the first provider is removed only the second remains, and it asks for no stop.
        assertFalse(helper.isAbortRequested());

        final List<Double> seen = new ArrayList<Double>();
        ProgressListener listener = e -> seen.add(e.getPercentageComplete());
        helper.addProgressListener(listener);
        helper.notifyProgressOccurred(new ProgressEvent(this, 0, 200, 50));
        helper.removeProgressListener(listener);
        // Sent after removal, so seen keeps only the first event's 0.25.
        helper.notifyProgressOccurred(new ProgressEvent(this, 0, 200, 100));
        assertEquals(1, seen.size());
        assertEquals(0.25, seen.get(0), 1e-9);
    }

    @Test
    public void actionStopsBetweenStepsOnAbortRequest()
    {
        final List<String> calls = new ArrayList<String>();
        final int[] steps = new int[1];
        DirectoryIteratorActionIOBase action = new DirectoryIteratorActionIOBase()
        {
            // startAction returns 1000, and 1000 is the one value the listener records.
            @Override protected long startAction(File f) { return 1000; }
            @Override protected long performActionStep()
            {
                steps[0]++;
                return 100;
            }
            @Override protected void abortAction() { calls.add("abort"); }
            @Override protected void finishAction() { calls.add("finish"); }
            @Override protected void cleanupAfterAction() { calls.add("cleanup"); }
        };
        final List<Integer> values = new ArrayList<Integer>();
        action.addProgressListener(e -> values.add(e.getValue()));
        // the first step notifies at once, and the provider asks to stop after it
        action.addProgressAbortProvider(() -> steps[0] >= 1);

        // perform returns false because the action was aborted.
        assertFalse(action.perform(new File("x")));
        assertTrue(action.isAborted());
        assertEquals(1, steps[0]);
        assertEquals(1, values.size());
        assertEquals(1000, values.get(0).intValue());
        // On abort, finishAction is skipped: abortAction runs, then cleanupAfterAction.
        assertEquals("[abort, cleanup]", calls.toString());
    }
}
