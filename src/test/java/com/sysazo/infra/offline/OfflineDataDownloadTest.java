/*
 * Drives offline data end to end. The test stores headers for a paid account and the attention
 * agreement, and registers the download service's binder. It then opens the management screen from
 * MapActivity, presses download, and later removes the data. After each step it checks the
 * repository's status, the asset pack locations, the map folder and OfflineUtils' downloaded flag.
 * The account and agreement are stored before the screen opens, and the binder is registered
 * before anything binds.
 */
package com.sysazo.infra.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.auth.AuthPrefs;
import app.databinding.OfflineDataManagementFragmentBinding;

import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.offlinedata.OfflineDataManagementFragment;
import com.sysazo.util.OfflineUtils;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Offline data from the management screen: the store delivers the app's packs into its folder. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The registry is process-wide and outlives the test; resetting it keeps this test's state
        // from reaching the next one.
        LibraSettingRegistry.reset();
    }

    @Test
    public void aPremiumPlusMemberDownloadsEveryPackAndRemovesThemAgain() {
        // Only the test makes the member paid: the account headers a TRUCK_PRO_PLUS login stores.
        Map<String, String> account = new HashMap<>();
        account.put("x-ntj-user-auth-token", "token");
        account.put("x-ntj-user-token-expires", "2099-01-01");
        account.put("x-ntj-user-token-jti", "jti");
        account.put("x-ntj-user-course-type", "TRUCK_PRO_PLUS");
        new AuthPrefs(app).saveHeaders(account);
        OfflineUtils.INSTANCE.setAttentionAgreed(app);
        // The app's download service, as the system hands it to the repository that binds it.
        Intent start = OfflineDataDownloadService.Companion.createIntent(app);
        // buildService does not call onCreate; create runs later, after the download button.
        ServiceController<OfflineDataDownloadService> service = Robolectric.buildService(OfflineDataDownloadService.class, start);
        // Robolectric then answers a bindService for this component with the real service's
        // binder, with no system in between.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OfflineDataDownloadService.class), service.get().onBind(start));

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.getTruckOfflineDataActionHandler().goOfflineDataManagement(false, "sideMenu");
        // Idling lets the fragment transaction that shows the screen run.
        shadowOf(Looper.getMainLooper()).idle();
        OfflineDataRepository repository = OfflineDataRepository.Companion.getInstance(app);
        // Before the button is pressed, nothing is installed.
        assertEquals(OfflineDataStatus.State.NOT_INSTALLED, repository.getStatus().getValue().getState());

        // The screen's download button.
        Fragment screen = map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OfflineDataManagementFragment).findFirst().get();
        // The binding is the one data binding attached to the fragment's root view.
        OfflineDataManagementFragmentBinding binding = DataBindingUtil.getBinding(screen.getView());
        binding.getViewModel().onClickFetch();
        // The service's onCreate runs only after the click.
        service.create();
        // idleFor advances the main looper's clock by 5 s and runs the delayed work due in that
        // time, letting the download reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(OfflineDataStatus.State.DOWNLOAD_COMPLETED, repository.getStatus().getValue().getState());
        // One pack location is expected for each AssetPack value.
        assertEquals(AssetPack.values().length, AssetPackManagerFactory.getInstance(app).getPackLocations().size());
        assertTrue(new File(repository.getLocalStoragePaths().getMapPath()).isDirectory());
        assertTrue(OfflineUtils.INSTANCE.isOfflineDataDownloaded(app));

        binding.getViewModel().removeData();
        // Idling runs the removal work posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed: the screen closes and the data is back to not installed.
        assertEquals(OfflineDataStatus.State.NOT_INSTALLED, repository.getStatus().getValue().getState());
        assertTrue(!OfflineUtils.INSTANCE.isOfflineDataDownloaded(app));
        // Removal leaves no pack location behind.
        assertTrue(AssetPackManagerFactory.getInstance(app).getPackLocations().isEmpty());
    }
}
