/*
 * Drives one user-data sync end to end against a local HttpServer and a shadowed job scheduler.
 * The shadow keeps each enqueued work item in a static queue; runUntil pumps the main looper,
 * hands each queued item to its service's onHandleWork, and stops once the registered receiver has
 * recorded the awaited event. The server answers by path suffix from answers and logs each request
 * with its decoded body. The single test runs three phases in order: a failed post, a post
 * followed by a receive, and a send-only delete.
 */
package com.sysazo.contents.action.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The user-data sync the screens start with UserDataSynchronizedService.enqueueTypes: local edits
 * are posted to the server (UserDataSyncManager), then the types are received again
 * (UserDataAllReceiveService, UserDataUpdater) and what the server returns is stored in the Room
 * user-data DB the my-spot screens read. The test plays the job scheduler (runs each enqueued
 * work item in its service) and the server (127.0.0.1:18080, url.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserDataSyncTest.WorkQueue.class)
public class UserDataSyncTest {

    /** The platform job scheduler, keeping the work items JobIntentService enqueues. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because Robolectric creates the shadow instances, not the test; it is cleared
         * before each test and guarded by its own lock since enqueue and runUntil may run on
         * different threads.
         */
        static final List<Object[]> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (WORK) {
                WORK.add(new Object[]{job, work});
            }
            // Still calls the shadow's own enqueue, so its bookkeeping and return value stay as
            // they were.
            return super.enqueue(job, work);
        }
    }

    /** The server's answer to a path: status, content type, body. */
    private final Map<String, Object[]> answers = new HashMap<>();
    /**
     * Each entry is the path, a question mark, then the URL-decoded request body, so posted form
     * fields can be searched as plain text.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /** What the app's sync receiver was told. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // The static queue outlives the test instance, so leftovers from an earlier test are
        // dropped first.
        synchronized (WorkQueue.WORK) {
            WorkQueue.WORK.clear();
        }
        // A fixed loopback port, since the app sends its requests there; the test cannot choose a
        // free one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole request body is read before answering.
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (requests) {
                requests.add(path + "?" + URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
            }
            Object[] answer = null;
            synchronized (answers) {
                // Matches by path suffix; none of the keys used here is a suffix of another, so at
                // most one entry matches.
                for (Map.Entry<String, Object[]> e : answers.entrySet()) {
                    if (path.endsWith(e.getKey())) {
                        answer = e.getValue();
                    }
                }
            }
            // A path with no prepared answer gets a 404 with an empty body.
            if (answer == null) {
                answer = new Object[]{404, "text/plain", new byte[0]};
            }
            byte[] out = (byte[]) answer[2];
            exchange.getResponseHeaders().add("Content-Type", (String) answer[1]);
            // An empty body is sent as length -1, meaning no response body.
            exchange.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();

        // Turns each receiver callback into an event string; runUntil waits on these and the test
        // compares the whole list. Not exported, so only the app's own broadcasts reach it.
        ContextCompat.registerReceiver(app, new UserDataAllSyncCompleteEventReceiver() {
            @Override protected void onSyncComplete(boolean isSent) { events.add("sent:" + isSent); }
            @Override protected void onSyncFailed() { events.add("send failed"); }
            @Override protected void onAllSyncComplete(boolean isMyTruckSync) { events.add("received"); }
            @Override protected void onAllSyncFailed() { events.add("receive failed"); }
        }, new IntentFilter(UserDataAllSyncCompleteEventReceiver.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A later call for the same path suffix replaces the earlier answer.
     */
    private void answer(String pathEnd, int status, String type, byte[] body) {
        synchronized (answers) {
            answers.put(pathEnd, new Object[]{status, type, body});
        }
    }

    /**
     * Builds a zip holding one entry with the given name and UTF-8 content, as the compression
     * search endpoints answer.
     */
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Runs the main looper until the scheduler holds a work item for the service (which is then
     * run as the job system would, and its class is checked to be a declared job service) or the
     * receiver has heard the given event.
     */
    private void runUntil(String event) throws Exception {
        // Gives the whole sync 15 s.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            // Runs what is posted to the main looper, such as the receiver's broadcasts.
            shadowOf(Looper.getMainLooper()).idle();
            Object[] next = null;
            synchronized (WorkQueue.WORK) {
                if (!WorkQueue.WORK.isEmpty()) {
                    // Work items are taken oldest first, in the order they were enqueued.
                    next = WorkQueue.WORK.remove(0);
                }
            }
            if (next != null) {
                ComponentName service = ((JobInfo) next[0]).getService();
                // The manifest must protect each scheduled service with BIND_JOB_SERVICE.
                assertEquals("android.permission.BIND_JOB_SERVICE",
                        app.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA).permission);
                android.content.Intent work = ((JobWorkItem) next[1]).getIntent();
                Class<?> type = Class.forName(service.getClassName());
                // Only two services are expected; any other class is handed to
                // UserDataAllReceiveService.
                if (type == UserDataSynchronizedService.class) {
                    Robolectric.setupService(UserDataSynchronizedService.class).onHandleWork(work);
                } else {
                    Robolectric.setupService(UserDataAllReceiveService.class).onHandleWork(work);
                }
                // Goes straight back to the looper, so follow-up work enqueued by this item runs
                // before the event is checked.
                continue;
            }
            if (events.contains(event)) {
                return;
            }
            // A short pause between rounds while server or worker threads make progress.
            Thread.sleep(10);
        }
        // The failure message lists the events and requests seen, showing where the sync stopped.
        throw new AssertionError("no '" + event + "' within 15 s; events " + events + ", requests " + requests);
    }

    @Test
    public void editedSpotIsPostedAndTheServersSpotsAreStored() throws Exception {
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(app);
        MySpot spot = new MySpot();
        spot.name = "Depot";
        spot.lat = 128_000_000;
        spot.lon = 503_000_000;
        // Saving locally marks the spot as waiting to be sent.
        assertEquals(UserDataDBAccessor.Result.SUCCESS, accessor.saveMySpot(spot));

        // the server fails the post: the send is reported failed, nothing is received, the
        // spot stays waiting to be sent
        answer("mydata/myspot/merge", 500, "application/json", new byte[0]);
        // A sync of the my-spot type only.
        UserDataSynchronizedService.enqueueTypes(app, UserDataSearchType.MY_SPOT);
        runUntil("send failed");
        // One request, the failed merge: after the failed send no receive request follows.
        assertEquals(1, requests.size());
        // The spot is still in the list of entries to send.
        assertEquals(1, accessor.buildMySpotEntryList().mJsonList.length());

        // the server takes it and gives it its key; the spot list received after the post
        // replaces the stored spots
        requests.clear();
        events.clear();
        answer("mydata/myspot/merge", 200, "application/json",
                "{\"result\":{\"editMySpotResultList\":[{\"key\":\"srv-1\"}]}}".getBytes(StandardCharsets.UTF_8));
        // the folder the spot went into is new too
        answer("mydata/myfolder/merge", 200, "application/json",
                "{\"result\":{\"editMyFolderResultList\":[{\"folderId\":\"0\"}]}}".getBytes(StandardCharsets.UTF_8));
        answer("mydata/myspot/search/compression", 200, "application/zip", zip("mySpotList.json",
                "[{\"key\":\"srv-1\",\"name\":\"Depot\",\"lat\":128000000,\"lon\":503000000,\"folderId\":\"0\"},"
                        + "{\"key\":\"srv-2\",\"name\":\"Yard\",\"lat\":128100000,\"lon\":503100000,\"folderId\":\"0\"}]"));
        answer("mydata/myfolder/search/compression", 200, "application/zip", zip("myFolderList.json",
                "[{\"folderId\":\"5\",\"folderName\":\"Base\",\"dispIcon\":\"TRUCK_DEFAULT\",\"extensionMyFolder\":false}]"));
        // Both types, so the folder merge and the folder search run too.
        UserDataSynchronizedService.enqueueTypes(app, UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER);
        runUntil("received");

        // Four requests in order: spot merge, folder merge, spot search, folder search.
        assertEquals(4, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/android_truck/mydata/myspot/merge?"));
        // 15 is the length of "editMySpotList=", so parsing starts at that field's value and runs
        // to the end of the logged body.
        JSONArray posted = new JSONArray(requests.get(0).substring(requests.get(0).indexOf("editMySpotList=") + 15));
        assertEquals("Depot", posted.getJSONObject(0).getString("name"));
        assertTrue(requests.get(1), requests.get(1).startsWith("/android_truck/mydata/myfolder/merge?"));
        assertTrue(requests.get(2), requests.get(2).startsWith("/android_truck/mydata/myspot/search/compression?"));
        assertTrue(requests.get(3), requests.get(3).startsWith("/android_truck/mydata/myfolder/search/compression?"));
        // Exactly one send report and one receive report, in that order.
        assertEquals("[sent:true, received]", events.toString());

        List<MySpot> stored = accessor.getMySpots();
        assertEquals(2, stored.size());
        // The longitude value is passed before the latitude value.
        MySpot depot = accessor.findMySpotByName("Depot", 503_000_000, 128_000_000);
        assertNotNull(depot);
        assertEquals("srv-1", depot.key);
        assertEquals("Yard", accessor.getMySpotById(accessor.getMySpotIdByKey("srv-2")).name);
        // Nothing is left to send once the server has given the spot its key.
        assertEquals(0, accessor.buildMySpotEntryList().mJsonList.length());
        // The stored folders are the ones the folder search returned.
        assertEquals("Base", accessor.getMyFolders(false).get(0).folderName);
        // The sync manager is no longer busy after the receive.
        assertFalse(UserDataSyncManager.getInstance(app).isUpdating());

        // a received spot deleted on the my-spot screen: the send-only sync posts its key, and
        // once the server confirms, the row is gone; nothing is received
        requests.clear();
        events.clear();
        assertEquals(1, accessor.resolveRecordId(accessor.getMySpotIdByKey("srv-2")));
        answer("mydata/myspot/merge", 200, "application/json",
                "{\"result\":{\"deleteMySpotResultList\":[{\"key\":\"srv-2\"}]}}".getBytes(StandardCharsets.UTF_8));
        // No types given: only the pending edits are sent, and no receive follows.
        UserDataSynchronizedService.enqueueTypes(app);
        runUntil("sent:true");
        // The delete is the only request.
        assertEquals(1, requests.size());
        // 17 is the length of "deleteMySpotList=", so parsing starts at that field's value.
        JSONArray deleted = new JSONArray(requests.get(0).substring(requests.get(0).indexOf("deleteMySpotList=") + 17));
        assertEquals("srv-2", deleted.getJSONObject(0).getString("key"));
        // -1 means no stored row has that key any more.
        assertEquals(-1, accessor.getMySpotIdByKey("srv-2"));
        assertEquals(1, accessor.getMySpots().size());
        // Only the send report; no receive report follows.
        assertEquals("[sent:true]", events.toString());
    }
}
