package com.sysazo.local.navitimetruck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ServiceConnection;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import appserver.AppServer;

/**
 * The host's side of a device for the start runners (StartPhone, StartCar), what Android does and
 * Robolectric alone does not: the app's server stand-in is started before the app boots ({@link Runner}),
 * the manifest's content providers are created, the runtime permissions a user allows are granted, and the
 * services the app starts (startService, startForegroundService, JobScheduler jobs) run, while the main
 * looper runs for a bounded time ({@link #settle}), when the alarms that are due go off; the camera and the gallery
 * answer the app's intents for a picture ({@link #answerForResult}). The Play services stand-in is standin.PlayServices.
 */
public final class HostDevice {

    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static final List<Object[]> jobs = new ArrayList<>();
    /** What each notification shown (by tag and id) showed when last logged. */
    private static final Map<String, String> notified = new java.util.HashMap<>();
    /** The connections bound to a service created for binding (not started), by the service's class name. */
    private static final Map<ServiceConnection, String> bound = new java.util.HashMap<>();
    /** The runner's log, where the services started while the app binds them are logged. */
    private static Consumer<String> bootLog = line -> { };
    private static final Set<SurfaceHolder> surfaces = java.util.Collections.newSetFromMap(new WeakHashMap<>());

    private HostDevice() {
    }

    /** The runners' JUnit runner: starts the app's server stand-in (unless something listens at its address) first. */
    public static class Runner extends RobolectricTestRunner {
        private static AppServer server;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                if (server == null) {
                    server = AppServer.startIfFree();
                }
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }

