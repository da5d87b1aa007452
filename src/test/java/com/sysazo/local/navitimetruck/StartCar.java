package com.sysazo.local.navitimetruck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import androidx.car.app.CarAppService;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.car.app.SessionInfo;
import androidx.car.app.SurfaceCallback;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.OnClickDelegate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestAppManager;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import standin.PlayServices;

/**
 * Android Auto start runner (the host's part only, no job logic). Not in the default test run; started by
 * <pre>
 *   mvn -o test -Dtest=StartCar [-Dstart.car.navigate=geo:35.68,139.76|geo:0,0?q=WORD]
 *       [-Dstart.car.press=TEXT,back,type:WORD,navigate:URI,...] [-Dstart.car.screen=CLASS]
 *       [-Dstart.car.phone=1 (and StartPhone's -Dstart.* options)] [-Dstart.car.location=ask]
 *       [-Dstart.location=LAT,LON] [-Dstart.wait=1500] [-Dstart.route=LAT,LON;LAT,LON;... [-Dstart.pace=1000]]
 * </pre>
 * The app's server stand-in and the device's part are those of StartPhone (HostDevice). With start.car.phone
 * the user first uses the phone as StartPhone does (e.g. agrees to the terms there); else the device boots.
 * Then the car host of androidx.car.app:app-testing plays Android Auto: it creates the CarAppService that
 * the manifest names, its session (with the NAVIGATE intent when given), moves it through create, start and
 * resume, hands the app's surface callback a surface once the app has set one, then does each step of
 * start.car.press in turn: a row, grid item or action pressed by its text (an action shown as an icon by
 * icon:NAME), {@code back}, {@code type:WORD} (typed into a search template), {@code navigate:URI} (a
 * NAVIGATE intent while running), {@code at:LAT,LON} (the GPS reports the vehicle there from then on),
 * {@code restart} (the car unplugged and plugged in again: the session and its service end, new ones start,
 * behind the checks again with start.car.screen). A permission request is answered as a user who allows it;
 * start.car.location=ask: location is not allowed yet. With start.location the GPS reports that fix. The
 * phone's activities that the app finishes are closed, and one that the car starts is taken up by the
 * phone's walk (start.log). start.car.screen=CLASS begins behind the start checks, at that screen (popped to
 * the root and pushed, as the checks push the screen they open; and as they go on, a route left guided is
 * searched again). After each step car.log (target/screens)
 * gets the top screen's template as the car shows it (class, title, rows, actions, messages) and the
 * toasts. With start.route the GPS then reports those fixes in turn, one each start.pace ms (a drive along
 * them; an entry that is no fix is a press on the way), and car.log gets the template after each; last, the session is destroyed and the log tells
 * whether that ends.
 */
@RunWith(HostDevice.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostDevice.JobScheduler.class, PlayServices.Availability.class, PlayServices.FusedLocation.class})
public class StartCar {

    private static final String NAVIGATE = "androidx.car.app.action.NAVIGATE";

    private final StringBuilder log = new StringBuilder();
    /** What the last printed template offers to press: its text and what a press does. */
    private final List<Object[]> pressable = new ArrayList<>();
    private TestCarContext car;
    private StartPhone phone;
    private SessionController controller;
    private ServiceController<? extends Service> service;
    private Object phoneTop;
    private Session session;
    private SurfaceCallback surfaceCallback;
    private int toastsSeen;
    private Object permissionAnswered;
    /** Where the GPS reports the vehicle (start.location, then an at: step's). */
    private String location;

