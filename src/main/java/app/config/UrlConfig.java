/*
 * Loads the app's service URLs once from a properties file and serves them through static getters.
 * The first getter call builds the singleton: the constructor calls loadUrlMap, which calls
 * loadProperties, which calls openUrlFile. openUrlFile reads the "url.txt" asset, or, when that
 * fails with a FileNotFoundException cause, downloads "url.zip" and reads "url.txt" from the app
 * files. Each field takes the value of one fixed key, and a key missing from the file leaves that
 * field null. The debug URL type is kept apart in shared preferences and never passes through the
 * singleton.
 */
package app.config;

import android.content.Context;

import com.sysazo.property.DebugUrl;
import com.sysazo.util.FileUtils;
import com.sysazo.util.SharedPrefsUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Returns the url for API.
 *
 */
public final class UrlConfig {

    /**
     * Created lazily by getInstance and never reset in this class, so the file is read at most
     * once while this class stays loaded.
     */
    private static UrlConfig instance;

    private final String supportSiteUrl;
    private final String awsImageUrl;
    private final String turnRestrictionUrl;
    private final String breakSpotUrl;
    private final String commonLogUrl;
    private final String commonStorageUrl;
    private final String staticTruckAppUrl;
    private final String travelSiteBaseUrl;
    private String baseUrl;

    /**
     * Every lookup uses a fixed key, so a misspelled or absent key in the file yields null for
     * that URL rather than an error.
     */
    private UrlConfig(Context context) {
        Map<String, String> urlmap = loadUrlMap(context);

        baseUrl = urlmap.get("NTJ-Base-Url");
        travelSiteBaseUrl = urlmap.get("NTJ-Travel-Site-Base-Url");
        supportSiteUrl = urlmap.get("NTJ-Support-Site-Url");
        awsImageUrl = urlmap.get("NTJ-AWS-Image-Url");
        turnRestrictionUrl = urlmap.get("NTJ-Turn-Restriction-Url");
        breakSpotUrl = urlmap.get("NTJ-Break-Spot-Url");
        commonLogUrl = urlmap.get("NTJ-Common-Log-Url");
        commonStorageUrl = urlmap.get("NTJ-Common-Storage-Url");
        staticTruckAppUrl = urlmap.get("NTJ-Static-Truck-App-Url");
    }

    /**
     * If loading throws a RuntimeException, the stream is closed and the file is opened and loaded
     * a second time; a failure on that retry propagates. Any IOException is rethrown as a
     * RuntimeException.
     */
    private static Properties loadProperties(Context context) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            try {
                is = openUrlFile(context);
                properties.load(is);
            } catch (RuntimeException e) {
                // Retry once.
                if (is != null) {
                    is.close();
                }
                is = openUrlFile(context);
                properties.load(is);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether loading succeeded or not. It closes the stream and deletes "url.zip"
            // from the app files. An IOException here replaces any exception already in flight.
            try {
                if (is != null) {
                    is.close();
                }
                FileUtils.deleteRecursively(FileUtils.getAppFile(context, "url.zip"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return properties;
    }

    public static String getAwsImageUrl(Context context) {
        return getInstance(context).awsImageUrl;
    }

    public static String getBreakSpotUrl(Context context) {
        return getInstance(context).breakSpotUrl;
    }

    public static String getCommonLogUrl(Context context) {
        return getInstance(context).commonLogUrl;
    }

    public static String getCommonStorageUrl(Context context) {
        return getInstance(context).commonStorageUrl;
    }

    /**
     * A RuntimeException thrown from here during the first attempt is caught by the retry in
     * loadProperties.
     */
    private static InputStream openUrlFile(Context context) {
        try {
            return FileUtils.openAsset(context, "url.txt");
        } catch (Exception e) {
            // Only a failure caused by FileNotFoundException triggers the download fallback. Other
            // unchecked exceptions are rethrown unchanged, and checked ones are wrapped.
            if (isMissingFileError(e)) {
                FileUtils.downloadFile(context, "url.zip", FileUtils.getAppRootPath(context), "ZIP_PASSWORD", null);
                try {
                    // Reads "url.txt" from the app file location, not from assets. If that file is
                    // absent after the download, the result is a RuntimeException.
                    return new BufferedInputStream(new FileInputStream(FileUtils.getAppFile(context, "url.txt")));
                } catch (FileNotFoundException e1) {
                    throw new RuntimeException(e1);
                }
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @return API base url
     */
    public static String getBaseUrl(Context context) {
        return getInstance(context).baseUrl;
    }

    /**
     * Falls back to the code of DebugUrl.CLOUD when nothing was saved under this preferences key.
     */
    public static String getDebugUrlType(Context context) {
        return SharedPrefsUtils.getString(
                context, "app_info", "key_debug_url_type", DebugUrl.CLOUD.getCode());
    }

    /**
     * The first call may do asset I/O and a download. Later calls return the cached instance and
     * ignore the context argument.
     */
    private static UrlConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UrlConfig(context);
        }
        return instance;
    }

    public static String getStaticTruckAppUrl(Context context) {
        return getInstance(context).staticTruckAppUrl;
    }

    public static String getSupportSiteUrl(Context context) {
        return getInstance(context).supportSiteUrl;
    }

    public static String getTravelSiteBaseUrl(Context context) {
        return getInstance(context).travelSiteBaseUrl;
    }

    public static String getTurnRestrictionUrl(Context context) {
        return getInstance(context).turnRestrictionUrl;
    }

    /**
     * Every occurrence of the segment is rewritten. For example, "a/android_truck/v1" becomes
     * "a/web/android_truck/v1".
     */
    public static String getWebBaseUrl(Context context) {
        return getInstance(context).baseUrl.replace("android_truck/", "web/android_truck/");
    }

    /**
     * Returns true only when the direct cause is a FileNotFoundException. A null exception or one
     * with no cause gives false.
     */
    private static boolean isMissingFileError(Exception e) {
        if (e == null) {
            return false;
        }

        if (e.getCause() == null) {
            return false;
        }

        return e.getCause() instanceof FileNotFoundException;
    }

    /**
     * The raw cast treats every key as a String, which holds for keys read by Properties.load. The
     * returned map is read-only.
     */
    private static Map<String, String> loadUrlMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        Properties urlProperties = loadProperties(context);
        for (String key : (Set<String>) (Set) urlProperties.keySet()) {
            map.put(key, urlProperties.getProperty(key));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Writes to the same preferences key that getDebugUrlType reads.
     */
    public static void setDebugUrlType(Context context, DebugUrl debugUrlType) {
        SharedPrefsUtils.putString(
                context, "app_info", "key_debug_url_type", debugUrlType.getCode());
    }
}
