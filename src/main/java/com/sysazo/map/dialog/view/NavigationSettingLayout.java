/*
 * A LinearLayout that forms the navigation menu panel. init binds the inflated child views and
 * registers the panel as their click listener. It then decides, once, which optional rows appear:
 * the sharing indicator, the short-term passable-route row and the offline download row. It ends
 * by calling updateParts, which sets the navigation buttons from the navigation state and disables
 * the button of the active map layer. onClick dispatches on the view id to the MapContext's dialog
 * manager, state controller or action handlers, logs analytics and then asks the listener to close
 * the menu, unless the branch returned early. init must run before any click, because the fields
 * stay null until then.
 */
package com.sysazo.map.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.consts.TruckConnectTutorialParameter;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.app.PremiumPlusInductionType;
import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.passableroute.PassableRouteTermType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DateUtils;
import com.sysazo.util.FriendsManagePrefs;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.OfflineUtils;
import com.sysazo.util.RemoteConfigUtils;
import com.sysazo.util.SharingLocationPrefs;

import java.util.Arrays;
import java.util.List;

public class NavigationSettingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The owner implements this; onClick calls it after most taps so the menu dialog is dismissed.
     */
    public interface OnNavigationSettingEventListener {
        /** ナビ中用メニューダイアログを閉じる */
        void onCloseDialog();
    }

    /** 地図本体 */
    private MapContext mMapContext;

    /** イベントリスナ */
    private OnNavigationSettingEventListener mOnNavigationSettingEventListener;

    /** ボタン */
    private ImageButton mStartNavigationButton = null;
    private ImageButton mResumeNavigationButton = null;
    private ImageButton mPauseNavigationButton = null;
    private ImageButton mDeleteRouteButton = null;
    private ImageButton mRerouteButton = null;
    private ImageButton mRouteListButton = null;
    private View mRouteSideSearchBody = null;
    private View mMapModeNormal = null;
    private View mMapModeSatellite = null;
    private View mMapModeTraffic = null;
    private View mMapModeTest = null;
    private TextView mLocationShareText;

    /**
     * Ids of rows that onClick gates first: when showOfflineErrorIfNeeded reports true, the menu
     * closes and the row's action never runs. The list boxes the ids, and contains() compares them
     * by value.
     */
    private final List<Integer> mOfflineNotAvailableFunctions = Arrays.asList(
                R.id.navi_setting_route_side_search,
                R.id.navi_setting_share_location,
                R.id.navi_setting_weather_map,
                R.id.navi_setting_passable_route_map,
                R.id.navi_setting_passable_route_short_term_map,
                R.id.navi_setting_traffic_accident_spot,
                R.id.navi_setting_offline_data_download
        );

    /**
     * Only calls super; no child view is bound and no listener is set until init runs.
     */
    public NavigationSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition: the layout's children must already exist, because each findViewById result is
     * dereferenced at once. mapContext and the listener are later used in onClick without null
     * checks.
     */
    public void init(MapContext mapContext
            , OnNavigationSettingEventListener onNavigationSettingEventListener) {

        mMapContext = mapContext;
        mOnNavigationSettingEventListener = onNavigationSettingEventListener;

        mStartNavigationButton = (ImageButton) findViewById(R.id.navi_setting_start_navigation);
        mStartNavigationButton.setOnClickListener(this);
        mResumeNavigationButton = (ImageButton) findViewById(R.id.navi_setting_resume_navigation);
        mResumeNavigationButton.setOnClickListener(this);
        mPauseNavigationButton = (ImageButton) findViewById(R.id.navi_setting_pause_navigation);
        mPauseNavigationButton.setOnClickListener(this);
        mDeleteRouteButton = (ImageButton) findViewById(R.id.navi_setting_delete_route);
        mDeleteRouteButton.setOnClickListener(this);
        mRerouteButton = (ImageButton) findViewById(R.id.navi_setting_reroute);
        mRerouteButton.setOnClickListener(this);
        mRouteListButton = (ImageButton) findViewById(R.id.navi_setting_route_list);
        mRouteListButton.setOnClickListener(this);
        mRouteSideSearchBody = findViewById(R.id.navi_setting_route_side_search_body);
        // Only the click matters here, so the button is not kept; updateParts shows or hides it
        // through its container, mRouteSideSearchBody.
        ImageButton routeSearch = findViewById(R.id.navi_setting_route_side_search);
        routeSearch.setOnClickListener(this);
        mMapModeNormal = findViewById(R.id.map_layer_normal);
        mMapModeNormal.setOnClickListener(this);
        mMapModeSatellite = findViewById(R.id.map_layer_satellite);
        mMapModeSatellite.setOnClickListener(this);
        mMapModeTraffic = findViewById(R.id.map_layer_traffic);
        mMapModeTraffic.setOnClickListener(this);
        mMapModeTest = findViewById(R.id.map_layer_test);
        mMapModeTest.setOnClickListener(this);

        // 地図表示設定ボタン
        Button btnMapSetting = findViewById(R.id.navi_setting_map_display);
        btnMapSetting.setOnClickListener(this);

        // 現在地共有
        View locationView = findViewById(R.id.navi_setting_share_location);
        locationView.setOnClickListener(this);
        mLocationShareText = locationView.findViewById(R.id.navi_setting_share_location_title);
        ImageView locationImageView = locationView.findViewById(R.id.navi_setting_share_location_sharing_image);
        // The sharing indicator is set only here, so it does not change while the panel stays
        // open; updateParts does not revisit it.
        if (SharingLocationPrefs.INSTANCE.isSharingActive(getContext())) {
            locationImageView.setVisibility(View.VISIBLE);
        } else {
            locationImageView.setVisibility(View.GONE);
        }

        // 気象情報
        View weatherView = findViewById(R.id.navi_setting_weather_map);
        weatherView.setOnClickListener(this);

        // 通行実績案内
        View passableRouteView = findViewById(R.id.navi_setting_passable_route_map);
        passableRouteView.setOnClickListener(this);

        // 短期通行実績案内
        if (StartupWebManager.isShortTermRouteEnabled()) {
            findViewById(R.id.navi_setting_passable_route_short_term_map_layout).setVisibility(View.VISIBLE);
            View shortTermView = findViewById(R.id.navi_setting_passable_route_short_term_map);
            shortTermView.setOnClickListener(this);
            TextView shortTermDetailText = shortTermView.findViewById(R.id.navi_setting_passable_route_short_term_map_detail);
            // The start date is converted from the hyphen-separated format to the slash-separated
            // format and inserted into the detail string resource.
            String shortTerm = StartupWebManager.getShortTermRouteStartDate();
            String text = getContext().getString(R.string.passable_route_short_term_detail,
                    DateUtils.convertDateFormat(shortTerm, DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr(), DateUtils.DateFormat.DATE_SPLIT_SLASH)
            );
            shortTermDetailText.setText(text);
        }

        // 交通事故スポット
        View trafficAccidentView = findViewById(R.id.navi_setting_traffic_accident_spot);
        trafficAccidentView.setOnClickListener(this);

        // オフラインデータ管理設定
        final View offlineDownloadView = findViewById(R.id.navi_setting_offline_data_download);
        final TextView offlineDownloadText = findViewById(R.id.navi_setting_offline_data_download_text);
        final View offlineLockIcon = findViewById(R.id.navi_setting_offline_data_download_lock_icon);

        // The row shows in any of three cases: a ProPlus member without the premium map enabled; a
        // free or data-manage member; or, with the remote-config flag on, a Pro member who is not
        // ProPlus. The first and third cases cannot both hold, because one requires ProPlus and
        // the other excludes it.
        boolean showOfflineDlButtonAsFreeMember =
                MemberUtils.isTruckProPlus(mMapContext.getMapActivity()) &&
                        !OfflineUtils.isPremiumMapEnabled(mMapContext.getMapActivity());
        boolean showOfflineDlButtonAsPremiumMember =
                RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.SHOW_PREMIUM_MEMBER_OFFLINE_DL_BUTTON) &&
                        MemberUtils.isTruckPro(mMapContext) &&
                        !MemberUtils.isTruckProPlus(mMapContext);
        boolean showOfflineDownload =
                showOfflineDlButtonAsFreeMember ||
                        MemberUtils.isFreeOrDataManage(mMapContext.getMapActivity()) ||
                        showOfflineDlButtonAsPremiumMember;
        offlineDownloadView.setVisibility(showOfflineDownload ? VISIBLE : GONE);

        // プレミアム会員のときは異なる文言に設定
        if (showOfflineDlButtonAsPremiumMember) {
            offlineDownloadText.setText(R.string.drawer_item_offline_data_manage_for_premium);
            offlineLockIcon.setVisibility(VISIBLE);
        } else {
            offlineDownloadText.setText(R.string.drawer_item_offline_data_manage);
            offlineLockIcon.setVisibility(GONE);
        }

        offlineDownloadView.setOnClickListener(this);

        // Runs last because it reads mMapContext and the buttons bound above.
        updateParts();
    }

    /**
     * 表示を更新する.
     */
    private void updateParts() {

        // ナビ中か
        boolean isDuringNavigation = mMapContext.getMapStateController().isDuringNavigation();
        boolean isPauseNavigation = mMapContext.getMapStateController().isPauseNavigation();
        boolean isShowingRoute = mMapContext.getRouteManager().isShowingRoute();

        // Trace: navigating and paused gives start GONE, resume VISIBLE and pause GONE; navigating
        // and not paused gives start GONE, resume GONE and pause VISIBLE; not navigating gives
        // start VISIBLE, enabled only while a route is shown.
        if (!isDuringNavigation) {
            mStartNavigationButton.setVisibility(View.VISIBLE);
            mStartNavigationButton.setEnabled(isShowingRoute);
        } else {
            mStartNavigationButton.setVisibility(View.GONE);
        }
        if (isPauseNavigation) {
            mResumeNavigationButton.setVisibility(View.VISIBLE);
        } else {
            mResumeNavigationButton.setVisibility(View.GONE);
        }
        if (isDuringNavigation && !isPauseNavigation) {
            mPauseNavigationButton.setVisibility(View.VISIBLE);
        } else {
            mPauseNavigationButton.setVisibility(View.GONE);
        }
        // Delete, reroute and route list stay visible but are disabled whenever no route is shown.
        mDeleteRouteButton.setEnabled(isShowingRoute);
        mRerouteButton.setEnabled(isShowingRoute);
        mRouteListButton.setEnabled(isShowingRoute);
        // Only ever set to VISIBLE; outside navigation the body keeps whatever visibility it
        // already had.
        if (isDuringNavigation) {
            mRouteSideSearchBody.setVisibility(View.VISIBLE);
        }

        MapDataType.MapMode currentType = MapSetting.getInstance(mMapContext).getMapLayerType();
        // All four are enabled first and then exactly one is disabled, so the active layer's
        // button cannot be tapped again and a stale disabled state from an earlier call is
        // cleared.
        mMapModeNormal.setEnabled(true);
        mMapModeSatellite.setEnabled(true);
        mMapModeTraffic.setEnabled(true);
        mMapModeTest.setEnabled(true);
        switch (currentType) {
            case SATELLITE:
                mMapModeSatellite.setEnabled(false);
                break;

            case TRAFFIC:
                mMapModeTraffic.setEnabled(false);
                break;

            case TEST:
                mMapModeTest.setEnabled(false);
                break;

            // NORMAL and any other mode not listed disable the normal button.
            case NORMAL:
            default:
                mMapModeNormal.setEnabled(false);
                break;
        }
        mLocationShareText.setEnabled(true);
    }

    /**
     * The offline gate runs first, then one branch per id. Any branch that does not return falls
     * through to onCloseDialog at the end, and so does an id that matches no branch. Three paths
     * return early: a blocked reroute closes the menu itself first, while route-side search
     * outside navigation, or during unpaused navigation, leaves the menu open.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Short-circuit: showOfflineErrorIfNeeded is called only for the listed ids, so other rows
        // never trigger its error.
        if (mOfflineNotAvailableFunctions.contains(id) && OfflineUtils.showOfflineErrorIfNeeded(mMapContext.getMapActivity())) {
            mOnNavigationSettingEventListener.onCloseDialog();
            return;
        }

        NaviSetting naviSetting = NaviSetting.getInstance(mMapContext);
        // Read once and passed to the several analytics calls that take it.
        boolean isBetaTestEnabled = naviSetting.isBetaTestEnabled();

        if (id == R.id.navi_setting_delete_route) {
            // ルート削除
            mMapContext.getDialogManager().showDialog(MapDialogType.DELETE_ROUTE_CONFIRM);
            TruckAnalytics.MapSettingAnalytics.logNaviDelete(isBetaTestEnabled);
        } else if (id == R.id.navi_setting_start_navigation) {
            // ナビ開始
            mMapContext.getMapStateController().startLastRouteNavigation(true);
            TruckAnalytics.MapSettingAnalytics.logNaviStart(false, isBetaTestEnabled);
        } else if (id == R.id.navi_setting_resume_navigation) {
            // ナビ再開
            mMapContext.getMapStateController().resumeNavigation();
            TruckAnalytics.MapSettingAnalytics.logNaviStart(true, isBetaTestEnabled);
        } else if (id == R.id.navi_setting_pause_navigation) {
            // ナビ休憩
            mMapContext.getMapStateController().pauseNavigation();
            TruckAnalytics.MapSettingAnalytics.logNaviStop(isBetaTestEnabled);
        } else if (id == R.id.navi_setting_reroute) {
            // ルートの再検索
            boolean isOfflineICJctVia = OfflineUtils.isIcJctViaAvailable(mMapContext.getMapActivity(),
                    mMapContext.getNavigationManager().getCurrentRouteSection());
            if (isOfflineICJctVia) {
                int messageId;
                if (mMapContext.isCarAuto()) {
                    messageId = R.string.navi_offline_ic_reroute_prohibition_for_auto_message;
                } else {
                    messageId = R.string.navi_offline_ic_reroute_prohibition_message;
                }
                TruckToast.show(mMapContext.getActivity(), messageId, TruckToast.Duration.LENGTH_LONG);
                mOnNavigationSettingEventListener.onCloseDialog();
                return;
            } else {
                if (mMapContext.getMapManager().isTrackingMode()) {
                    mMapContext.getDialogManager().showDialog(MapDialogType.MANUAL_REROUTE_CONFIRM);
                } else {
                    mMapContext.getDialogManager().showDialog(MapDialogType.USER_REROUTE_CONFIRM);
                }
            }
            TruckAnalytics.MapSettingAnalytics.logNaviReroute();
        } else if (id == R.id.navi_setting_route_list) {
            // ルート一覧
            mMapContext.getDialogManager().showDialog(MapDialogType.ROUTE_PLAN_LIST);
            TruckAnalytics.MapSettingAnalytics.logNaviRouteList();
        } else if (id == R.id.navi_setting_route_side_search) {
            // 経路沿い検索
            if (!mMapContext.getMapStateController().isDuringNavigation()) {
                return;
            }
            // Unpaused navigation first asks for a pause through a dialog and keeps the menu open;
            // only paused navigation opens the route-side search map and then closes the menu.
            if (!mMapContext.getMapStateController().isPauseNavigation()) {
                mMapContext.getDialogManager().showDialog(MapDialogType.ROUTE_SIDE_SEARCH_PAUSE_CONFIRM);
                TruckAnalytics.RouteSideSearchAnalytics.logNavigationSettingDuringNavigation();
                return;
            } else {
                mMapContext.getMapActivity().getSpotActionHandler().showRouteSideSearchMap();
                TruckAnalytics.RouteSideSearchAnalytics.logNavigationSetting();
            }
        } else if (id == R.id.map_layer_normal) {
            // 地図の種類を切り替え
            MapDataType.MapMode type = MapDataType.MapMode.NORMAL;
            MapSetting.getInstance(mMapContext).saveMapLayerType(type);
            mMapContext.getMapStateController().changeMapLayerType(type);
        } else if (id == R.id.map_layer_satellite) {
            // 地図の種類を切り替え
            if (OfflineUtils.isOfflineMode(mMapContext.getMapActivity())) {
                TruckToast.show(mMapContext.getMapActivity(),
                        R.string.offline_satellite_map_invalid_massage, TruckToast.Duration.LENGTH_LONG);
            } else {
                MapDataType.MapMode type = MapDataType.MapMode.SATELLITE;
                MapSetting.getInstance(mMapContext).saveMapLayerType(type);
                mMapContext.getMapStateController().changeMapLayerType(type);
            }
            TruckAnalytics.ListingAdsAnalytics.logChangeSatelliteMap(mMapContext);
        } else if (id == R.id.map_layer_traffic) {
            // 交通情報
            MapDataType.MapMode type = MapDataType.MapMode.TRAFFIC;
            MapSetting.getInstance(mMapContext).saveMapLayerType(type);
            mMapContext.getMapStateController().changeMapLayerType(type);
        } else if (id == R.id.map_layer_test) {
            // test表示
            MapDataType.MapMode type = MapDataType.MapMode.TEST;
            MapSetting.getInstance(mMapContext).saveMapLayerType(type);
            mMapContext.getMapStateController().changeMapLayerType(type);
        } else if (id == R.id.navi_setting_share_location) {
            // 現在地共有
            if (MemberUtils.isPaidMember(mMapContext) && !FriendsManagePrefs.INSTANCE.isShareLocationFirstShown(getContext())) {
                // 有料会員は一度も現在地共有を開いてなければトップ画面へ.
                mMapContext.getMapActivity().getTruckConnectActionHandler().showShareLocationTop(false);
            } else {
                mMapContext.getMapActivity().getTruckConnectActionHandler().showTruckConnectTutorialWebViewFragment(
                        getContext(),
                        TruckConnectTutorialParameter.FromSent.MAP_SETTING,
                        TruckConnectTutorialParameter.FunctionType.SHARE_LOCATION);
                FriendsManagePrefs.INSTANCE.setShareLocationFirstShown(mMapContext, false);
            }
            TruckAnalytics.MapSettingAnalytics.logShareLocation(isBetaTestEnabled);
        } else if (id == R.id.navi_setting_weather_map) {
            // 天気情報
            mMapContext.getMapActivity().getActionHandler().showWeatherMap();
            TruckAnalytics.MapSettingAnalytics.logWeather();
        } else if (id == R.id.navi_setting_passable_route_map) {
            // 通行実績案内
            if (MemberUtils.isTruckPro(mMapContext)) {
                mMapContext.getMapActivity().getActionHandler().showPinpointPassableRouteMap(PassableRouteTermType.NORMAL);
            } else {
                mMapContext.getMapActivity().getActionHandler().showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null);
            }
            TruckAnalytics.MapSettingAnalytics.logPassableRoute();
        } else if (id == R.id.navi_setting_passable_route_short_term_map) {
            // 短期通行実績案内
            mMapContext.getMapActivity().getActionHandler().showPinpointPassableRouteMap(PassableRouteTermType.SHORT_TERM);
            TruckAnalytics.MapSettingAnalytics.logShortPassableRoute();
        } else if (id == R.id.navi_setting_map_display) {
            // 地図の表示設定
            mMapContext.getMapActivity().getSettingActionHandler().showSettingMapDisplay();
            TruckAnalytics.MapSettingAnalytics.logMapSettingDisplay(isBetaTestEnabled);
        } else if (id == R.id.navi_setting_traffic_accident_spot) {
            // トラック交通事故多発地点
            mMapContext.getMapActivity().getActionHandler().showTrafficAccidentSpotMap(null);
            TruckAnalytics.MapSettingAnalytics.INSTANCE.logTrafficAccidentSpotMap();
        } else if (id == R.id.navi_setting_offline_data_download) {
            // オフラインデータ管理設定
            if (MemberUtils.isTruckProPlus(mMapContext.getMapActivity())) {
                mMapContext.getMapActivity().getTruckOfflineDataActionHandler().goOfflineDataManagement(false, "naviMenu");
            } else {
                mMapContext.getMapActivity().getActionHandler().showPremiumPlusInductionDialog(PremiumPlusInductionType.OFFLINE, "");
            }
            TruckAnalytics.MapSettingAnalytics.INSTANCE.logDownloadOfflineData(mMapContext, isBetaTestEnabled);
        }
        // Reached by every branch that did not return, so the menu closes after the action has
        // started.
        mOnNavigationSettingEventListener.onCloseDialog();
    }
}