    @Test
    public void start() throws Exception {
        final File dir = new File("target/screens");
        dir.mkdirs();
        try {
            run();
        } finally {
            Files.write(new File(dir, "car.log").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
            if (phone != null) {
                Files.write(new File(dir, "start.log").toPath(), phone.log.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("start.car.phone") != null) {
            phone = new StartPhone();
            line("the phone first (start.log): the user's steps there, as StartPhone takes them");
            // start.route is the drive in the car, after its presses
            final String route = System.clearProperty("start.route");
            phone.start();
            if (route != null) {
                System.setProperty("start.route", route);
            }
            phoneTop = phone.top() == null ? null : phone.top().get();
        } else {
            HostDevice.boot(app, this::line);
        }
        if ("ask".equals(System.getProperty("start.car.location"))) {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            line("location not allowed yet");
        }
        location = System.getProperty("start.location");
        if (location != null || System.getProperty("start.route") != null) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            line("GPS on: " + (location == null ? "" : location));
        }
        final String navigate = System.getProperty("start.car.navigate");
        startSession(navigate == null ? new Intent() : new Intent(NAVIGATE, Uri.parse(navigate)));
        beginBehindChecks();
        for (String step : steps(System.getProperty("start.car.press"))) {
            if (controller == null) {
                line("the car app has ended: " + step + " not taken");
                break;
            }
            try {
                step(step.trim());
            } catch (Throwable t) {
                line("  failed: " + StartPhone.stackHead(t));
            }
            settle(location);
            show();
        }
        drive();
        if (controller != null) {
            destroy();
        }
    }

    /** The host creates the car app service the manifest names and its session, and moves it to resumed. */
    private void startSession(Intent start) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent bind = new Intent(CarAppService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        final List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no service in the manifest takes " + CarAppService.SERVICE_INTERFACE);
        }
        final String name = found.get(0).serviceInfo.name;
        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), bind).create();
        session = ((CarAppService) service.get()).onCreateSession(SessionInfo.DEFAULT_SESSION_INFO);
        line("car app service: " + name + ", session: " + session.getClass().getName());
        car = TestCarContext.createCarContext(app);
        line("session started with " + start.getAction() + (start.getData() == null ? "" : " " + start.getData()));
        controller = new SessionController(session, car, start);
        for (Lifecycle.State state : new Lifecycle.State[] {
                Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            try {
                // the car context's lifecycle, which its screen manager follows, as the host moves it
                car.getLifecycleOwner().getRegistry().setCurrentState(state);
                controller.moveToState(state);
            } catch (Throwable t) {
                line("  " + state + " failed: " + StartPhone.stackHead(t));
            }
        }
        settle(location);
        show();
    }

    /** start.car.screen: the try begins behind the start checks. */
    private void beginBehindChecks() throws InterruptedException {
        final String screen = System.getProperty("start.car.screen");
        if (screen != null) {
            try {
                startBehindChecks(screen);
            } catch (Throwable t) {
                line("  failed: " + StartPhone.stackHead(t));
            }
            settle(location);
            show();
        }
    }

    /**
     * start.route=LAT,LON;LAT,LON;...: after the presses the GPS reports these fixes in turn, one each
     * start.pace ms (default 1000), as a drive along them; the template the car shows after each.
     */
    private void drive() throws Exception {
        final String route = System.getProperty("start.route");
        for (String fix : route == null ? new String[0] : route.split(";")) {
            if (controller == null) {
                break;
            }
            if (!fix.trim().matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
                // a press on the way (e.g. a choice of a screen the drive brought up), as start.car.press's
                step(fix.trim());
                show();
                continue;
            }
            line("drive: GPS fix " + fix.trim());
            settle(fix.trim(), Long.getLong("start.pace", 1000L));
            show();
        }
    }

    /** The steps, split at commas; the comma of a geo: URI's coordinates stays in its navigate: step. */
    private static List<String> steps(String press) {
        final List<String> steps = new ArrayList<>();
        for (String piece : press == null ? new String[0] : press.split(",")) {
            final int last = steps.size() - 1;
            if (last >= 0 && (steps.get(last).startsWith("navigate:geo:") || steps.get(last).startsWith("at:"))
                    && !steps.get(last).contains(",")) {
                steps.set(last, steps.get(last) + "," + piece);
            } else {
                steps.add(piece);
            }
        }
        return steps;
    }

