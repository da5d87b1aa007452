// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): values come
// from the defaults XML resource set by setDefaultsAsync (read for real) and from activated fetches;
// there is no Remote Config backend, so fetch() fails and activate() finds nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    private static final Map<String, FirebaseRemoteConfig> INSTANCES = new HashMap<>();

    private final Context context;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> fetched = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseRemoteConfig getInstance(FirebaseApp app) {
        FirebaseRemoteConfig config = INSTANCES.get(app.getName());
        if (config == null) {
            config = new FirebaseRemoteConfig(app.getApplicationContext());
            INSTANCES.put(app.getName(), config);
        }
        return config;
    }

    /** No Remote Config backend is reachable: the fetch fails and nothing is stored. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new FirebaseRemoteConfigException("Remote Config backend not available"));
    }

    /** Makes the last fetched values active; true when there were any. */
    public Task<Boolean> activate() {
        // fetch never stores anything and nothing else fills fetched, so this always gives false
        // and active stays empty, and every getter reads the defaults.
        if (fetched.isEmpty()) {
            return Tasks.forResult(false);
        }
        active.putAll(fetched);
        fetched.clear();
        return Tasks.forResult(true);
    }

    /**
     * The settings are kept but never read, and fetch ignores its interval argument as well.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the {@code <defaultsMap><entry><key/><value/></entry>...} resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parses and stores the defaults at once and returns a finished task; the library fills
        // its defaults in the background and completes the task later.
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(map);
        return Tasks.forResult(null);
    }

    private String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        if (v == null) {
            return false;
        }
        switch (v.trim().toLowerCase()) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }

    public long getLong(String key) {
        String v = value(key);
        if (v == null) {
            return 0L;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }
}
