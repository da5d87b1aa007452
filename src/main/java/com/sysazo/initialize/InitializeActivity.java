/*
 * Hosts the first-run flow. It shows IntroductionFragment in a single content frame, persists a
 * hidden-initialize flag under app_info, and on completion starts MapActivity and finishes. It
 * tracks whether it is resumed so completion navigates only while on screen, and it releases the
 * PlayServiceFunctionManager when finishing.
 */
package com.sysazo.initialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.initialize.introduction.IntroductionFragment;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimetruck.ui.activity.PlayServiceFunctionManager;
import com.sysazo.util.SharedPrefsUtils;

import java.util.List;

public class InitializeActivity extends Hilt_InitializeActivity {

    private boolean resumed = false;
    /**
     * Null until onCreate runs, so getPlayServiceFunctionManager returns null before that.
     */
    private PlayServiceFunctionManager playServiceFunctionManager = null;

    /**
     * An inner class, so its calls use this activity's fragment manager; that manager is looked up
     * only when a method runs, not at construction.
     */
    private ContentsFrameController contentsFrameController = new ContentsFrameController();

    public static void runInitialize(Context context, List<Integer> targetAppVersion, List<Integer> targetDateVersion) {
        InitializeUtils.updateInitializeState(context, targetAppVersion, targetDateVersion);
    }

    public static void clearHiddenInitializeFlag(Context context) {
        SharedPrefsUtils.removeKey(context, "app_info", "pref_key_is_hidden_initialize");
    }

    public static boolean isHiddenInitialize(Context context) {
        // Defaults to true when the key is absent, so clearHiddenInitializeFlag, which removes the
        // key, makes this report true again.
        return SharedPrefsUtils.getBoolean(context, "app_info", "pref_key_is_hidden_initialize", true);
    }

    public PlayServiceFunctionManager getPlayServiceFunctionManager() {
        return playServiceFunctionManager;
    }

    class ContentsFrameController {

        public Fragment getCurrentFragment() {
            return getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        }

        public void replaceFragment(Fragment fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.contents_frame, fragment);
            transaction.commit();
        }
    }

    public void refreshIntroduction() {
        Fragment fragment = contentsFrameController.getCurrentFragment();
        if (fragment instanceof IntroductionFragment) {
            ((IntroductionFragment) fragment).proceedToInitialize();
        }
    }

    public void completeInitialize(boolean isAlreadyInitialized) {
        // 隠し初期化フラグを落とす
        SharedPrefsUtils.putBoolean(this,
                "app_info",
                "pref_key_is_hidden_initialize",
                false);

        // 画面が表示中でなければメイン画面へ遷移しない
        if (!resumed) {
            // Returning here still leaves the flag lowered above, so a call while paused records
            // completion without moving to the map screen.
            return;
        }

        // 初期化終了時のログ
        TruckAnalytics.ListingAdsAnalytics.logFinishIntroduction(getApplicationContext());
        // 初期化終了、メイン画面へ
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("BUNDLE_KEY_ALREADY_INITIALIZE", isAlreadyInitialized);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = contentsFrameController.getCurrentFragment();
        // The back press goes to the fragment first; the activity finishes only when the fragment
        // does not implement OnBackPressedListener or returns false.
        if (!(fragment instanceof OnBackPressedListener) || !((OnBackPressedListener) fragment).onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_initialize);

        // Runs on every creation, including recreation from saved state, so the frame always
        // starts with a fresh IntroductionFragment.
        contentsFrameController.replaceFragment(IntroductionFragment.newInstance());

        playServiceFunctionManager = new PlayServiceFunctionManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // The manager is destroyed only when the activity is really finishing, not on an ordinary
        // pause.
        if (isFinishing()) {
            playServiceFunctionManager.destroyPlayServiceFunction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
