/*
 * Checks that the TTS controller singleton, set up through the harness, sends a phrase to the
 * harness's server and reports success through its listener. The harness is started before the
 * test and stopped after it. The test primes an answer, calls synthesize, then pumps
 * LibraHarness.idle until a callback fills the one-slot result array, and finally inspects the
 * single request the harness recorded.
 */
package com.sysazo.components.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.libra.core.LibraHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TTS controller as the app's navigation objects set it up (its server URL from url.txt, the
 * API headers): a guidance phrase goes to the speech server url.txt names and is reported synthesized.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTtsControllerTest {

    /**
     * A new harness for each test instance, so recorded requests never carry over between tests.
     */
    private final LibraHarness harness = new LibraHarness();

    @Before
    public void setUp() throws Exception {
        harness.start();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void phraseIsSynthesizedByTheAppsSpeechServer() {
        // Primes a 200 answer with a body before any request is made; the synthesize call below is
        // answered with it.
        harness.answer(200, "OggS-voice");
        NTTtsParameter phrase = new NTTtsParameter("300m先、右方向です", new NTGeoLocation(35.681, 139.767));
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; whichever callback runs writes into slot 0.
        final NTTtsControllerListener.NTTtsSynthesizeError[] result = new NTTtsControllerListener.NTTtsSynthesizeError[1];

        NTTtsController.getInstance().synthesize(phrase, new NTTtsControllerListener() {
            @Override
            public void onComplete(NTTtsParameter p) {
                result[0] = NTTtsSynthesizeError.SynthesizeSuccess;
            }

            @Override
            public void onError(NTTtsParameter p, NTTtsSynthesizeError error) {
                result[0] = error;
            }
        });
        // Bounded at 200 rounds, so a listener that is never called ends in a failed assertion
        // instead of a hanging test.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            LibraHarness.idle();
        }

        assertEquals(NTTtsControllerListener.NTTtsSynthesizeError.SynthesizeSuccess, result[0]);
        // Exactly one request: the phrase was sent once, with no retry or second fetch.
        assertEquals(1, harness.requests.size());
        assertTrue(harness.requests.get(0), harness.requests.get(0).contains("tts/synthesize?"));
        // The phrase must appear as written in the recorded request string.
        assertTrue(harness.requests.get(0), harness.requests.get(0).contains("text=300m先、右方向です"));
    }
}