    /**
     * One user step: back, type:WORD, navigate:URI, at:LAT,LON (the GPS reports the vehicle there from now on),
     * restart (the car unplugged and plugged in again), or a press on what shows that text.
     */
    private void step(String step) throws Exception {
        line("step: " + step);
        if (step.equals("back")) {
            car.getOnBackPressedDispatcher().onBackPressed();
        } else if (step.startsWith("at:")) {
            location = step.substring("at:".length());
        } else if (step.equals("restart")) {
            car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
            controller.moveToState(Lifecycle.State.DESTROYED);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            service.destroy();
            line("  session and service destroyed; the car plugged in again");
            startSession(new Intent());
            beginBehindChecks();
        } else if (step.startsWith("type:")) {
            final Template template = top() == null ? null : template(top());
            if (!(template instanceof SearchTemplate)) {
                line("  no search field on this screen");
                return;
            }
            final String word = step.substring("type:".length());
            ((SearchTemplate) template).getSearchCallbackDelegate().sendSearchTextChanged(word, done());
            ((SearchTemplate) template).getSearchCallbackDelegate().sendSearchSubmitted(word, done());
        } else if (step.startsWith("navigate:")) {
            session.onNewIntent(new Intent(NAVIGATE, Uri.parse(step.substring("navigate:".length()))));
        } else {
            Runnable target = null;
            for (Object[] p : pressable) {
                if (p[0].equals(step)) {
                    target = (Runnable) p[1];
                    break;
                }
            }
            for (int i = 0; target == null && i < pressable.size(); i++) {
                if (((String) pressable.get(i)[0]).contains(step)) {
                    target = (Runnable) pressable.get(i)[1];
                }
            }
            if (target == null) {
                line("  nothing shows \"" + step + "\"");
                return;
            }
            target.run();
        }
    }

