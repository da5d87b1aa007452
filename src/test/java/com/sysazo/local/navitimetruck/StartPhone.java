package com.sysazo.local.navitimetruck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysazo.application.NaviApplication;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnLocationChangeListener;

import standin.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Phone start runner (the host's part only, no job logic). Not in the default test run (its name
 * matches no surefire include); started by
 * <pre>
 *   mvn -o test -Dtest=StartPhone [-Dstart.data=geo:35.68,139.76] [-Dstart.action=android.intent.action.VIEW]
 *       [-Dstart.extra.KEY=VALUE ...] [-Dstart.component=CLASS] [-Dstart.steps=8] [-Dstart.wait=1000]
 *       [-Dstart.location=LAT,LON] [-Dstart.open=HANDLER.METHOD|PAGE] [-Dstart.tap=A,B,...] [-Dstart.type=ID=TEXT]
 *       [-Dstart.route=LAT,LON;LAT,LON;...]
 * </pre>
 * The app's server stand-in is started first (HostDevice.Runner), then Robolectric boots the manifest's
 * Application and the device's part is played (HostDevice: content providers, the permissions a user allows,
 * the services the app starts, Play services present). The runner sends the intent a user would send: the
 * launcher intent, or (with start.action/start.data) the intent resolved through the manifest's filters.
 * It follows each activity the app starts (ShadowApplication.getNextStartedActivity), an intent for a
 * running singleTask activity going to that activity as the platform hands it (pause, onNewIntent,
 * resume). Then it taps the views start.tap names in turn (id name, visible text or the image shown; NAME@LAT;LON
 * touches the map shown in NAME where it shows that position; "back"
 * presses back, a link such as device:... is tapped in the web view shown, "lowmemory" is the system running
 * low on memory);
 * start.type's text is typed into the field of that id as soon as it shows, and its IME action sent.
 * After each step it writes the screen's PNG and its fragments and view tree (NN-Activity.txt) to
 * target/screens/, the walk to start.log. Extra values: text, or bool:/int:/long:/double: followed by the
 * value. With start.location the GPS provider is on; after each screen it reports that fix, and start.log
 * shows what the app's positioning hands on.
 */
@RunWith(HostDevice.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = {HostDevice.JobScheduler.class, HostDevice.ServiceBinding.class,
        PlayServices.Availability.class, PlayServices.FusedLocation.class, HostDevice.WebPage.class,
        HostDevice.MediaImages.class})
public class StartPhone {

    final StringBuilder log = new StringBuilder();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File dir;
    private Application app;
    private int step;
    private String typing = System.getProperty("start.type");
    /** -Dstart.link's links not yet tapped (separated by spaces), the next one for the next web view shown. */
    private final java.util.Deque<String> links = new java.util.ArrayDeque<>(
            Arrays.asList(System.getProperty("start.link", "").trim().split("\\s+")));
    private NaviController listened;
    private volatile int handedOn;
    private boolean driven;

