/*
 * Places the home-screen widget through Robolectric's AppWidgetManager shadow and inspects the
 * views it inflates. With location permission granted, the four shortcut buttons show and each one
 * starts a launchapp link to the around-search map with its category code. Without the permission,
 * the buttons are invisible and a prompt shows instead. A system update broadcast then starts
 * nothing, while the prompt opens the app's details settings.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sysazo.local.navitimetruck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: each shortcut opens the around search of its category; without location, the prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TruckAroundSearchWidgetTest {

    /**
     * Tests use the plain Application set in the Config annotation, not the app's own application
     * class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call creates a new widget instance with the widget's layout and returns the view the
     * shadow renders for it. Permissions must be granted before this call, because the rendered
     * view reflects them.
     */
    private View placeWidget() {
        final ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        final int id = manager.createWidget(TruckAroundSearchWidget.class, R.layout.truck_around_search_widget);
        return manager.getViewFor(id);
    }

    @Test
    public void shortcutsOpenTheAroundSearchOfTheirCategory() {
        // Both fine and coarse location are granted, so the widget takes the branch that shows the
        // shortcuts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final View widget = placeWidget();
        assertEquals(View.GONE, widget.findViewById(R.id.around_search_widget_location_permission_setting).getVisibility());
        // The buttons and codes arrays are paired by index: the first button must carry the first
        // code, and so on. The two arrays must stay the same length.
        final int[] buttons = {R.id.around_search_widget_convenience_button, R.id.around_search_widget_gas_station_button,
                R.id.around_search_widget_sa_pa_button, R.id.around_search_widget_road_station_button};
        final String[] codes = {"000049", "000086", "000044", "000043"};
        for (int i = 0; i < buttons.length; i++) {
            final View button = widget.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            // Takes the next started activity from the shadow's queue. Each click is expected to
            // start exactly one activity before the next button is checked.
            final Intent sent = shadowOf(app).getNextStartedActivity();
            final Uri link = sent.getData();
            assertEquals("launchapp", link.getScheme());
            final String url = link.getQueryParameter("url");
            // The URL is the failure message, so a mismatch shows the actual path and query.
            assertTrue(url, url.startsWith("/around/search/map?") && url.contains("categoryCode=" + codes[i]));
        }
    }

    @Test
    public void withoutLocationThePromptShowsInsteadOfTheShortcuts() {
        // No permission is granted here, so the widget renders its prompt state.
        final View widget = placeWidget();
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.around_search_widget_gas_station_button).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.around_search_widget_location_permission_title).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.around_search_widget_location_permission_setting).getVisibility());
    }

    @Test
    public void withoutLocationASystemUpdateOpensNothingAndThePromptOpensTheSettings() {
        final View widget = placeWidget();
        // Sends the system's widget update to the provider class for widget id 1, the way a
        // launcher refresh would arrive.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, TruckAroundSearchWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        // Runs the queued broadcast on the main looper before checking that no activity was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        widget.findViewById(R.id.around_search_widget_location_permission_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt must start the application details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
