package com.sysazo.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.car.app.SessionInfo;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import app.auth.AuthPrefs;
import app.auto.setup.MemberRegistrationScreen;
import appserver.AppServer;
import com.sysazo.auto.screen.navigation.NavigationScreen;
import com.sysazo.auto.screen.route.RouteResultScreen;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.service.auto.TruckCarAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The car app's session as Android Auto drives it (app-testing's host): the start checks, and the
 * NAVIGATE intent at a cold start and while running. The user has agreed to the terms and allowed
 * location.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TruckSessionTest {

    private static final String NAVIGATE = "androidx.car.app.action.NAVIGATE";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private TestCarContext car;
    private Session session;
    private SessionController controller;

    @Before
    public void setUp() throws Exception {
        server = AppServer.startIfFree();
        TruckAnalytics.ListingAdsAnalytics.INSTANCE.logAppEulaAgree(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
            controller.moveToState(Lifecycle.State.DESTROYED);
        }
        if (server != null) {
            server.close();
        }
    }

    /** A paid member, set as the account server's answer headers set it. */
    private void paidMember() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("x-ntj-user-auth-token", "token");
        headers.put("x-ntj-user-token-expires", "4102444800");
        headers.put("x-ntj-user-token-jti", "jti");
        headers.put("x-ntj-user-course-type", "TRUCK_PRO_PLUS");
        new AuthPrefs(app).saveHeaders(headers);
    }

    private void start(Intent intent) throws Exception {
        final TruckCarAppService service = Robolectric.buildService(TruckCarAppService.class).create().get();
        session = service.onCreateSession(SessionInfo.DEFAULT_SESSION_INFO);
        car = TestCarContext.createCarContext(app);
        controller = new SessionController(session, car, intent);
        for (Lifecycle.State state : new Lifecycle.State[] {
                Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            car.getLifecycleOwner().getRegistry().setCurrentState(state);
            controller.moveToState(state);
        }
        settle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private Screen top() {
        return car.getCarService(TestScreenManager.class).getTop();
    }

    @Test
    public void freeMemberIsRefusedAtTheStartChecksOnceTheMapIsSetUp() throws Exception {
        start(new Intent());

        assertEquals(MemberRegistrationScreen.class, top().getClass());
        assertNotNull("the car's map context was set up", car.getCarService(
                androidx.car.app.testing.TestAppManager.class).getSurfaceCallback());
    }

    @Test
    public void navigateIntentThatStartsTheCarAppOpensTheRouteResultOnceTheChecksPass() throws Exception {
        paidMember();
        start(new Intent(NAVIGATE, Uri.parse("geo:35.6586,139.7454")));

        assertEquals(RouteResultScreen.class, top().getClass());
    }

    @Test
    public void navigateIntentWithoutCoordinatesOrWordIsIgnored() throws Exception {
        paidMember();
        start(new Intent());
        assertEquals(NavigationScreen.class, top().getClass());

        session.onNewIntent(new Intent(NAVIGATE, Uri.parse("geo:abc,def")));
        settle();

        assertEquals(NavigationScreen.class, top().getClass());
    }
}