    @Test
    public void start() throws Exception {
        dir = new File("target/screens");
        dir.mkdirs();
        try {
            run();
        } finally {
            Files.write(new File(dir, "start.log").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        line("application: " + app.getClass().getName());
        HostDevice.boot(app, this::line);
        if (System.getProperty("start.location") != null) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            line("location allowed, GPS on: " + System.getProperty("start.location"));
        }
        follow(firstIntent(app));
        final String open = System.getProperty("start.open");
        if (open != null && top() != null) {
            step++;
            try {
                open(top().get(), open);
                settle();
            } catch (Throwable t) {
                line("  the app failed: " + stackHead(t));
            }
            screen(top().get());
            follow(nextStarted());
        }
        final String taps = System.getProperty("start.tap", "");
        for (String name : taps.isEmpty() ? new String[0] : taps.split(",")) {
            waitShown(name.trim());
            final ActivityController<? extends Activity> top = top();
            if (top == null) {
                line("no screen left to tap " + name);
                return;
            }
            step++;
            try {
                if (!tap(top.get(), name.trim())) {
                    return;
                }
                settle();
            } catch (Throwable t) {
                line("  the app failed: " + stackHead(t));
                screen(top.get());
                return;
            }
            screen(top.get());
            follow(nextStarted());
        }
        drive();
    }

    /**
     * What a tap names may show only when the work the last step started has ended (the app's next activity
     * started, a route search answered): as tapMapAt waits for the map, the host runs on, 100 ms at a time and at
     * most 5 s, following each activity the app starts, until a view or Compose element of that name or a popup
     * menu shows. Returns whether a screen is left.
     */
    private boolean waitShown(String name) {
        for (int waited = 0; waited < 50; waited++) {
            follow(nextStarted());
            final ActivityController<? extends Activity> top = top();
            if (top == null || name.matches("back|lowmemory|restart|.*[:@].*") || find(top.get(), name) != null
                    || composeTap(top.get(), name, false) || popupShown()) {
                return top != null;
            }
            HostDevice.settle(app, 100, this::line);
        }
        return top() != null;
    }

    /**
     * -Dstart.route=LAT,LON;LAT,LON;...: after the taps the GPS reports these fixes in turn, one each
     * -Dstart.pace=1000 ms (the main looper and the app's threads run between them), as a drive along them;
     * then the screen is written.
     */
    private void drive() throws InterruptedException {
        final String route = System.getProperty("start.route");
        final ActivityController<? extends Activity> top = top();
        if (route == null || top == null) {
            return;
        }
        step++;
        line("step " + step + ": drive " + route);
        // the drive goes where its fixes are: no start.location fix after its steps
        driven = true;
        // the drive's first fix a pace after the last one, as the GPS reports them (positioning drops a fix within 500 ms of the last)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("start.pace", 1000L)));
        try {
            for (String fix : route.split(";")) {
                if (fix.trim().matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
                    reportFix(app, top().get(), fix.trim(), Long.getLong("start.pace", 1000L));
                } else if (waitShown(fix.trim()) && tap(top().get(), fix.trim())) {
                    // a tap on the way (e.g. a notification's action), as start.tap's
                    settle();
                    follow(nextStarted());
                } else {
                    break;
                }
            }
        } catch (RuntimeException e) {
            line("  the app failed: " + stackHead(e));
        }
        screen(top() == null ? top.get() : top().get());
    }

    /** Starts the intent's activity and each one the app starts after it, at most start.steps. */
    void follow(Intent intent) {
        final int steps = Integer.getInteger("start.steps", 8);
        for (int n = 1; intent != null && n <= steps; n++) {
            step++;
            final String name = intent.getComponent().getClassName();
            line("step " + step + ": " + name + " <- " + describe(intent));
            final ActivityController<? extends Activity> running = runningTask(name);
            Activity activity;
            if (running != null) {
                activity = handOn(running, intent);
            } else {
                final Class<? extends Activity> type;
                try {
                    type = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    line("  " + name + " is not in the build (not-yet-built.txt)");
                    return;
                }
                final ActivityController<? extends Activity> below = top();
                final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                stack.add(controller);
                try {
                    if (below != null) {
                        below.pause();
                    }
                    controller.setup();
                    if (below != null) {
                        below.stop();
                    }
                } catch (Throwable t) {
                    line("  failed: " + stackHead(t));
                }
                activity = controller.get();
            }
            settle();
            followLink(activity);
            screen(activity);
            intent = nextStarted();
        }
        if (intent != null) {
            line("stopped after " + steps + " steps; next: " + describe(intent));
        }
    }

    /** A singleTask activity already running takes the intent: the ones above it close, then pause, onNewIntent, resume. */
    private Activity handOn(ActivityController<? extends Activity> running, Intent intent) {
        line("  handed to the running " + running.get().getClass().getSimpleName());
        try {
            final boolean onTop = running == top();
            for (int i = stack.size() - 1; stack.get(i) != running; i--) {
                stack.get(i).get().finish();
                stack.remove(i).pause().stop().destroy();
            }
            if (onTop) {
                running.pause().newIntent(intent).resume();
            } else {
                running.newIntent(intent).restart().resume();
            }
        } catch (Throwable t) {
            line("  failed: " + stackHead(t));
        }
        return running.get();
    }

    private ActivityController<? extends Activity> runningTask(String name) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(name) && !c.get().isFinishing()) {
                try {
                    final int mode = app.getPackageManager().getActivityInfo(c.get().getComponentName(), 0).launchMode;
                    return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE ? c : null;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The shown activity: finished ones on top are closed and the one below comes back. */
    ActivityController<? extends Activity> top() {
        boolean revealed = false;
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            final ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            try {
                done.pause().stop().destroy();
            } catch (Throwable t) {
                line("  closing " + done.get().getClass().getSimpleName() + " failed: " + stackHead(t));
            }
            revealed = true;
        }
        final ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (revealed && top != null) {
            try {
                top.restart().resume();
            } catch (Throwable t) {
                line("  resuming " + top.get().getClass().getSimpleName() + " failed: " + stackHead(t));
            }
        }
        return top;
    }

    /** The next activity the app started, given its component; null when none or when it leaves the app. */
    private Intent nextStarted() {
        final Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            final ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
            if (own == null || !app.getPackageName().equals(own.activityInfo.packageName)) {
                line("leaves the app: " + describe(intent));
                // the device's camera or gallery answers an intent started for a result, and the app goes on with it
                final ActivityController<? extends Activity> asking = top();
                try {
                    if (asking != null && HostDevice.answerForResult(asking, intent, this::line)) {
                        step++;
                        line("step " + step + ": back in " + asking.get().getClass().getSimpleName() + " with the result");
                        settle();
                        screen(asking.get());
                    }
                } catch (Throwable t) {
                    line("  answering it failed: " + stackHead(t));
                }
                return nextStarted();
            }
            intent.setComponent(new ComponentName(app, own.activityInfo.name));
        }
        return intent;
    }

