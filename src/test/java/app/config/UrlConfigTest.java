/*
 * Compares UrlConfig's values with those read straight from the url.txt asset, loaded as Java
 * properties.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlConfigTest {

    /** The hosts come from the url.txt asset; the web base url is the API base under web/. */
    @Test
    public void readsHostsFromUrlAssetAndDerivesWebBase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Properties expected = new Properties();
        try (InputStream in = context.getAssets().open("url.txt")) {
            expected.load(in);
        }
        // The base must end in android_truck/ for the web-base replacement to have something to
        // act on; the assertion message shows the base read.
        String base = expected.getProperty("NTJ-Base-Url");
        assertTrue(base, base.endsWith("android_truck/"));

        assertEquals(base, UrlConfig.getBaseUrl(context));
        assertEquals(expected.getProperty("NTJ-Support-Site-Url"), UrlConfig.getSupportSiteUrl(context));
        // For example, a base ending in /android_truck/ gives a web base ending in
        // /web/android_truck/; String.replace changes every occurrence, not only the last.
        assertEquals(base.replace("android_truck/", "web/android_truck/"), UrlConfig.getWebBaseUrl(context));
    }
}
