/*
 * Drives the default map screen of a host activity that implements IMapActivity, using the map and
 * route helpers looked up from that activity; onCreateView only returns an empty View. The
 * arguments bundle carries either a tracking flag or a lat/lon pair, read in onCreate and applied
 * once in onViewCreated, plus a one-time navigation-resume flag. Flags and a counter in the
 * "state" preferences record whether the map is showing, whether the follow-road dialog has been
 * shown, and how often the induction check ran. The footer map and current-location buttons belong
 * to the activity; this fragment switches their visibility and click handling and restores them in
 * onStop when removed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.action.notification.FriendRequestNotificationHelper;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.SharedPrefsUtils;
import com.sysazo.util.StringUtils;

import java.util.HashMap;

public class ShowMapFragment extends Fragment implements OnBackPressedListener, IMapEvent.IShowMapEventActivation,
        IMapEvent.IMapStatus {

    private static final String JAPANESE_TAG = "\u5730\u56f3\u8868\u793a\u753b\u9762";

    private static final String BUNDLE_KEY_TRACKING_MODE = "bundle_key_tracking_mode";
    private static final String BUNDLE_KEY_LAT = "bundle_key_lat";
    private static final String BUNDLE_KEY_LON = "bundle_key_lon";
    /**
     * Written true in onViewCreated and removed in onStop only while the fragment is being
     * removed, so it stays true if the process ends while the map is showing.
     */
    private static final String PREF_KEY_IS_SHOWING_MAP = "pref_key_is_showing_map";
    private static final String PREF_KEY_IS_SHOWED_FOLLOW_ROAD_NAVIGATION_DIALOG = "pref_key_is_showed_follow_road_navigation_dialog";
    /**
     * Incremented on every qualifying resume, whether or not the induction dialog was shown.
     */
    private static final String PREF_KEY_INDUCTION_DIALOG_SHOWED_COUNT = "induction_dialog_showed_count";
    /**
     * Never set by either newInstance factory; only setNavigationResumeOnceEnabled writes it, and
     * onViewCreated reads it and then resets it.
     */
    private static final String BUNDLE_KEY_IS_NAVIGATION_RESUME = "bundle_key_is_navigation_resume";

    public static ShowMapFragment newInstance(boolean trackingMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_TRACKING_MODE, trackingMode);
        final ShowMapFragment fragment = new ShowMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the showing flag, defaulting to false when it was never written or was removed on a
     * normal exit.
     */
    public static boolean isShowingOnShutdown(Context context) {
        return SharedPrefsUtils.getBoolean(context, "state", PREF_KEY_IS_SHOWING_MAP, false);
    }

    private boolean mTrackingMode;

    /**
     * -1 marks "no requested center"; the center is applied only when both values differ from -1.
     */
    private int mLat = -1;
    private int mLon = -1;

    private CurrentAddressManager mCurrentAddressManager;

    private boolean mIsNavigationResumeOnce;

    private ImageView mMapButton;

    private ImageView mFooterCurrentLocationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        // The bundle is dereferenced without a null check, so the fragment must be built through
        // one of the newInstance factories.
        mTrackingMode = bundle.getBoolean(BUNDLE_KEY_TRACKING_MODE, false);
        mLat = bundle.getInt(BUNDLE_KEY_LAT, -1);
        mLon = bundle.getInt(BUNDLE_KEY_LON, -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NaviSetting instance = NaviSetting.getInstance(requireContext());
        MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());
        // Shows the beta-navigation opinion dialog only when the beta setting was changed, is now
        // off, and no navigation is running.
        if (((IMapActivity) getActivity() != null) && routeHelper != null
                && instance.isBetaTestSettingChanged() && !instance.isBetaTestEnabled()
                && !routeHelper.isDuringNavigation()) {
            ((IMapActivity) getActivity()).getDialogActionHandler().showBetaNaviSendOpinionDialog(requireContext());
        }
        // A bare View, so the fragment adds no visible layout of its own.
        return new View(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Friend-request listening runs while this fragment is paused and stops again in onResume.
        FriendRequestNotificationHelper.Companion.getInstance(getContext()).startListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MemberUtils.isTruckPro(getContext())) {
            // OnBoardingを表示する。
            // 5回に1回表示
            final MapRouteHelper helper = MapRouteHelper.find(getActivity());
            // Runs for non-Pro members when there is no route helper, or when navigation is
            // neither running nor paused.
            if (helper == null || (!helper.isDuringNavigation() && !helper.isPauseNavigation())) {
                int showCount = getInductionDialogShowedCount(getContext());
                // With a stored count of 0 the dialog shows and 1 is saved; counts 1 to 4 skip it,
                // and 5 shows it again.
                if (showCount % 5 == 0) {
                    final HashMap<String, String> extraStringMap = new HashMap<>();
                    extraStringMap.put("from", "map");
                    ((IMapActivity) getActivity()).getActionHandler()
                            .showIntroductionDialog(InductionType.MAP_ROAD_REGULATION, extraStringMap);
                }
                setInductionDialogShowedCount(getContext(), ++showCount);
            }
        }
        FriendRequestNotificationHelper.Companion.getInstance(getContext()).stopListening();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onScrollStatusChanged(boolean isTrackingMode) {
        // Depends on onViewCreated having already looked up the footer map button.
        mMapButton.setVisibility(View.GONE);
    }

    @Override
    public void onPositionChanged(MapPosition position) {

    }

    @Override
    public boolean isActiveLongPress(NTGeoLocation currentLocation) {
        return true;
    }

    @Override
    public boolean isActiveClickMapSpot(NTMapSpotData clickedMapSpot) {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleanup runs only when the fragment is actually being removed, not when it merely stops
        // because the activity goes to the background.
        if (isRemoving()) {
            SharedPrefsUtils.removeKey(getContext(), "state", PREF_KEY_IS_SHOWING_MAP);
            final MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());
            if (routeHelper != null) {
                routeHelper.closeNavigationResumeDialog();
                routeHelper.stopFollowRoadNavigation();
            }
            final MapFragmentHelper fragmentHelper = MapFragmentHelper.find(getActivity());
            if (fragmentHelper != null) {
                fragmentHelper.stopTurnRestriction();
            }
            ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
            // Undoes the hiding of the map button done in onViewCreated, and showFooterBtn undoes
            // hideFooterBtn.
            mMapButton.setVisibility(View.VISIBLE);
            if (mCurrentAddressManager != null) {
                mCurrentAddressManager.cancel();
            }
            ((IMapActivity) getActivity()).getActionHandler().showFooterBtn();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final NaviSetting instance = NaviSetting.getInstance(requireContext());
        final boolean isBetaNaviEnabled = instance.isBetaTestEnabled();

        SharedPrefsUtils.putBoolean(getContext(), "state", PREF_KEY_IS_SHOWING_MAP, true);
        mIsNavigationResumeOnce = getArguments().getBoolean(BUNDLE_KEY_IS_NAVIGATION_RESUME);

        final MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
        if (helper != null) {
            helper.setMapDisplayMode(MapDisplayMode.DEFAULT);

            // A requested center takes priority over tracking mode; the fields are then reset, so
            // a view recreated on this instance keeps the user's current map position.
            if (mLat != -1 && mLon != -1) {
                helper.setMapCenterLocation(new NTGeoLocation(mLat, mLon), false);
                mLat = -1;
                mLon = -1;
            } else if (mTrackingMode) {
                helper.setTrackingMode(true, false);
                mTrackingMode = false;
            }
            // Turn restrictions are shown only for Pro members with the setting on; onStop stops
            // them on removal.
            if (MemberUtils.isTruckPro(getContext()) &&
                    MapSetting.getInstance(getContext()).isMapTurnRestrictionEnabled()) {
                helper.showTurnRestriction();
            }
        }

        mMapButton = getActivity().findViewById(R.id.footer_map_btn);
        mMapButton.setVisibility(View.GONE);
        mFooterCurrentLocationButton = getActivity().findViewById(R.id.footer_map_current_btn);
        mFooterCurrentLocationButton.setVisibility(View.VISIBLE);
        mCurrentAddressManager = new CurrentAddressManager(getContext(), getActivity());
        // With tracking already on, a tap shows the current address toast; otherwise it logs the
        // tap and turns tracking on.
        mFooterCurrentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is captured from onViewCreated, so taps do nothing if the activity
                // had no map helper at that time.
                if (helper == null) {
                    return;
                }
                if (helper.isTrackingMode()) {
                    mCurrentAddressManager.showCurrentAddressToast(getClass().getName(), false);
                } else {
                    TruckAnalytics.FooterButtonAnalytics.logCurrent(
                            StringUtils.getSimpleClassName(getClass().getName()), false);
                    helper.setTrackingMode(true, false);
                }
            }
        });

        final MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());

        // ナビ復帰ダイアログは一度だけ表示する
        if (mIsNavigationResumeOnce) {

            // The resume dialog appears only for a paused navigation, but the flag is cleared
            // either way.
            if (routeHelper != null && routeHelper.isPauseNavigation()) {
                routeHelper.showNavigationResumeDialog();
            }
            mIsNavigationResumeOnce = false;
            // Clearing the argument as well as the field stops a recreated view from showing the
            // dialog again.
            getArguments().putBoolean(BUNDLE_KEY_IS_NAVIGATION_RESUME, false);
        }

        if (routeHelper != null && MemberUtils.isTruckPro(getContext())) {
            // When the confirm dialog is shown on this pass, follow-road navigation is neither
            // started nor stopped until a later pass.
            if (!showFollowRoadNavigationConfirmDialogIfNeed(getContext(), routeHelper)) {
                final NaviSetting naviSetting = NaviSetting.getInstance(getContext());
                if (naviSetting.isFollowRoadNavigationEnabled()) {
                    routeHelper.startFollowRoadNavigation(
                            ((IMapActivity) getActivity()).getDataManager().getTruck());
                } else {
                    routeHelper.stopFollowRoadNavigation();
                }
            }
        }

        // Hides the footer while beta navigation is actively running (running and not paused).
        if (routeHelper != null && routeHelper.isDuringNavigation() && !routeHelper.isPauseNavigation() && isBetaNaviEnabled) {
            ((IMapActivity) getActivity()).getActionHandler().hideFooterBtn();
        }
        TruckAnalytics.ListingAdsAnalytics.logFirstShowMap(getContext());
    }

    /**
     * 引数で渡された座標へ即座に地図を移動する.
     *
     * @param lat 緯度
     * @param lon 経度
     */
    public void setLocation(int lat, int lon) {
        // Ignores calls once the fragment is being removed or has no activity.
        if (!isRemoving() && getActivity() != null) {
            final MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
            if (helper != null) {
                helper.setMapCenterLocation(new NTGeoLocation(lat, lon), false);
            }
        }
    }

    /**
     * Must be called before onViewCreated reads the flag; it writes straight into the arguments
     * bundle.
     */
    public void setNavigationResumeOnceEnabled(boolean isRestart) {
        getArguments().putBoolean(BUNDLE_KEY_IS_NAVIGATION_RESUME, isRestart);
    }

    /**
     * Returns true only when the dialog is shown now; it returns false during navigation, when a
     * restoration route section exists, or once the dialog has already been shown, which happens
     * at most once per stored preference.
     */
    private boolean showFollowRoadNavigationConfirmDialogIfNeed(Context context, MapRouteHelper routeHelper) {
        if (routeHelper.isDuringNavigation() || routeHelper.hasRestorationRouteSection() ||
                SharedPrefsUtils.getBoolean(context, "state", PREF_KEY_IS_SHOWED_FOLLOW_ROAD_NAVIGATION_DIALOG, false)) {
            return false;
        }

        routeHelper.showFollowRoadNavigationConfirmDialog();
        SharedPrefsUtils.putBoolean(context, "state", PREF_KEY_IS_SHOWED_FOLLOW_ROAD_NAVIGATION_DIALOG, true);

        return true;
    }

    private void setInductionDialogShowedCount(Context context, int count) {
        SharedPrefsUtils.putInt(context, "state", PREF_KEY_INDUCTION_DIALOG_SHOWED_COUNT, count);
    }

    private int getInductionDialogShowedCount(Context context) {
        return SharedPrefsUtils.getInt(context, "state", PREF_KEY_INDUCTION_DIALOG_SHOWED_COUNT, 0);
    }

    /**
     * Leaves the tracking flag absent, so onCreate reads false and the given coordinates decide
     * the initial center.
     */
    public static ShowMapFragment newInstance(int lat, int lon) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_LAT, lat);
        bundle.putInt(BUNDLE_KEY_LON, lon);
        final ShowMapFragment fragment = new ShowMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
