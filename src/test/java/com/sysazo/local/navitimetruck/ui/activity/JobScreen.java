package com.sysazo.local.navitimetruck.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.AuthPrefs;

import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.StartPhone;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;

import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.provider.AppDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import appserver.AppServer;

/**
 * The map screen as a user has it, for the job tests: the app's server stand-in answering, its local
 * database provider, location allowed; the member free unless the test makes it paid. Waits for what
 * the screen shows (its messages are snackbars, so their texts are among the screen's).
 */
final class JobScreen implements AutoCloseable {

    private final AppServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final MapActivity map;

    JobScreen(boolean paid) throws Exception {
        this(paid ? "TRUCK_PRO" : null);
    }

    /** The member of that course (TRUCK_PRO, TRUCK_PRO_PLUS), free if null. */
    JobScreen(String course) throws Exception {
        server = AppServer.startIfFree();
        if (course != null) {
            // only the test makes the member paid: the account headers a TRUCK_PRO login stores
            Map<String, String> account = new HashMap<>();
            account.put("x-ntj-user-auth-token", "token");
            account.put("x-ntj-user-token-expires", "2099-01-01");
            account.put("x-ntj-user-token-jti", "jti");
            account.put("x-ntj-user-course-type", course);
            new AuthPrefs(app).saveHeaders(account);
        }
        Robolectric.setupContentProvider(AppDataProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The visible texts of the screen once test passes on them (20 s at most). */
    String texts(Predicate<String> test) throws InterruptedException {
        String texts = "";
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            HostDevice.turn(Duration.ofMillis(100));
            View root = map.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            StringBuilder all = new StringBuilder();
            collect(root, all);
            texts = all.toString();
            if (test.test(texts)) {
                return texts;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not within 20 s; the screen shows: " + texts);
    }

    /** A tap on the shown Compose element of that text (a row of a dialog drawn by Compose) once it shows (20 s at most). */
    void tapCompose(String text) throws InterruptedException {
        texts(t -> StartPhone.composeTap(map, text, true));
    }

    /** A finger put down and lifted on the map where it shows the position (degrees), as on a marker drawn there. */
    void touchMap(double lat, double lon) {
        HostDevice.createSurfaces(map.getWindow().getDecorView());
        MapFragment fragment = (MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        HostDevice.touchMap(fragment, lat, lon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger on the row or button that shows the text (20 s at most). */
    void tap(String text) throws InterruptedException {
        texts(t -> t.contains(text));
        View view = StartPhone.find(map.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Back to the page before, as the toolbar's back does. */
    void back() {
        map.getActionHandler().backPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The top fragment once it is of the type (20 s at most). */
    <T extends Fragment> T fragment(Class<T> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : map.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 20 s: " + map.getSupportFragmentManager().getFragments());
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    @Override
    public void close() {
        HostDevice.end();
        LibraSettingRegistry.reset();
        if (server != null) {
            server.close();
        }
    }
}
