package com.sysazo.local.navitimetruck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.application.NaviApplication;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnLocationChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Phone start runner (the host's part only, no job logic). Not in the default test run (its name
 * matches no surefire include); started by
 * <pre>
 *   mvn -o test -Dtest=StartPhone [-Dstart.data=geo:35.68,139.76] [-Dstart.action=android.intent.action.VIEW]
 *       [-Dstart.extra.KEY=VALUE ...] [-Dstart.component=CLASS] [-Dstart.steps=8] [-Dstart.wait=500]
 *       [-Dstart.location=LAT,LON]
 * </pre>
 * Robolectric boots the manifest's Application, then the runner sends the intent a user would send: the
 * launcher intent, or (with start.action/start.data) the intent resolved through the manifest's filters.
 * It follows each activity the app starts (ShadowApplication.getNextStartedActivity) and writes a PNG of
 * every screen reached plus start.log to target/screens/. Extra values: text, or bool:/int:/long:/double:
 * followed by the value. With start.location the user has allowed location and the GPS provider is on;
 * after each screen it reports that fix, and start.log shows what the app's positioning hands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class StartPhone {

    private final StringBuilder log = new StringBuilder();
    private NaviController listened;
    private volatile int handedOn;

    @Test
    public void start() throws Exception {
        final File dir = new File("target/screens");
        dir.mkdirs();
        try {
            run(dir);
        } finally {
            Files.write(new File(dir, "start.log").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void run(File dir) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        line("application: " + app.getClass().getName());
        final String location = System.getProperty("start.location");
        if (location != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            line("location allowed, GPS on: " + location);
        }
        Intent intent = firstIntent(app);
        final int steps = Integer.getInteger("start.steps", 8);
        final long waitMs = Long.getLong("start.wait", 500L);
        for (int step = 1; intent != null && step <= steps; step++) {
            final String name = intent.getComponent().getClassName();
            line("step " + step + ": " + name + " <- " + describe(intent));
            final Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                line("  " + name + " is not in the build (not-yet-built.txt)");
                return;
            }
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                controller.setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
                followLink(controller.get());
            } catch (Throwable t) {
                line("  failed: " + stackHead(t));
            }
            if (location != null) {
                reportFix(app, controller.get(), location, waitMs);
            }
            final Activity activity = controller.get();
            if (activity.isFinishing()) {
                line("  finished without a screen");
            } else {
                final File png = new File(dir, String.format("%02d-%s.png", step, type.getSimpleName()));
                try {
                    screenshot(activity, png);
                    line("  screen: " + png.getPath());
                } catch (Throwable t) {
                    line("  no screenshot: " + stackHead(t));
                }
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                final ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
                if (own == null || !app.getPackageName().equals(own.activityInfo.packageName)) {
                    line("leaves the app: " + describe(intent));
                    return;
                }
                intent.setComponent(new ComponentName(app, own.activityInfo.name));
            }
        }
        if (intent != null) {
            line("stopped after " + steps + " steps; next: " + describe(intent));
        }
    }

    /**
     * -Dstart.location=LAT,LON: the GPS provider reports that fix; what the app's positioning hands on
     * comes to a listener added through the app's navigation controller once the app has one.
     */
    private void reportFix(Application app, Activity activity, String location, long waitMs)
            throws InterruptedException {
        final NaviController navi = app instanceof NaviApplication ? ((NaviApplication) app).getNaviController() : null;
        if (navi == null) {
            line("  no navigation controller yet");
        } else if (navi != listened) {
            listened = navi;
            navi.addOnServiceLocationChangeListener(new OnLocationChangeListener() {
                @Override
                public void onLocationChanged(NTPositioningData data, boolean isForeGround) {
                    handedOn++;
                    line("  position handed on: " + data.createLocation().getLatitude() + ","
                            + data.createLocation().getLongitude() + " direction=" + data.getDirection()
                            + " foreground=" + isForeGround);
                }

                @Override
                public void onNavigationLocationChanged(NavigationEvent event, boolean isForeGround) {
                    handedOn++;
                    line("  navigation position handed on: " + event + " foreground=" + isForeGround);
                }
            });
        }
        if (navi != null) {
            line("  positioning: " + navi.isDuringPositioning());
        }
        final String[] at = location.split(",");
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0].trim()));
        fix.setLongitude(Double.parseDouble(at[1].trim()));
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        line("  GPS fix: " + location);
        // The positioning chain runs on its own threads: up to 2 s of real time for it to hand the fix on.
        final int before = handedOn;
        for (int i = 0; i < 80 && navi != null && handedOn == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        final MapFragmentHelper map = activity instanceof FragmentActivity
                ? MapFragmentHelper.find((FragmentActivity) activity) : null;
        if (map != null) {
            final NTPositioningData last = map.getLastPositioningData();
            line("  map's current position: " + (last == null ? "none"
                    : last.createLocation().getLatitude() + "," + last.createLocation().getLongitude()));
        }
    }

    /** -Dstart.link=URL: the link is tapped in the screen's web view (e.g. device:agreement), as a user would. */
    private void followLink(Activity activity) {
        final String url = System.getProperty("start.link");
        final WebView web = url == null ? null : findWebView(activity.getWindow().getDecorView());
        if (web != null && shadowOf(web).getWebViewClient() != null) {
            line("  link: " + url);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("start.wait", 500L)));
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher intent, or the intent given by start.action/start.data/start.extra.*, resolved by the manifest. */
    private Intent firstIntent(Application app) {
        final String action = System.getProperty("start.action");
        final String data = System.getProperty("start.data");
        final Intent intent;
        if (action == null && data == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else {
            intent = new Intent(action != null ? action : Intent.ACTION_VIEW);
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            final String key = e.getKey().toString();
            if (key.startsWith("start.extra.")) {
                putExtra(intent, key.substring("start.extra.".length()), e.getValue().toString());
            }
        }
        final String component = System.getProperty("start.component");
        if (component != null) {
            return intent.setComponent(new ComponentName(app, component));
        }
        final List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no activity in the manifest takes " + describe(intent));
        }
        intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void putExtra(Intent intent, String key, String value) {
        final int colon = value.indexOf(':');
        final String kind = colon > 0 ? value.substring(0, colon) : "";
        final String v = value.substring(colon + 1);
        switch (kind) {
            case "bool": intent.putExtra(key, Boolean.parseBoolean(v)); break;
            case "int": intent.putExtra(key, Integer.parseInt(v)); break;
            case "long": intent.putExtra(key, Long.parseLong(v)); break;
            case "double": intent.putExtra(key, Double.parseDouble(v)); break;
            default: intent.putExtra(key, value);
        }
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        final View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String describe(Intent intent) {
        final StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                final Object value = intent.getExtras().get(key);
                s.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    /** The failure's message, then its root cause with the frames where it was thrown. */
    private static String stackHead(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        final StringBuilder s = new StringBuilder(t.toString());
        if (root != t) {
            s.append("\n    root cause: ").append(root);
        }
        final StackTraceElement[] frames = root.getStackTrace();
        for (int i = 0; i < Math.min(frames.length, 14); i++) {
            s.append("\n      at ").append(frames[i]);
        }
        return s.toString();
    }

    private synchronized void line(String text) {
        System.out.println("[start] " + text);
        log.append(text).append('\n');
    }
}
