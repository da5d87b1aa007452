package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.fragment.app.DialogFragment;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import app.auth.AuthPrefs;

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.userdata.MyRoutePlan;
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData;
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteSpotMoreInfoDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/**
 * My route plans of a paid member: a plan kept on the device is sent by the list's sync, comes back
 * from the server stand-in and is listed (the list's tab used to stay at Loading once the plans had loaded).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDevice.JobScheduler.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyRoutePlanJobTest {

    @Test
    public void aKeptPlanIsSentAndListed() throws Exception {
        final AppServer server = AppServer.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            final MapActivity map = startAsPaidMember(app);

            final MyRoutePlan plan = new MyRoutePlan();
            plan.name = "Depot run";
            // as the route search top's "add to my route plans" makes it: the start, then the goal
            plan.routeParameter = MyRoutePlan.convertToRouteParameter(new ArrayList<>(List.of(
                    MyRoutePlanSpot.create(RoutePointCreator.create("Depot", 128448000, 503136000), false, false, InterchangeSettingType.NO_SETTING, 0, ""),
                    MyRoutePlanSpot.create(RoutePointCreator.create("Heiwajima", 128100960, 503101800), false, false, InterchangeSettingType.NO_SETTING, 0, ""))));
            assertEquals(UserDataDBAccessor.Result.SUCCESS, UserDataDBAccessor.getInstance(app).saveRoutePlanTemplate(plan));
            map.getUserDataActionHandler().showMyRoutePlanManageList();

            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 40 && !texts.contains("Depot run"); i++) {
                HostDevice.settle(app, 500, line -> { });
                // the host lays no window out by itself: the screen is measured as a phone's
                final View root = map.getWindow().getDecorView();
                root.requestLayout();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                texts = texts(root, new ArrayList<>());
            }
            assertEquals(texts.toString(), List.of("Depot run"), texts.stream().filter("Depot run"::equals).toList());
        } finally {
            server.close();
            LibraSettingRegistry.reset();
        }
    }

    /**
     * The plan's edit page: a point switched between goal-like and passing in its more-info dialog is a change, so
     * back asks before dropping it (back used to leave the page at once and the switch was lost).
     */
    @Test
    public void aSwitchedPointIsAskedAboutOnBack() throws Exception {
        final AppServer server = AppServer.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            final MapActivity map = startAsPaidMember(app);

            final MyRoutePlan plan = new MyRoutePlan();
            plan.name = "Depot run";
            plan.routeParameter = MyRoutePlan.convertToRouteParameter(new ArrayList<>(List.of(
                    MyRoutePlanSpot.create(RoutePointCreator.create("Depot", 128448000, 503136000), false, false, InterchangeSettingType.NO_SETTING, 0, ""),
                    MyRoutePlanSpot.create(RoutePointCreator.create("Shibaura", 128298600, 503110080), false, false, InterchangeSettingType.NO_SETTING, 0, ""),
                    MyRoutePlanSpot.create(RoutePointCreator.create("Heiwajima", 128100960, 503101800), false, false, InterchangeSettingType.NO_SETTING, 0, ""))));
            map.getUserDataActionHandler().showMyRoutePlanEdit(plan, true, false);
            final List<View> more = new ArrayList<>();
            for (int i = 0; i < 40 && more.size() < 2; i++) {
                HostDevice.settle(app, 500, line -> { });
                final View root = map.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                more.clear();
                shown(root, R.id.route_search_top_point_more_info, more);
            }
            // the via point's more-info dialog, then its goal/passing switch
            more.get(1).performClick();
            HostDevice.settle(app, 500, line -> { });
            final DialogFragment dialog = (DialogFragment) map.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof RouteSpotMoreInfoDialogFragment).findFirst().orElseThrow();
            dialog.requireDialog().findViewById(R.id.route_spot_more_info_dialog_g_k_switch_item).performClick();
            HostDevice.settle(app, 500, line -> { });

            map.onBackPressed();
            HostDevice.settle(app, 500, line -> { });
            assertTrue("the edit page was left without asking", map.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(fragment -> fragment instanceof MyRoutePlanEditFragment && fragment.isAdded()));
        } finally {
            server.close();
            LibraSettingRegistry.reset();
            HostDevice.end();
        }
    }

    /**
     * A my spot of a spot code as a plan's point keeps its node id and address code in the edit page's copy of the
     * plan (the copy used to drop them).
     */
    @Test
    public void aMySpotsNodeAndAddressCodeStayInTheCopiedPlan() {
        final MySpot spot = new MySpot();
        spot.name = "Heiwajima";
        spot.lat = 128100960;
        spot.lon = 503101800;
        spot.provId = "S13";
        spot.spotId = "0005";
        spot.nodeId = "00001234";
        final MyRoutePlanEditData data = new MyRoutePlanEditData();
        data.viaPoints = new ArrayList<>(List.of(new MasterViaPoint(RoutePointCreator.create(spot, "13111"))));
        final IRoutePoint copied = data.copy().viaPoints.get(0).point;
        assertEquals("00001234", copied.getNodeId());
        assertEquals("13111", copied.getAddressCode());
    }

    /** The map screen of a member made paid by the test alone, once the start-up's own my-data sync has ended. */
    private static MapActivity startAsPaidMember(Application app) throws Exception {
        // only the test makes the member paid: the account headers a TRUCK_PRO login stores
        final Map<String, String> account = new HashMap<>();
        account.put("x-ntj-user-auth-token", "token");
        account.put("x-ntj-user-token-expires", "2099-01-01");
        account.put("x-ntj-user-token-jti", "jti");
        account.put("x-ntj-user-course-type", "TRUCK_PRO");
        new AuthPrefs(app).saveHeaders(account);
        HostDevice.boot(app, line -> { });
        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        HostDevice.settle(app, 3000, line -> { });
        return map;
    }

    /** The shown views of that id under view, in layout order. */
    private static void shown(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The texts of the shown Compose views under view. */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof ViewRootForTest) {
            final List<SemanticsNode> open = new ArrayList<>(List.of(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!open.isEmpty()) {
                final SemanticsNode node = open.remove(0);
                if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
                    node.getConfig().get(SemanticsProperties.INSTANCE.getText()).forEach(text -> out.add(text.toString()));
                }
                open.addAll(node.getChildren());
            }
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