    private void settle() {
        if (!stack.isEmpty()) {
            HostDevice.createSurfaces(stack.get(stack.size() - 1).get().getWindow().getDecorView());
        }
        HostDevice.settle(app, Long.getLong("start.wait", 1000L), this::line);
    }

    /**
     * -Dstart.open: the screen a member check opens when passed, opened as the check does it: HANDLER.METHOD
     * calls the map screen's action handler (e.g. truckLogActionHandler.showTruckLog), CLASS.METHOD one of its
     * helpers (e.g. com.sysazo.map.helper.MapRouteHelper.startNavigation), a page's class name adds that page
     * (its newInstance) to the map screen; arguments are left at false, 0, an enum's first value or null (or
     * those given after a colon, HANDLER.METHOD:NEW,false,,,,true), and the member stays as he is.
     */
    private void open(Activity activity, String call) throws Exception {
        line("step " + step + ": open " + call);
        // HANDLER.METHOD:A,B,...: the arguments the check passes, in order (an enum constant's name, true/false, a
        // number); an empty one is left at its default
        final String[] given = call.contains(":") ? call.substring(call.indexOf(':') + 1).split(",", -1) : new String[0];
        call = call.contains(":") ? call.substring(0, call.indexOf(':')) : call;
        final String[] names = call.split("\\.");
        final Class<?> page = Character.isUpperCase(names[names.length - 1].charAt(0)) ? Class.forName(call) : null;
        // CLASS.METHOD: a helper of the map screen, found as the app finds it (its static find(activity))
        final boolean helper = page == null && names.length > 2;
        final Object target = page != null ? null : helper ? Class.forName(call.substring(0, call.lastIndexOf('.')))
                .getMethod("find", FragmentActivity.class).invoke(null, activity) : activity.getClass().getMethod(
                "get" + Character.toUpperCase(names[0].charAt(0)) + names[0].substring(1)).invoke(activity);
        names[1] = names[names.length - 1];
        java.lang.reflect.Method method = null;
        for (java.lang.reflect.Method m : page != null ? page.getMethods() : target.getClass().getMethods()) {
            if ((page != null ? m.getName().endsWith("nstance") && m.getReturnType() == page : m.getName().equals(names[1]))
                    && (method == null || m.getParameterCount() < method.getParameterCount())) {
                method = m;
            }
        }
        final Object[] args = new Object[method.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            final Class<?> type = method.getParameterTypes()[i];
            args[i] = type == boolean.class ? (Object) Boolean.FALSE : type == int.class ? (Object) 0
                    : type == long.class ? (Object) 0L : type.isEnum() ? type.getEnumConstants()[0] : null;
            if (i < given.length && !given[i].isEmpty()) {
                args[i] = type.isEnum() ? Enum.valueOf((Class) type, given[i]) : type == boolean.class || type == Boolean.class
                        ? (Object) Boolean.valueOf(given[i]) : (Object) Integer.valueOf(given[i]);
            }
        }
        Object opened;
        try {
            opened = method.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // a Kotlin parameter that takes no null is checked on entry: its text is left empty instead
            if (!(e.getCause() instanceof NullPointerException)) {
                throw e;
            }
            for (int i = 0; i < args.length; i++) {
                args[i] = method.getParameterTypes()[i] == String.class ? "" : args[i];
            }
            opened = method.invoke(target, args);
        }
        if (page != null) {
            ((com.sysazo.local.navitimetruck.ui.activity.MapActivity) activity).getContentsPageController()
                    .addPage((androidx.fragment.app.Fragment) opened);
        }
    }

