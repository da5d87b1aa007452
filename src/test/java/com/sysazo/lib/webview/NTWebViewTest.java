/*
 * Tests NTWebView's POST path with a Volley RequestQueue put into its private mRequestQueue by
 * reflection, so no real network is used. The first test checks that taking the view out of its
 * window stops the dispatcher threads the queue started. The second answers with a fixed HTML body
 * and checks that the page loads with the posted URL as its base. Both override
 * onGetRequestHeaderInfo to return null.
 */
package com.sysazo.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain Application keeps the app's own application class from starting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NTWebViewTest {

    /** A view that posted and is then taken out of its window leaves none of its post queue's threads running. */
    @Test
    public void aDiscardedViewStopsItsPostQueueThreads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The override answers the header hook with null, so the test does not rely on the app's
        // header source.
        NTWebView view = new NTWebView(activity) {
            @Override
            protected Map<String, String> onGetRequestHeaderInfo(Context context) {
                return null;
            }
        };
        // Attaching the view to the activity's window is what makes the later removal detach it.
        activity.setContentView(view);
        // Snapshot of live threads taken before the queue starts, so queueThreads finds only
        // threads started afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The view's first post builds its queue with Volley.newRequestQueue, whose legacy HttpClient
        // branch the host's JVM cannot verify, so the test hands the view a queue of its own threads
        // with no network behind it.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            throw new VolleyError("no network");
        });
        // start launches one cache dispatcher and Volley's default pool of network dispatchers.
        queue.start();
        // Reflection is needed because the field is private; the name must match the field
        // exactly.
        Field field = NTWebView.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        field.set(view, queue);

        view.postData(view, "http://127.0.0.1:9/post", "a=1");
        List<Thread> started = queueThreads(before);
        // Guards against a vacuous pass: the later check for no live threads means nothing unless
        // some were found.
        assertFalse(started.isEmpty());

        ((ViewGroup) view.getParent()).removeView(view);
        // Waits at most 50 × 100 ms = 5 s for the dispatchers to exit.
        for (int i = 0; i < 50 && started.stream().anyMatch(Thread::isAlive); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, started.stream().filter(Thread::isAlive).count());
    }

    /** The page a post is answered with loads with the posted URL as its base, where its relative links resolve. */
    @Test
    public void aPostsAnswerLoadsWithThePostedUrlAsBase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NTWebView view = new NTWebView(activity) {
            @Override
            protected Map<String, String> onGetRequestHeaderInfo(Context context) {
                return null;
            }
        };
        RequestQueue queue = new RequestQueue(new NoCache(),
                request -> new NetworkResponse("<a href=\"next\">next</a>".getBytes(StandardCharsets.UTF_8)));
        queue.start();
        Field field = NTWebView.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        field.set(view, queue);

        view.postData(view, "http://127.0.0.1:9/form/post", "a=1");
        ShadowWebView.LoadDataWithBaseURL load = null;
        // The answer is delivered through the main looper, so each round idles it before checking
        // again; after 5 s load may still be null, and the access below then fails the test.
        for (int i = 0; i < 50 && (load = shadowOf(view).getLastLoadDataWithBaseURL()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping the queue ends its dispatcher threads so they do not outlive the test.
        queue.stop();
        assertEquals("http://127.0.0.1:9/form/post", load.baseUrl);
    }

    /**
     * Keeps only Volley dispatcher threads started after the snapshot, ignoring other threads
     * created in the meantime.
     */
    private static List<Thread> queueThreads(Set<Thread> before) {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)
                    && (thread instanceof CacheDispatcher || thread instanceof NetworkDispatcher)) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
