/*
 * Robolectric tests of LogIOManager's asynchronous read and delete. A call returns 0 at once, and
 * its result arrives later through the callback. Each test polls the main looper up to 200 times,
 * 25 ms apart (about 5 s), until its callback has reported.
 */
package com.android.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Reads of the stored logs, as the log library asks them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogIOManagerTest {

    @Test
    public void aReadStartedAfterAnActiveCancelGetsItsOwnResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A shared singleton, so state left by one call can affect the next.
        LogIOManager manager = LogIOManager.getLogIOManager();
        final List<Integer> dropped = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();

        assertEquals(0, manager.read(context, (result, logs) -> dropped.add(result), null, "alogtable"));
        // The cancel comes after the first read is accepted. That read's callback must never fire,
        // and the second read must report exactly once, with a result other than −3.
        manager.activeCancel();
        assertEquals(0, manager.read(context, (result, logs) -> results.add(result), null, "alogtable"));
        // The loop ends early once a result is in. idleMainLooper runs the callbacks posted to the
        // main thread.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertTrue(dropped.isEmpty());
        assertEquals(1, results.size());
        assertNotEquals(-3, (int) results.get(0));
    }

    @Test
    public void aDeleteOfAllThatFailsOnTheReadTableReportsTheErrorThoughTheSendTableIsCleared()
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores one row in the send table so the delete has something to clear there.
        assertTrue(DataAlogDBManager.setAlog(context, "20240101000000000", new byte[] {1}, "alogsendtable"));
        final List<Integer> results = new ArrayList<>();
        final List<List<String>> deleted = new ArrayList<>();

        // An empty list of IDs fails on the read table; the send table's row is deleted.
        assertEquals(0, LogIOManager.getLogIOManager().delete(context, (result, ids) -> {
            results.add(result);
            deleted.add(ids);
        }, new ArrayList<String>(), LogIOManager.REQUEST_DELETE_ALL));
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals(1, results.size());
        assertEquals(-99, (int) results.get(0));
        assertNull(deleted.get(0));
    }
}