    /** -Dstart.tap: a view by id name or visible text is clicked (one nothing clickable holds, like the map, is touched at its centre); "back" presses back. */
    private boolean tap(Activity activity, String name) {
        line("step " + step + ": tap " + name);
        if (name.equals("back")) {
            // as on a device, back goes to the window on top that takes keys: a dialog over the activity takes it
            final List<View> shown = windows(activity);
            View window = shown.get(shown.size() - 1);
            for (int i = shown.size() - 1; i > 0 && (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0; i--) {
                window = shown.get(i - 1);
            }
            if (window == shown.get(0)) {
                activity.onBackPressed();
            } else {
                for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                    window.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
                }
            }
            return true;
        }
        if (name.equals("lowmemory")) {
            // the system runs low on memory: Android tells the running activity and the application
            activity.onLowMemory();
            activity.getApplication().onLowMemory();
            return true;
        }
        if (name.equals("restart")) {
            // the user closes the app (its task swiped away) and opens it from the launcher again: its
            // activities end, the top one first; what it keeps on the device stays
            for (int i = stack.size() - 1; i >= 0; i--) {
                final ActivityController<? extends Activity> closed = stack.remove(i);
                closed.get().finish();
                try {
                    (i == stack.size() ? closed.pause().stop() : closed).destroy();
                } catch (Throwable t) {
                    line("  closing " + closed.get().getClass().getSimpleName() + " failed: " + stackHead(t));
                }
            }
            final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            launcher.setComponent(new ComponentName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name));
            app.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        if (name.startsWith("open:")) {
            // start.open's opening on the way (e.g. after a restart)
            try {
                open(activity, name.substring("open:".length()));
            } catch (Exception e) {
                line("  the app failed: " + stackHead(e));
                return false;
            }
            return true;
        }
        if (name.startsWith("notification:")) {
            try {
                if (HostDevice.tapNotificationAction(app, name.substring("notification:".length()))) {
                    return true;
                }
            } catch (android.app.PendingIntent.CanceledException e) {
                line("  the notification's action was cancelled");
                return false;
            }
            line("  no notification shown has the action " + name.substring("notification:".length()));
            return false;
        }
        if (name.indexOf('@') > 0) {
            return tapMapAt(activity, name.substring(0, name.indexOf('@')), name.substring(name.indexOf('@') + 1));
        }
        View view = find(activity, name);
        if (view == null && name.indexOf(':') > 0) {
            return tapLink(activity, name);
        }
        if (view == null && composeTap(activity, name, true)) {
            return true;
        }
        if (view == null && popupMenuTap(name)) {
            return true;
        }
        if (view == null) {
            line("  nothing shown is named " + name + " (see the last screen's .txt)");
            return false;
        }
        final View named = view;
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            // nothing clickable holds it (the map): a finger goes down and up at its centre
            final int[] at = new int[2];
            named.getLocationInWindow(at);
            final float x = at[0] + named.getWidth() / 2f, y = at[1] + named.getHeight() / 2f;
            final long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                final MotionEvent touch = MotionEvent.obtain(now, now, action, x, y, 0);
                named.getRootView().dispatchTouchEvent(touch);
                touch.recycle();
            }
            line("  touched " + name + " at " + (int) x + "," + (int) y);
        } else if (view.getParent() instanceof AdapterView && !view.isClickable()) {
            final AdapterView<?> list = (AdapterView<?>) view.getParent();
            final int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return true;
    }

    /**
     * NAME@LAT;LON (degrees): the map shown in the view NAME is touched where it shows that position, as a
     * finger on a marker drawn there; the point is the map camera's own projection of the position.
     */
    private boolean tapMapAt(Activity activity, String name, String position) {
        final View view = find(activity, name);
        final com.sysazo.components.map3.NTSupportMapFragment map = view == null ? null : mapIn(
                ((FragmentActivity) activity).getSupportFragmentManager(), view);
        if (map == null || map.getMap() == null) {
            line("  no map shown in " + name);
            return false;
        }
        // the finger goes to the map once a closing drawer has slid away and a frame has been drawn since, as on a
        // device: the drawer takes a tap on the content while its scrim, updated as a frame is drawn, still shows,
        // and under load the settle before can end right after the slide's last step
        for (int frames = 0; frames < 50; frames++) {
            final boolean sliding = drawerShown(view.getRootView());
            HostDevice.settle(app, 100, this::line);
            if (!sliding) {
                break;
            }
        }
        final String[] latLon = position.split(";");
        final android.graphics.PointF point = HostDevice.touchMap(map, Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        line("  touched " + name + " at " + (int) point.x + "," + (int) point.y + " (" + position + ")");
        return true;
    }

    private static boolean drawerShown(View view) {
        if (view instanceof androidx.drawerlayout.widget.DrawerLayout) {
            final androidx.drawerlayout.widget.DrawerLayout drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
            return drawer.isDrawerVisible(Gravity.START) || drawer.isDrawerVisible(Gravity.END);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (drawerShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The map fragment whose view lies in the given view, among the fragments shown (and theirs). */
    private static com.sysazo.components.map3.NTSupportMapFragment mapIn(FragmentManager manager, View container) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof com.sysazo.components.map3.NTSupportMapFragment && fragment.getView() != null) {
                for (View v = fragment.getView(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v == container) {
                        return (com.sysazo.components.map3.NTSupportMapFragment) fragment;
                    }
                }
            }
            final com.sysazo.components.map3.NTSupportMapFragment inner = fragment.isAdded()
                    ? mapIn(fragment.getChildFragmentManager(), container) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static boolean popupShown() {
        final android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing();
    }

    /** A popup menu's list is not laid out on the host: an item of the popup menu shown is tapped by its title. */
    private boolean popupMenuTap(String name) {
        final android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (!popupShown()) {
            return false;
        }
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            final android.view.MenuItem item = popup.getMenu().getItem(i);
            if (name.contentEquals(item.getTitle())) {
                popup.getMenu().performIdentifierAction(item.getItemId(), 0);
                return true;
            }
            titles.append(i == 0 ? "" : ", ").append(item.getTitle());
        }
        line("  the popup menu shown holds: " + titles);
        return false;
    }

    /** Compose draws no views: an element of a shown Compose view is tapped by its text or content description (its click action). */
    @SuppressWarnings("unchecked")
    public static boolean composeTap(Activity activity, String name, boolean tap) {
        final List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (SemanticsNode node : composeNodes(roots.get(i), new ArrayList<>())) {
                final Object click = semantics(node, "OnClick");
                if (click != null && composeTexts(node).contains(name)) {
                    if (tap) {
                        ((AccessibilityAction<Function0<Boolean>>) click).getAction().invoke();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** The nodes (merged as a user sees them) of the shown Compose views under view. */
    private static List<SemanticsNode> composeNodes(View view, List<SemanticsNode> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof ViewRootForTest) {
            final List<SemanticsNode> open = new ArrayList<>(List.of(((ViewRootForTest) view).getSemanticsOwner().getRootSemanticsNode()));
            while (!open.isEmpty()) {
                final SemanticsNode node = open.remove(0);
                out.add(node);
                open.addAll(node.getChildren());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                composeNodes(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static Object semantics(SemanticsNode node, String key) {
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> e : node.getConfig()) {
            if (e.getKey().getName().equals(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static List<String> composeTexts(SemanticsNode node) {
        final List<String> texts = new ArrayList<>();
        for (String key : new String[] {"Text", "ContentDescription"}) {
            final Object text = semantics(node, key);
            for (Object line : text instanceof List ? (List<?>) text : List.of()) {
                texts.add(line.toString());
            }
        }
        return texts;
    }

    /** A tap naming a link (device:..., http:...) taps it in the web view shown on top, as in a page. */
    private boolean tapLink(Activity activity, String url) {
        WebView web = null;
        for (View root : windows(activity)) {
            final WebView found = findWebView(root, true);
            web = found != null ? found : web;
        }
        if (web == null || shadowOf(web).getWebViewClient() == null) {
            line("  no web view is shown for the link " + url);
            return false;
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return true;
    }

    /**
     * -Dstart.type=ID=TEXT: once the field of that id shows, the text is typed and its IME action sent;
     * ID=TEXT;ID=TEXT;... fills several fields in turn.
     */
    private void type(Activity activity) {
        final int eq = typing.indexOf('=');
        View field = find(activity, typing.substring(0, eq));
        if (field == null || !field.isShown()) {
            return;
        }
        final int end = typing.indexOf(';') < 0 ? typing.length() : typing.indexOf(';');
        final String text = typing.substring(eq + 1, end);
        final String id = typing.substring(0, eq);
        typing = end < typing.length() ? typing.substring(end + 1) : null;
        while (!(field instanceof TextView || field instanceof SearchView) && field instanceof ViewGroup
                && ((ViewGroup) field).getChildCount() > 0) {
            field = ((ViewGroup) field).getChildAt(0);
        }
        step++;
        line("step " + step + ": type " + text + " into " + id);
        try {
            if (field instanceof SearchView) {
                ((SearchView) field).setQuery(text, true);
            } else if (field instanceof TextView) {
                final TextView edit = (TextView) field;
                edit.requestFocus();
                edit.setText(text);
                final int action = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                edit.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE
                        ? EditorInfo.IME_ACTION_DONE : action);
            } else {
                line("  " + id + " is not a text field");
                return;
            }
            settle();
        } catch (Throwable t) {
            line("  the app failed: " + stackHead(t));
        }
        screen(activity);
        follow(nextStarted());
    }

    /** The shown view of that id name or text (or content description), topmost window first. */
    private static View find(Activity activity, String name) {
        final List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            final View found = find(roots.get(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || name.equals(imageName(view))
                || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && name.contentEquals(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An image's name: the drawable resource it shows (a toolbar's navigation icon has no id nor text). */
    private static String imageName(View view) {
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            return null;
        }
        final int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        try {
            return res <= 0 ? null : view.getResources().getResourceEntryName(res);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The activity's window and the windows (dialogs, popups) opened over it, bottom first; a dialog of the
     * activity shown before its own window was added (from onCreate) is over it too, as on a device.
     */
    private static List<View> windows(Activity activity) {
        final List<View> all = HostDevice.windows();
        final int own = all.indexOf(activity.getWindow().getDecorView());
        final List<View> shown = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < own; i++) {
            Context context = all.get(i).getContext();
            while (context instanceof android.content.ContextWrapper && context != activity) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                shown.add(all.get(i));
            }
        }
        shown.addAll(own < 0 ? Collections.emptyList() : all.subList(own + 1, all.size()));
        return shown;
    }

    /** The toasts shown so far: the system draws a toast over the app, the runner logs it. */
    private int toastsSeen;

    /** After a step: -Dstart.location's fix, then the PNG, the fragments and the view tree; then start.type when its field shows. */
    private void screen(Activity activity) {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
            line("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        final String location = System.getProperty("start.location");
        if (location != null && !driven) {
            try {
                reportFix(app, activity, location, 200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (activity.isFinishing()) {
            line("  finished without a screen");
            return;
        }
        final String base = String.format("%02d-%s", step, activity.getClass().getSimpleName());
        try {
            screenshot(activity, new File(dir, base + ".png"));
            final StringBuilder tree = new StringBuilder("fragments:\n");
            if (activity instanceof FragmentActivity) {
                fragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ", tree);
            }
            for (View root : windows(activity)) {
                tree.append("window:\n");
                viewTree(root, "  ", tree);
            }
            Files.write(new File(dir, base + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
            line("  screen: " + dir.getPath() + "/" + base + ".png (.txt: fragments, views)");
        } catch (Throwable t) {
            line("  no screenshot: " + stackHead(t));
        }
        if (typing != null && typing.indexOf('=') > 0) {
            type(activity);
        }
    }

    private static void fragments(FragmentManager manager, String indent, StringBuilder out) {
        for (Fragment f : manager.getFragments()) {
            out.append(indent).append(f.getClass().getName()).append(f.getTag() == null ? "" : " tag=" + f.getTag())
                    .append(f.isVisible() ? " shown" : " hidden").append('\n');
            if (f.isAdded()) {
                fragments(f.getChildFragmentManager(), indent + "  ", out);
            }
        }
    }

    private static void viewTree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        final String id = idName(view);
        if (id != null) {
            out.append(" id=").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (imageName(view) != null) {
            out.append(" image=").append(imageName(view));
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            // the host has no web engine: the page is not drawn, its address is named here
            out.append(" page=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view.getContentDescription() != null) {
            out.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            out.append(" checked");
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() == null
                && shadowOf((WebView) view).getLastLoadData() != null) {
            // a page the app handed as data is named by its title
            final String data = shadowOf((WebView) view).getLastLoadData().data;
            out.append(data.contains("<title>") && data.contains("</title>")
                    ? " page=" + data.substring(data.indexOf("<title>") + 7, data.indexOf("</title>")) : "");
        }
        out.append(view.isClickable() ? " clickable\n" : "\n");
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : composeNodes(view, new ArrayList<>())) {
                if (!composeTexts(node).isEmpty()) {
                    out.append(indent).append("  compose text=\"").append(String.join(" ", composeTexts(node)))
                            .append(semantics(node, "OnClick") != null ? "\" clickable\n" : "\"\n");
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                viewTree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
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
        HostDevice.reportFix(app, location);
        line("  GPS fix: " + location);
        // The positioning chain runs on its own threads: up to 2 s for it to hand the fix on (its delayed steps come due as the clock runs).
        final int before = handedOn;
        for (int i = 0; i < 80 && navi != null && handedOn == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // the time passes on the looper's clock and the device's, which the app reads too (e.g. the skip-passed-via
        // question's 15 s); what the fix changed in the notifications shown is logged now, not at the next step
        HostDevice.settle(app, Math.max(25, waitMs), this::line);
        final MapFragmentHelper map = activity instanceof FragmentActivity
                ? MapFragmentHelper.find((FragmentActivity) activity) : null;
        if (map != null) {
            final NTPositioningData last = map.getLastPositioningData();
            line("  map's current position: " + (last == null ? "none"
                    : last.createLocation().getLatitude() + "," + last.createLocation().getLongitude()));
        }
    }

    /**
     * -Dstart.link=URL [URL...]: the link is tapped in the first screen's web view (e.g. device:agreement), as a
     * user would; each further link in the web view of a later step's screen.
     */
    private void followLink(Activity activity) {
        final String url = links.isEmpty() || links.peek().isEmpty() ? null : links.peek();
        final WebView web = url == null ? null : findWebView(activity.getWindow().getDecorView());
        if (web != null && shadowOf(web).getWebViewClient() != null) {
            line("  link: " + url);
            links.poll();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
            settle();
        }
    }

    private static WebView findWebView(View view) {
        return findWebView(view, false);
    }

    /** The first web view in the tree, or with shownOnly the last one shown. */
    private static WebView findWebView(View view, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        WebView last = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final WebView found = findWebView(((ViewGroup) view).getChildAt(i), shownOnly);
                if (found != null && !shownOnly) {
                    return found;
                }
                last = found != null ? found : last;
            }
        }
        return last;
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
        final Intent dynamicLink = data == null ? null : PlayServices.openDynamicLink(app, Uri.parse(data));
        if (dynamicLink != null) {
            line("Play services opens the dynamic link: " + describe(dynamicLink));
            return dynamicLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

    /** The activity's window, and the dialogs and popups over it where their window places them. */
    private static void screenshot(Activity activity, File png) throws Exception {
        final View root = activity.getWindow().getDecorView();
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // a layout asked for (a page just added) is done before drawing, as a device's frame does
        final int width = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
        final int height = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
        if (root.getWidth() == 0 || root.getHeight() == 0 || root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View window : windows(activity)) {
            if (window == root || window.getWidth() == 0) {
                continue;
            }
            final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // placed by its gravity as the window manager does (a popup's TOP|START at its x, y; no gravity centred)
            final Rect place = new Rect();
            Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, root.getWidth(), root.getHeight()), lp.x, lp.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            window.draw(canvas);
            canvas.restore();
        }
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
    static String stackHead(Throwable t) {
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