    /** start.car.screen: the screen the start checks open when passed, made by its own factory. */
    private void startBehindChecks(String name) throws Exception {
        final Object manager = field(session, "manager");
        final Class<?> type = Class.forName(name.contains(".") ? name : findScreenClass(name));
        Screen screen = null;
        for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
            final Object[] args = args(c.getParameterTypes(), manager);
            if (args != null) {
                screen = (Screen) c.newInstance(args);
            }
        }
        // else its companion's factory (create/createScreen)
        for (java.lang.reflect.Field f : type.getDeclaredFields()) {
            if (screen == null && java.lang.reflect.Modifier.isStatic(f.getModifiers())
                    && f.getType().getEnclosingClass() == type) {
                f.setAccessible(true);
                for (Method m : f.getType().getMethods()) {
                    final Object[] args = args(m.getParameterTypes(), manager);
                    if (screen == null && args != null && Screen.class.isAssignableFrom(m.getReturnType())) {
                        screen = (Screen) m.invoke(f.get(null), args);
                    }
                }
            }
        }
        if (screen == null) {
            line("  " + name + " has no (car context, manager) constructor or factory");
            return;
        }
        line("begins behind the start checks at " + type.getName());
        final TestScreenManager screens = car.getCarService(TestScreenManager.class);
        screens.popToRoot();
        screens.push(screen);
        // as the passed checks go on (AutoStartScreen.kt:56-64): a route left guided is searched again
        final app.mapcontrol.AutoMapContext map = ((com.sysazo.auto.manager.AutoManager) manager).getMapContext();
        if (map != null && map.getNavigationManager() != null && map.getNavigationManager().hasRestorationRouteSection()) {
            line("  a route left guided: searched again");
            map.getMapStateController().startRestorationRouteSearch(true);
        }
    }

    /**
     * The arguments (car context, manager) in the order the parameters take them, or null; a third
     * parameter (an object, e.g. RouteResultScreen's route point) is left at null.
     */
    private Object[] args(Class<?>[] p, Object manager) {
        if (p.length == 3 && !p[2].isPrimitive() && args(Arrays.copyOf(p, 2), manager) != null) {
            return Arrays.copyOf(args(Arrays.copyOf(p, 2), manager), 3);
        }
        if (p.length == 2 && p[0].isInstance(car) && p[1].isInstance(manager)) {
            return new Object[] {car, manager};
        }
        if (p.length == 2 && p[1].isInstance(car) && p[0].isInstance(manager)) {
            return new Object[] {manager, car};
        }
        return null;
    }

    private static String findScreenClass(String simple) {
        for (String pkg : new String[] {"com.sysazo.auto.screen.navigation", "com.sysazo.auto.screen.menu",
                "com.sysazo.auto.screen.freeword", "com.sysazo.auto.screen.history", "com.sysazo.auto.screen.myspot",
                "com.sysazo.auto.screen.truckspot", "com.sysazo.auto.screen.routeplan", "com.sysazo.auto.screen.route",
                "com.sysazo.auto.screen.spotdetail", "com.sysazo.auto.screen.realtime", "app.auto.setup",
                "app.auto.dialog", "app.menu", "auto.routepause", "app.jalvitia"}) {
            try {
                return Class.forName(pkg + "." + simple).getName();
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        return simple;
    }

    /**
     * Runs the main looper and gives the app's threads (server requests, engines) real time, up to
     * start.wait ms; hands over the surface once the app has set its callback, answers a permission
     * request as a user who allows it, and reports the GPS fix of start.location.
     */
    private void settle(String location) throws InterruptedException {
        settle(location, Long.getLong("start.wait", 1500L));
    }

    private void settle(String location, long ms) throws InterruptedException {
        final long until = System.currentTimeMillis() + ms;
        long fixed = 0;
        while (System.currentTimeMillis() < until) {
            HostDevice.settle(RuntimeEnvironment.getApplication(), 50, this::line);
            if (phone != null) {
                // the phone's activities that the app finished are closed, as Android does
                final Object top = phone.top() == null ? null : phone.top().get();
                if (top != phoneTop) {
                    phoneTop = top;
                    line("phone: " + (top == null ? "no activity left" : "shows " + top.getClass().getName())
                            + ", last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                }
            }
            final SurfaceCallback callback = car.getCarService(TestAppManager.class).getSurfaceCallback();
            if (callback != null && callback != surfaceCallback) {
                surfaceCallback = callback;
                final SurfaceContainer surface = new SurfaceContainer(new Surface(new SurfaceTexture(0)), 800, 480, 160);
                callback.onSurfaceAvailable(surface);
                callback.onVisibleAreaChanged(new Rect(0, 0, 800, 480));
                callback.onStableAreaChanged(new Rect(0, 0, 800, 480));
                line("surface handed to the app's surface callback: " + surface);
            }
            final TestCarContext.PermissionRequestInfo asked = car.getLastPermissionRequestInfo();
            if (asked != null && asked != permissionAnswered) {
                permissionAnswered = asked;
                final Application app = RuntimeEnvironment.getApplication();
                shadowOf(app).grantPermissions(asked.getPermissionsRequested().toArray(new String[0]));
                line("permission request allowed: " + asked.getPermissionsRequested());
                asked.getListener().onRequestPermissionsResult(asked.getPermissionsRequested(), new ArrayList<>());
            }
            if (location != null && surfaceCallback != null && System.currentTimeMillis() - fixed > 500) {
                fixed = System.currentTimeMillis();
                HostDevice.reportFix(RuntimeEnvironment.getApplication(), location);
            }
        }
    }

    /** The top screen and the template the car shows for it, the toasts since the last step, and what to press. */
    private void show() {
        pressable.clear();
        final Screen top = top();
        final StringBuilder s = new StringBuilder();
        if (top == null) {
            line("  no screen");
            return;
        }
        s.append("  screen: ").append(top.getClass().getName()).append('\n');
        try {
            final Template template = template(top);
            s.append("    template: ").append(template.getClass().getSimpleName()).append('\n');
            walk(template, "      ", s, 0, null, -1);
        } catch (Throwable t) {
            s.append("    no template: ").append(StartPhone.stackHead(t)).append('\n');
        }
        final List<CharSequence> toasts = car.getCarService(TestAppManager.class).getToastsShown();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            s.append("    toast: ").append(toasts.get(toastsSeen)).append('\n');
        }
        final com.sysazo.navi.external.NaviController navi = RuntimeEnvironment.getApplication()
                instanceof com.sysazo.application.NaviApplication
                ? ((com.sysazo.application.NaviApplication) RuntimeEnvironment.getApplication()).getNaviController() : null;
        if (navi != null) {
            s.append("    positioning: ").append(navi.isDuringPositioning()).append(", navigation: ")
                    .append(navi.isDuringNavigation()).append('\n');
        }
        if (car.hasCalledFinishCarApp()) {
            s.append("    the app has finished the car app\n");
        }
        for (Intent intent : car.getStartCarAppIntents()) {
            s.append("    start car app: ").append(intent).append('\n');
        }
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            s.append("    phone activity started: ").append(started).append('\n');
        }
        line(s.toString().replaceAll("\n$", ""));
        if (car.hasCalledFinishCarApp() && controller != null) {
            destroy(); // the host ends the car app's session and unbinds its service
        }
        if (started != null && started.getComponent() != null && phone != null) {
            line("the phone takes over (start.log)");
            phone.follow(started);
        }
    }

    /** The last template the host got for the screen, as the car shows it; asked for when it has none. */
    private Template template(Screen screen) {
        final List<android.util.Pair<Screen, Template>> returned =
                car.getCarService(TestAppManager.class).getTemplatesReturned();
        for (int i = returned.size() - 1; i >= 0; i--) {
            if (returned.get(i).first == screen) {
                return returned.get(i).second;
            }
        }
        return screen.onGetTemplate();
    }

    private Screen top() {
        final TestScreenManager screens = car.getCarService(TestScreenManager.class);
        return screens.hasScreens() ? screens.getTop() : null;
    }

    /**
     * The template's model, one line a value: texts, rows and grid items with their texts, actions, and
     * the nested parts (header, action strips, navigation info); icons and delegates left out.
     */
    private void walk(Object o, String indent, StringBuilder s, int depth, ItemList list, int index) throws Exception {
        if (depth > 6) {
            return;
        }
        if (o instanceof Action) {
            final Action action = (Action) o;
            final String label = action.getTitle() != null ? text(action.getTitle())
                    : action.getType() == Action.TYPE_BACK ? "back"
                    : action.getType() == Action.TYPE_CUSTOM ? iconName(action.getIcon())
                    : Action.typeToString(action.getType());
            s.append(indent).append("action: ").append(label).append('\n');
            if (action.getType() == Action.TYPE_BACK) {
                pressable.add(new Object[] {label, (Runnable) () -> car.getOnBackPressedDispatcher().onBackPressed()});
            } else if (action.getOnClickDelegate() != null) {
                addPress(label, action.getOnClickDelegate());
            }
            return;
        }
        if (o instanceof Row || o instanceof GridItem) {
            final String title = text(o instanceof Row ? ((Row) o).getTitle() : ((GridItem) o).getTitle());
            final StringBuilder line = new StringBuilder(title);
            if (o instanceof Row) {
                for (CarText t : ((Row) o).getTexts()) {
                    line.append(" | ").append(text(t));
                }
            } else if (((GridItem) o).getText() != null) {
                line.append(" | ").append(text(((GridItem) o).getText()));
            }
            s.append(indent).append(o instanceof Row ? "row: " : "item: ").append(line).append('\n');
            final OnClickDelegate click = o instanceof Row ? ((Row) o).getOnClickDelegate() : ((GridItem) o).getOnClickDelegate();
            if (click != null) {
                addPress(title, click);
            } else if (list != null && list.getOnSelectedDelegate() != null) {
                pressable.add(new Object[] {title, (Runnable) () -> {
                    line("  selected in the list: " + title);
                    list.getOnSelectedDelegate().sendSelected(index, done());
                }});
            }
            return;
        }
        if (o instanceof ItemList) {
            final ItemList items = (ItemList) o;
            if (items.getItems().isEmpty() && items.getNoItemsMessage() != null) {
                s.append(indent).append("no items: ").append(text(items.getNoItemsMessage())).append('\n');
            }
            for (int i = 0; i < items.getItems().size(); i++) {
                walk(items.getItems().get(i), indent, s, depth + 1, items, i);
            }
            if (items.getOnSelectedDelegate() != null) {
                s.append(indent).append("selected: ").append(items.getSelectedIndex()).append('\n');
            }
            return;
        }
        final Method[] methods = o.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        boolean header = false;
        for (Method m : methods) {
            final String n = m.getName();
            if (m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class || n.endsWith("Delegate")
                    || !(n.startsWith("get") || n.startsWith("is")) || n.equals("getClass")) {
                continue;
            }
            final Object v = m.invoke(o);
            final String key = n.replaceFirst("^(get|is)", "");
            // a template's header holds its title and header action again
            header |= key.equals("Header") && v != null;
            if (header && (key.equals("Title") || key.equals("HeaderAction"))) {
                continue;
            }
            if (v == null || Boolean.FALSE.equals(v) || v instanceof CarIcon
                    || (v instanceof List && ((List<?>) v).isEmpty())) {
                continue;
            }
            if (v instanceof CarText) {
                s.append(indent).append(key).append(": ").append(text((CarText) v)).append('\n');
            } else if (v instanceof List) {
                for (Object e : (List<?>) v) {
                    if (e instanceof CarText) {
                        s.append(indent).append(key).append(": ").append(text((CarText) e)).append('\n');
                    } else {
                        walk(e, indent, s, depth + 1, null, -1);
                    }
                }
            } else if (v instanceof Action || v instanceof Row || v instanceof ItemList) {
                walk(v, indent, s, depth + 1, null, -1);
            } else if (v.getClass().getName().startsWith("androidx.car.app.") && !(v instanceof Enum)) {
                s.append(indent).append(key).append(":\n");
                walk(v, indent + "  ", s, depth + 1, null, -1);
            } else if (!(v instanceof Number) || ((Number) v).doubleValue() != 0) {
                s.append(indent).append(key).append(": ").append(v).append('\n');
            }
        }
    }

    /** An action shown as an icon alone is named by its icon's resource, e.g. icon:auto_map_search. */
    private static String iconName(CarIcon icon) {
        try {
            return "icon:" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(icon.getIcon().getResId());
        } catch (RuntimeException e) {
            return "icon";
        }
    }

    private void addPress(String label, OnClickDelegate click) {
        pressable.add(new Object[] {label, (Runnable) () -> click.sendClick(done())});
    }

    /** A CarText as shown: its text, with the duration or distance that a span puts in its place. */
    private static String text(CarText t) {
        if (t == null) {
            return "";
        }
        final StringBuilder s = new StringBuilder(t.toCharSequence().toString());
        for (CarText.SpanWrapper span : t.getSpans()) {
            s.append(" {").append(span.getCarSpan()).append('}');
        }
        return s.toString();
    }

    private static OnDoneCallback done() {
        return new OnDoneCallback() {
        };
    }

    /**
     * The session is destroyed as the host ends it (stop, then destroy), then the service; a destroy that
     * does not end within 30 s is logged with the threads' stacks and the run ends.
     */
    private void destroy() {
        line("destroying the session");
        final Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(30_000);
            } catch (InterruptedException ended) {
                return;
            }
            final StringBuilder s = new StringBuilder("the session's destroy did not end within 30 s:\n");
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                s.append("  thread ").append(e.getKey().getName()).append('\n');
                for (StackTraceElement f : e.getValue()) {
                    s.append("      at ").append(f).append('\n');
                }
            }
            line(s.toString());
            try {
                Files.write(new File("target/screens/car.log").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException ignored) {
                // the log stays on stdout
            }
            Runtime.getRuntime().halt(1);
        }, "destroy-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
            controller.moveToState(Lifecycle.State.DESTROYED);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            service.destroy();
            line("session destroyed, service destroyed: the destroy ended");
            controller = null;
        } catch (Throwable t) {
            line("destroy failed: " + StartPhone.stackHead(t));
        } finally {
            watchdog.interrupt();
        }
    }

    private static Object field(Object o, String name) throws Exception {
        final java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private synchronized void line(String text) {
        System.out.println("[car] " + text);
        log.append(text).append('\n');
    }
}
