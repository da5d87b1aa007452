/*
 * Checks that AuthPrefs keeps auth response headers only when the set is complete, and that a
 * later complete set replaces the stored values. The helper fixes token, expiry and payment type,
 * varying the course type and leaving the jti out when given null.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthPrefsTest {

    private static Map<String, String> headers(String courseType, String jti) {
        Map<String, String> h = new HashMap<>();
        h.put("x-ntj-user-auth-token", "token");
        h.put("x-ntj-user-token-expires", "2030-01-01");
        h.put("x-ntj-user-course-type", courseType);
        h.put("x-ntj-user-payment-type", "1");
        if (jti != null) {
            h.put("x-ntj-user-token-jti", jti);
        }
        return h;
    }

    /** A response missing a required header changes nothing; a complete one replaces the values. */
    @Test
    public void savesOnlyCompleteAuthHeaders() {
        Context context = RuntimeEnvironment.getApplication();
        AuthPrefs prefs = new AuthPrefs(context);

        prefs.saveHeaders(headers("pro", "jti-1"));
        assertEquals("pro", prefs.getCourseType());

        // With no jti the set is incomplete, so the course type stays pro.
        prefs.saveHeaders(headers("free", null));
        assertEquals("pro", prefs.getCourseType());

        prefs.saveHeaders(headers("free", "jti-2"));
        // A new AuthPrefs over the same context reads free, so the save outlives the object that
        // made it.
        assertEquals("free", new AuthPrefs(context).getCourseType());
        assertEquals("jti-2", prefs.getValue("x-ntj-user-token-jti"));
    }
}
