package com.sysazo.local.navitimetruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.top.TopFragment;
import com.sysazo.net.LocalAppServer;
import com.sysazo.util.MemberUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import category.CategoryTreeRepository;

/** The launcher start through the terms and the first-run initialisation to the map, and the map's menus. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private LocalAppServer server;

    @After
    public void stopServer() {
        HostDevice.end();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void launcherWalksTermsAndInitialisationToTheMap() throws Exception {
        server = new LocalAppServer(path -> path.endsWith("mocha/category/tree")
                ? "{\"version\":\"7\",\"items\":[{\"code\":\"02\",\"name\":\"Shopping\","
                        + "\"categories\":[{\"code\":\"0201\",\"name\":\"Convenience stores\"}]}]}"
                : path.endsWith("account/userstatuscheck")
                ? "{\"mileageInfo\":{\"isMileageMember\":false,\"mileagePoint\":0,\"canDisplay\":false}}"
                : path.endsWith("android/gettingstarted") ? "{\"startupInfo\":{}}" : "{}");
        final Application app = launchThroughTheTerms();

        assertNotNull(next(app, MapActivity.class));
        assertEquals("0201", CategoryTreeRepository.getInstance(app).getCategoryTree("02", true).get(0).getCode());
        assertEquals(MemberUtils.MemberStatus.FREE, MemberUtils.getMemberStatus(app));
    }

    @Test
    public void initialisationGoesOnWhenTheStartupPageNamesATwoPartMinimumVersion() throws Exception {
        // "2.0" has no patch number: comparing it with the app's 1.0.0 fails, and the start-up task must still end
        server = new LocalAppServer(path -> path.endsWith("mocha/category/tree")
                ? "{\"version\":\"7\",\"items\":[{\"code\":\"02\",\"name\":\"Shopping\","
                        + "\"categories\":[{\"code\":\"0201\",\"name\":\"Convenience stores\"}]}]}"
                : path.endsWith("android/gettingstarted")
                ? "{\"startupInfo\":{\"displayMinVersion\":\"2.0\",\"serial\":\"1\",\"targets\":\"ALL\"}}" : "{}");
        final Application app = launchThroughTheTerms();

        assertNotNull(next(app, MapActivity.class));
    }

    @Test
    public void mapMenusOpenTheDrawerAndTheSpotSearch() throws Exception {
        server = new LocalAppServer(path -> "{}");
        final Application app = RuntimeEnvironment.getApplication();
        HostDevice.boot(app, line -> { });
        final FragmentActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        HostDevice.settle(app, 500, line -> { });

        map.findViewById(R.id.footer_top_btn).performClick();
        HostDevice.settle(app, 500, line -> { });
        assertTrue(shown(map, TopFragment.class));
        find(map.findViewById(R.id.top_toolbar), ImageButton.class).performClick();
        HostDevice.settle(app, 500, line -> { });
        // the drawer slides in as frames are drawn (computeScroll)
        final View root = map.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) map.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
        map.findViewById(R.id.destination_search_button).performClick();
        HostDevice.settle(app, 500, line -> { });
        assertTrue(shown(map, SpotSearchTopFragment.class));
    }

    @Test
    public void backTakenByTheInitialisationsPageLeavesItOpen() throws Exception {
        server = new LocalAppServer(path -> "{}");
        final Application app = RuntimeEnvironment.getApplication();
        HostDevice.boot(app, line -> { });
        final InitializeActivity initialise = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        initialise.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contents_frame, new BackTakingPage()).commitNow();

        initialise.onBackPressed();
        assertFalse(initialise.isFinishing());
    }

    /** A page of the initialisation that takes back itself. */
    public static class BackTakingPage extends Fragment implements OnBackPressedListener {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    /** Starts the app from the launcher, agrees to the terms and lets the initialisation run. */
    private static Application launchThroughTheTerms() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        HostDevice.boot(app, line -> { });

        Robolectric.buildActivity(NTMainSysazo.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Robolectric.buildActivity(MainTaskRootActivity.class, next(app, MainTaskRootActivity.class)).setup();
        final Activity terms = Robolectric.buildActivity(AgreementActivity.class, next(app, AgreementActivity.class))
                .setup().get();
        final WebView page = find(terms.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "device:agreement");
        Robolectric.buildActivity(InitializeActivity.class, next(app, InitializeActivity.class)).setup();
        HostDevice.settle(app, 3000, line -> { });
        return app;
    }

    /** The next activity the app started, skipping others, which must be of the given class. */
    private static Intent next(Application app, Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
