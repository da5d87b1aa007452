/*
 * Checks that the offline data management screen, opened over the map screen, is still closed by
 * its dismiss action after the activity is recreated. The test opens the screen, idles the main
 * looper, recreates the activity and idles again. It then finds the fragment in the new activity,
 * calls the bound view model's onDismiss, and checks that no such fragment remains.
 */
package com.sysazo.local.navitimetruck.ui.fragment.offlinedata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.OfflineDataManagementFragmentBinding;

import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.util.OfflineUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The offline data management screen over the map screen (its downloads: OfflineDataDownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataManagementFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LibraSettingRegistry.reset();
    }

    @Test
    public void theScreenMadeAgainWithItsActivityClosesOnItsCloseButton() {
        OfflineUtils.INSTANCE.setAttentionAgreed(app);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        controller.get().getTruckOfflineDataActionHandler().goOfflineDataManagement(false, "sideMenu");
        // Runs the queued fragment transaction so the screen is attached before the recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // as on a turn of the device: the screen is made again, its view model kept
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate, get() returns the new activity instance, so the fragment is looked up in
        // its fragment manager.
        MapActivity map = controller.get();
        Fragment screen = map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OfflineDataManagementFragment).findFirst().get();
        // The binding comes from the recreated fragment's root view, so onDismiss runs on the view
        // model bound to the new view.
        OfflineDataManagementFragmentBinding binding = DataBindingUtil.getBinding(screen.getView());
        binding.getViewModel().onDismiss();
        // Lets the removal transaction run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof OfflineDataManagementFragment));
    }
}
