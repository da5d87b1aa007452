/*
 * Runs a JDK HttpServer on a free loopback port as the speech server. Before each test the
 * controller singleton is initialized with that server's URL and a cache folder under the app's
 * cache dir; after each test it is shut down and the server is stopped. The test thread controls
 * the answer through status, and the server thread logs every raw query in queries, so each test
 * can count how often the server was really asked. The synthesize helper turns the asynchronous
 * listener into a blocking call with a latch.
 */
package com.sysazo.components.texttospeech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A guidance phrase handed to the TTS controller is synthesized by the speech server (a local
 * server on 127.0.0.1 here), cached, and then spoken from the cache without a second request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NTTtsControllerTest {

    /**
     * Body of every 200 answer; comparing it with the cached data shows the cache holds exactly
     * the bytes the server sent.
     */
    private static final byte[] VOICE = {'O', 'g', 'g', 'S', 1, 2, 3, 4};

    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread appends while the test thread reads.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the server thread, so volatile makes a change visible
     * to the next answer.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tts", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Every answer carries the same TTS header set, error answers included.
            exchange.getResponseHeaders().add("X-com-sysazo-tts-version", "3");
            exchange.getResponseHeaders().add("X-com-sysazo-tts-engine", "engine-a");
            exchange.getResponseHeaders().add("X-com-sysazo-tts-speaker-revision", "2");
            exchange.getResponseHeaders().add("Content-Type", "audio/ogg");
            // Non-200 answers have no body; with HttpServer, -1 as the length means no response
            // body is sent.
            byte[] body = status == 200 ? VOICE : new byte[0];
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "tts");
        // The URL is built from the port actually bound, and initialize must return true before
        // any test runs.
        assertTrue(NTTtsController.initialize(context,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/tts", null,
                dir.getPath(), NTTtsController.NTTtsDbType.CAR, null));
    }

    @After
    public void tearDown() {
        // Shuts the controller down before the server is stopped with no delay.
        NTTtsController.shutdown();
        server.stop(0);
    }

    /**
     * Returns the error the listener reports, or SynthesizeSuccess from onComplete. The latch is
     * counted down after result[0] is written, so the value is visible once await returns; a
     * callback missing for 10 s fails the assertion.
     */
    private static NTTtsControllerListener.NTTtsSynthesizeError synthesize(NTTtsParameter parameter) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final NTTtsControllerListener.NTTtsSynthesizeError[] result = new NTTtsControllerListener.NTTtsSynthesizeError[1];
        NTTtsController.getInstance().synthesize(parameter, new NTTtsControllerListener() {
            @Override
            public void onComplete(NTTtsParameter p) {
                result[0] = NTTtsSynthesizeError.SynthesizeSuccess;
                done.countDown();
            }

            @Override
            public void onError(NTTtsParameter p, NTTtsSynthesizeError error) {
                result[0] = error;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void phraseIsSynthesizedByTheServerThenSpokenFromTheCache() throws Exception {
        NTTtsParameter phrase = new NTTtsParameter("300m先、右方向です", new NTGeoLocation(35.681, 139.767));

        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeSuccess, synthesize(phrase));
        assertEquals(1, queries.size());
        // getRawQuery keeps the percent-encoding, so only the ASCII prefix of the phrase is
        // compared.
        assertTrue(queries.get(0), queries.get(0).startsWith("text=300m"));
        assertTrue(NTTtsController.getInstance().isCached(phrase));
        assertArrayEquals(VOICE, NTTtsController.getInstance().getSynthesizedData(phrase));

        // The same phrase again is answered from the cache; the server is not asked twice.
        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeSuccess, synthesize(phrase));
        // Still one query after the second call.
        assertEquals(1, queries.size());
    }

    @Test
    public void serverErrorStartsTheBackOffWindow() throws Exception {
        // A 503 answer for the first request.
        status = 503;
        NTTtsParameter phrase = new NTTtsParameter("目的地です", new NTGeoLocation(35.681, 139.767));

        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval, synthesize(phrase));
        assertFalse(NTTtsController.getInstance().isCached(phrase));
        // The server would now succeed, so getting the same error again with a query count of 1
        // shows no request was made.
        status = 200;
        // Within the back-off window the server is not asked again.
        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval, synthesize(phrase));
        assertEquals(1, queries.size());
    }

    @Test
    public void clientErrorForPlainTextDoesNotRefuseTheSameTextAsPhonetic() throws Exception {
        // A 400 answer: a client error, reported as SynthesizeFailedHttp and not as the
        // server-error interval.
        status = 400;
        NTTtsParameter plain = new NTTtsParameter("目的地です", new NTGeoLocation(35.681, 139.767));

        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeFailedHttp, synthesize(plain));
        status = 200;
        NTTtsParameter phonetic = new NTTtsParameter("目的地です", new NTGeoLocation(35.681, 139.767));
        // Same text and location as the refused request; only the synthesis type differs.
        phonetic.setType(NTTtsParameter.SYNTHESIS_TYPE_PHONETIC);
        // Only the refused plain text is remembered; the phonetic request still goes to the server.
        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeSuccess, synthesize(phonetic));
        // Two queries: the refused plain request and the phonetic one.
        assertEquals(2, queries.size());
    }
}