        /** The server's classes are the runner's, not the sandbox's copies: settle holds its AppServer.MAIN_TURN. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("appserver.").build();
        }
    }

    /** JobScheduler as the platform keeps it, with each enqueued work item kept for its job's service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Override
        @Implementation
        public int schedule(JobInfo job) {
            jobs.add(new Object[]{job, null});
            return super.schedule(job);
        }

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            jobs.add(new Object[]{job, work.getIntent()});
            return super.schedule(job);
        }
    }

    /**
     * Binding to a service of the app, as the platform does it: a service the app has started (a moment before
     * and not yet created, or running) is created with that start; one not running is created for the binding
     * when the app binds with BIND_AUTO_CREATE; the connection gets its onBind binder. Unbinding the last
     * connection of a service created only for binding unbinds and destroys it.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceBinding extends ShadowContextImpl {
        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            final Application app = RuntimeEnvironment.getApplication();
            final ComponentName component = component(app, intent);
            final Intent started = shadowOf(app).peekNextStartedService();
            if (component != null && !running.containsKey(component.getClassName()) && started != null
                    && component.equals(component(app, started))) {
                startServices(app, bootLog);
            }
            if (component != null && !running.containsKey(component.getClassName())
                    && (flags & Context.BIND_AUTO_CREATE) != 0 && app.getPackageName().equals(component.getPackageName())) {
                try {
                    running.put(component.getClassName(), Robolectric.buildService(
                            Class.forName(component.getClassName()).asSubclass(Service.class), intent).create());
                    bound.put(connection, component.getClassName());
                    bootLog.accept("  service created for binding: " + component.getShortClassName());
                } catch (Throwable t) {
                    bootLog.accept("  service failed: " + component.getShortClassName() + ": " + t);
                }
            }
            if (component != null && running.containsKey(component.getClassName())) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                        running.get(component.getClassName()).get().onBind(intent));
            }
            return super.bindService(intent, connection, flags);
        }

        @Override
        @Implementation
        protected void unbindService(ServiceConnection connection) {
            super.unbindService(connection);
            final String name = bound.remove(connection);
            final ServiceController<? extends Service> service = name == null ? null : running.get(name);
            if (service != null && !bound.containsValue(name)) {
                running.remove(name);
                service.get().onUnbind(new Intent());
                service.destroy();
            }
        }
    }

    /**
     * A receiver registered in code as the platform delivers to it: a broadcast sent (from any thread) before the
     * receiver was unregistered, and still waiting for its turn on the main thread then, does not reach it (LoadedApk's
     * dispatcher is forgotten at unregisterReceiver and drops it); Robolectric's own delivers it still.
     */
    @Implements(BroadcastReceiver.class)
    public static class Receiver extends ShadowBroadcastReceiver {
        @RealObject
        private BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (wrapper.broadcastReceiver == real) {
                    super.onReceive(context, intent, abort);
                    return;
                }
            }
            if (real.getPendingResult() != null) {
                real.getPendingResult().finish();
            }
        }
    }

    /**
     * A web view as a device's reports the page it was asked to load: after loadData, getUrl() is the data URL
     * the page is loaded from ("data:", the MIME type, ";base64" for base64 data, ",", the data), as Chromium's
     * WebView builds it; Robolectric's own shadow keeps no URL for loaded data (getUrl() null).
     */
    @Implements(WebView.class)
    public static class WebPage extends ShadowWebView {
        @Override
        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            ReflectionHelpers.setField(this, "originalUrl", "data:" + (mimeType == null || mimeType.isEmpty() ? "text/html" : mimeType)
                    + ("base64".equals(encoding) ? ";base64" : "") + "," + (data == null ? "" : data));
            super.loadData(data, mimeType, encoding);
        }
    }

    /**
     * The media store's image as the platform reads it (MediaStore.Images.Media.getBitmap): the picture decoded from
     * the Uri's content; Robolectric's own shadow hands back a blank bitmap of its own.
     */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class MediaImages {
        @Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver resolver, android.net.Uri uri) throws IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return android.graphics.BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The device at process start: the manifest's content providers, the permissions the user allows. */
    public static void boot(Application app, Consumer<String> log) throws Exception {
        bootLog = log;
        // a fresh process: no service of an earlier one runs
        running.clear();
        bound.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        // a display draws a frame at each vsync as its clock goes on: frames come as settle() steps the clock,
        // instead of each frame moving the clock on by itself (an endless animation would never let it stop)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        final ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            log.accept("provider: " + provider.name + " (" + provider.authority + ")");
        }
    }

    /**
     * The GPS provider reports the fix at "LAT,LON" (5 m accuracy, measured now), as the device's GPS does. The point
     * is one of the app's map, which is in the Tokyo datum (DefaultLibraConfig, as the routes and the links'
     * coordinates): the GPS reports it in WGS84, which the app's positioning turns back into the Tokyo datum.
     */
    public static void reportFix(Application app, String location) {
        final String[] at = location.split(",");
        final com.sysazo.components.common.location.NTGeoLocation wgs = com.sysazo.components.common.location.NTLocationUtil
                .changedLocationWGS(new com.sysazo.components.common.location.NTGeoLocation(
                        Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim())));
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(wgs.getLatitude());
        fix.setLongitude(wgs.getLongitude());
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // as a device stamps a fix: the positioning asks for fixes at an interval and drops the ones that come sooner
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Runs the main looper for about {@code ms} of looper and real time (background threads, e.g. the
     * server's answers, post back meanwhile), starting the services and jobs the app starts as it goes.
     */
    /**
     * The surfaces the platform gives the SurfaceViews shown (the map's, which its render thread draws on),
     * once each, at the size of the window.
     */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (surfaces.add(holder)) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
                final View root = view.getRootView();
                holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888,
                        Math.max(root.getWidth(), view.getResources().getDisplayMetrics().widthPixels),
                        Math.max(root.getHeight(), view.getResources().getDisplayMetrics().heightPixels));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Bitmap display;

    /** The main looper's tasks for that time, the server stand-in's answers waiting meanwhile (AppServer.MAIN_TURN). */
    public static void turn(Duration time) {
        AppServer.MAIN_TURN.lock();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } finally {
            AppServer.MAIN_TURN.unlock();
        }
    }

    /** The root views of the windows shown (the activities', dialogs', popups'), as the window manager holds them. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance"), "mViews"));
    }

    /**
     * The display's frames: each window shown is drawn, so what moves only as it is drawn (a scroller
     * advanced in computeScroll: a pager turning to a tab, a drawer settling) moves on as on a device.
     */
    private static void drawFrames() {
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (display == null || display.getWidth() < root.getWidth() || display.getHeight() < root.getHeight()) {
                    display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                try {
                    root.draw(new Canvas(display));
                } catch (RuntimeException e) {
                    // a window that fails to draw is reported by the step's screenshot; the app runs on
                }
            }
        }
    }

    /**
     * The test's process ends: the popups still shown (balloons, menus) close, as they do when the system takes
     * a process's windows away. Robolectric keeps the app's threads, and so its windows, into the next test,
     * whose start runs the main looper before it has made its Application: a frame there that laid out a window
     * with a popup anchored on it placed the popup (PopupWindow.findDropDownPosition), which asks Robolectric's
     * display of the Application not yet made (a NullPointerException in the next test's start).
     */
    public static void end() {
        for (int round = 0; round < 5; round++) {
            boolean shown = false;
            for (View root : windows()) {
                if (root.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) {
                    ((android.widget.PopupWindow) ReflectionHelpers.getField(root, "this$0")).dismiss();
                    shown = true;
                }
            }
            if (!shown) {
                return;
            }
            // what a popup's closing starts (the next balloon of a tutorial) runs, and is closed in the next round
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void settle(Application app, long ms, Consumer<String> log) {
        final long end = System.currentTimeMillis() + ms;
        long frame = 0;
        long ran = 0;
        do {
            turn(Duration.ofMillis(25));
            ran += 25;
            runServices(app, log);
            if (System.currentTimeMillis() >= frame) {
                drawFrames();
                frame = System.currentTimeMillis() + 150;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end || ran < ms); // the looper runs its ms too when the machine is slow
    }

    private static void runServices(Application app, Consumer<String> log) {
        startServices(app, log);
        for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(running.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                running.remove(e.getKey());
                e.getValue().destroy();
            }
        }
        while (!jobs.isEmpty()) {
            final Object[] job = jobs.remove(0);
            runJob((JobInfo) job[0], (Intent) job[1], log);
        }
        fireAlarms(app, log);
    }

    private static void startServices(Application app, Consumer<String> log) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            final ComponentName component = component(app, intent);
            if (component == null) {
                log.accept("  service of another app, not on this device: " + intent);
                continue;
            }
            try {
                ServiceController<? extends Service> service = running.get(component.getClassName());
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class),
                            intent).create();
                    running.put(component.getClassName(), service);
                    log.accept("  service started: " + component.getShortClassName());
                }
                // a started service runs on when its bindings end
                bound.values().removeIf(component.getClassName()::equals);
                service.withIntent(intent).startCommand(0, running.size() + jobs.size());
            } catch (Throwable t) {
                log.accept("  service failed: " + component.getShortClassName() + ": " + t);
            }
        }
    }

    /**
     * An intent the app started for a result from another of the device's apps, answered as that app does: the
     * camera (ACTION_IMAGE_CAPTURE) takes a picture and writes it where its EXTRA_OUTPUT asks, the gallery
     * (ACTION_GET_CONTENT or ACTION_PICK of images) hands back the file Uri of a picture of its own. As on a device
     * the asking activity stops while the other app is shown, and the result reaches it as it starts again, before
     * it resumes. False for another intent.
     */
    public static boolean answerForResult(org.robolectric.android.controller.ActivityController<? extends android.app.Activity> asking,
            Intent intent, Consumer<String> log) throws IOException {
        final boolean camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        final boolean gallery = (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()))
                && intent.getType() != null && intent.getType().startsWith("image/");
        if (!camera && !gallery) {
            return false;
        }
        final android.app.Activity activity = asking.get();
        shadowOf(activity).getNextStartedActivityForResult();
        asking.pause().stop();
        final Intent result = new Intent();
        if (camera) {
            final android.net.Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                picture(0xff4a90c8, 0xffe8a040).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            log.accept("  the camera took a picture: " + output);
        } else {
            final java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES), "gallery-1.png");
            file.getParentFile().mkdirs();
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                picture(0xff5aa05a, 0xfff0f0f0).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(android.net.Uri.fromFile(file));
            log.accept("  the gallery's picture chosen: " + result.getData());
        }
        asking.restart();
        shadowOf(activity).receiveResult(intent, android.app.Activity.RESULT_OK, result);
        asking.resume();
        return true;
    }

    /** A picture: a plain shape (a circle) of one colour on a ground of another. */
    private static Bitmap picture(int ground, int shape) {
        final Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(picture);
        canvas.drawColor(ground);
        final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shape);
        canvas.drawCircle(320, 240, 150, paint);
        return picture;
    }

    /**
     * The user taps the action titled {@code title} of a notification shown (the latest first): its
     * PendingIntent is sent. False when no notification shown has it.
     */
    public static boolean tapNotificationAction(Application app, String title) throws PendingIntent.CanceledException {
        final List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (Notification.Action action : actionsOf(shown.get(i))) {
                if (title.contentEquals(action.title)) {
                    action.actionIntent.send();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The alarms that are due go off (their PendingIntents are sent); each notification then shown is logged when
     * what it shows has changed (the app posts its guidance notifications again on each position).
     */
    private static void fireAlarms(Application app, Consumer<String> log) {
        final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() > (alarm.getType() == AlarmManager.RTC_WAKEUP || alarm.getType() == AlarmManager.RTC
                    ? System.currentTimeMillis() : SystemClock.elapsedRealtime()) || alarm.operation == null) {
                continue;
            }
            alarms.fireAlarm(alarm);
            log.accept("  alarm went off: " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        for (android.service.notification.StatusBarNotification active
                : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            final Notification shown = active.getNotification();
            final androidx.car.app.notification.CarAppExtender car = new androidx.car.app.notification.CarAppExtender(shown);
            final String line = "  notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + actions(shown)
                    + (car.getContentTitle() == null ? "" : " [car: " + car.getContentTitle() + " / " + car.getContentText() + "]")
                    + (shown.contentIntent == null ? "" : " -> tap: " + shadowOf(shown.contentIntent).getSavedIntent().getDataString());
            if (!line.equals(notified.put(active.getTag() + "/" + active.getId(), line))) {
                log.accept(line);
            }
        }
    }

    private static String actions(Notification shown) {
        final StringBuilder titles = new StringBuilder();
        for (Notification.Action action : actionsOf(shown)) {
            titles.append(titles.length() == 0 ? " [actions: " : ", ").append(action.title);
        }
        return titles.length() == 0 ? "" : titles + "]";
    }

    private static Notification.Action[] actionsOf(Notification shown) {
        return shown.actions == null ? new Notification.Action[0] : shown.actions;
    }

    /**
     * A finger put down and lifted on the map fragment's map where it shows the position (degrees), as on a
     * marker drawn there; the point is the map camera's own projection. Returns the point touched in the window.
     */
    public static android.graphics.PointF touchMap(com.sysazo.components.map3.NTSupportMapFragment map, double lat, double lon) {
        final app.map.MapController2 camera = ReflectionHelpers.getField(map.getMap(), "delegate");
        final android.graphics.PointF point = camera.toClientPoint(new com.sysazo.components.common.location.NTGeoLocation(lat, lon));
        final int[] at = new int[2];
        map.requireView().getLocationInWindow(at);
        point.offset(at[0], at[1]);
        final long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            final android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, point.x, point.y, 0);
            map.requireView().getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        return point;
    }

    /** A job: a JobIntentService's work handed to its onHandleWork off the main thread; another job service started. */
    private static void runJob(JobInfo job, Intent work, Consumer<String> log) {
        final String name = job.getService().getClassName();
        try {
            final Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            final ServiceController<? extends Service> service = Robolectric.buildService(type).create();
            log.accept("  job " + job.getId() + ": " + job.getService().getShortClassName() + (work == null ? "" : " <- " + work));
            final Method handle = work == null ? null : findMethod(type, "onHandleWork", Intent.class);
            if (handle != null) {
                handle.setAccessible(true);
                new Thread(() -> {
                    try {
                        handle.invoke(service.get(), work);
                    } catch (ReflectiveOperationException e) {
                        log.accept("  job failed: " + name + ": " + e.getCause());
                    }
                }, "job-" + job.getId()).start();
            } else if (service.get() instanceof JobService) {
                ((JobService) service.get()).onStartJob(new JobParameters(new Binder(), null, job.getId(), job.getExtras(),
                        job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            }
        } catch (Throwable t) {
            log.accept("  job failed: " + name + ": " + t);
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... params) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
                // on to the superclass
            }
        }
        return null;
    }

    private static ComponentName component(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        final ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        return found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
    }
}
