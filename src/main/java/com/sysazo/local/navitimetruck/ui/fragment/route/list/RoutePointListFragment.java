/*
 * Lists the points of one chosen route, with road-linked ads attached to matching rows, and lets
 * the user open the map confirm screen or start navigation. onCreate reads the arguments written
 * by newInstance. onViewCreated saves the map's tilt and zoom, switches the map display mode, and
 * builds the toolbar, street view balloon and RecyclerView. onActivityCreated then selects the
 * route on the map and goes back a page if it cannot. On pause, ad impression logs are sent;
 * onRemoveView clears the route unless navigation started, then restores tilt and zoom. Dialog
 * results are forwarded to StartNavigationHelper.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.list;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo;
import com.sysazo.contents.data.gson.road.RoadLinkedAdRoad;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.route.list.adapter.RoutePointAdapter;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType;
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.StartNavigationHelper;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 経路交差点リスト画面.
 */
public class RoutePointListFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Also returned by getScreenName.
     */
    public static final String TAG = "RoutePointListFragment";
    public static final String JAPANESE_TAG = "ルート詳細画面";

    /** 検索パラメータ. */
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    /** Adapterに入れるデータ. */
    private static final String BUNDLE_KEY_ROUTE_DATA = "BUNDLE_KEY_ROUTE_DATA";
    /** リストの初期selected位置. */
    private static final String BUNDLE_KEY_INIT_INDEX_DATA = "BUNDLE_KEY_INIT_INDEX_DATA";
    /** 未決定のズームレベル. */
    private static final float UNKNOWN_ZOOM_LEVEL = -1;
    /** 検索パラメータ. */
    private RouteSearchParameter mRouteSearchParameter;
    /** 選択中経路. */
    private RouteResultData mRouteResultData;
    /** 初期表示項目位置. */
    private int mInitIndex = -1;
    /** ルートリストアダプター.  */
    private RoutePointAdapter mRoutePointAdapter;
    /** ナビゲーション開始ヘルパー. */
    private StartNavigationHelper mStartNavigationHelper;
    /** ストリートビューのバルーン. */
    private TutorialBalloon mStreetViewBalloon;
    /** 背景地図のチルトのバックアップ. */
    private float mBackupTilt;
    /** 実行前のズーム値. */
    private float mBackupZoomLevel;

    /**
     * index is the row to scroll to when the list first shows; -1 means no scroll. The search
     * parameter is stored with putSerializable and the route with putParcelable, so their types
     * must support those.
     */
    public static RoutePointListFragment newInstance(RouteSearchParameter routeSearchParameter, RouteResultData routeResultData, int index) {
        RoutePointListFragment fragment = new RoutePointListFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, routeSearchParameter);
        args.putParcelable(BUNDLE_KEY_ROUTE_DATA, routeResultData);
        args.putInt(BUNDLE_KEY_INIT_INDEX_DATA, index);
        fragment.setArguments(args);
        return fragment;
    }

    // Life cycle [[

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated. If the route tag or the route data is no longer held by
        // MapRouteHelper, or the search parameter is missing, the screen goes back a page. With no
        // map activity nothing happens, and the screen stays.
        if (selectRoute() == false && getMapActivity() != null) {
            getMapActivity().getActionHandler().backPage();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int resultCode) {
        // For each of the three dialogs only resultCode 1 is acted on; other result codes and any
        // other request code are ignored.
        if (requestCode == StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION) {
            if (resultCode == 1) {
                mStartNavigationHelper.onClosedLargeCarAttention();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_CLOSE_ROUTE) {
            if (resultCode == 1) {
                mStartNavigationHelper.onClosedRouteConfirmed();
                // Analytics is recorded only for the closed-route confirmation, not for the other
                // two dialogs.
                TruckAnalytics.trackStartClosedRouteNavigation();
            }
        } else if (requestCode == StartNavigationHelper.DIALOG_NAVIGATION_EULAR) {
            if (resultCode == 1) {
                mStartNavigationHelper.onNavigationEulaAgreed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The balloon exists only if onViewCreated found an ActionMenuView in the toolbar, hence
        // the null check.
        if(mStreetViewBalloon != null) {
            mStreetViewBalloon.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
            mRouteResultData = getArguments().getParcelable(BUNDLE_KEY_ROUTE_DATA);
            // The -1 default matches the check in onViewCreated that skips the initial scroll.
            mInitIndex = getArguments().getInt(BUNDLE_KEY_INIT_INDEX_DATA, -1);
        }
        // The helper is created even without arguments, in which case it receives a null search
        // parameter.
        mStartNavigationHelper = new StartNavigationHelper(this, mRouteSearchParameter);

        // The -1 marker lets onRemoveView skip restoring zoom when onViewCreated never found a map
        // helper. Tilt has no marker: if no helper was found, onRemoveView would apply tilt 0.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        mBackupTilt = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_point_list_fragment, container, false);
    }

    @Override
    public void onDeniedLocationPermissions() {
        super.onDeniedLocationPermissions();
        mStartNavigationHelper.onDeniedLocationPermissions();
    }

    @Override
    public void onGrantedLocationPermissions() {
        super.onGrantedLocationPermissions();
        mStartNavigationHelper.onGrantedLocationPermissions();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The map icon always opens route confirm at position 0, the first point, while a row tap
        // passes that row's own position.
        if (item.getItemId() == R.id.route_point_list_menu_map) {
            if (getMapActivity() == null) {
                return false;
            }

            // ログ送信.
            TruckAnalytics.RouteDetailLogger.INSTANCE.logMapIconTap();

            getMapActivity().getRouteActionHandler().showRouteConfirm(mRouteSearchParameter, mRouteResultData, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Impressions are sent on every pause, before super.onPause. They rely on
        // mRoutePointAdapter, which is set only in onViewCreated.
        sendRoadLinkedAdImpLog();
        super.onPause();
    }

    @Override
    public void onRemoveView() {
        // The route is cleared only when navigation was not started from this screen.
        if (!mStartNavigationHelper.isNavigationStarted()) {
            clearRoute();
        }

        MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
        if (helper != null) {
            // Restores the tilt and zoom saved in onViewCreated.
            helper.setMapTilt(mBackupTilt, false);
            // Zoom stays -1 when no helper was found at view creation, so no zoom is applied.
            if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
                helper.setMapZoom(mBackupZoomLevel, false);
            }
        }
        if (mStreetViewBalloon != null) {
            mStreetViewBalloon.dismiss();
        }
        super.onRemoveView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapFragmentHelper mapHelper = MapFragmentHelper.find(getActivity());
        if (mapHelper != null) {
            // Tilt and zoom are read before and after the display mode change, and these saved
            // values are what onRemoveView restores.
            mBackupTilt = mapHelper.getMapTilt();
            mapHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT_DETAIL);

            // ズームの初期値を保持
            mBackupZoomLevel = mapHelper.getMapZoom();
        }
        ToolbarHelper toolbarHelper = setToolbar(view);
        if (toolbarHelper != null) {
            toolbarHelper.setTitle(R.string.route_point_list_title);
            Toolbar toolbar = toolbarHelper.getToolbar();
            if (toolbar != null) {
                toolbar.inflateMenu(R.menu.menu_route_point_list);
                toolbar.setOnMenuItemClickListener(this);
                // Scans the toolbar's children for the first ActionMenuView to anchor the balloon;
                // the break stops after the first match.
                int childCount = toolbar.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    if (toolbar.getChildAt(index) instanceof ActionMenuView) {
                        // The overlay is requested only while RouteResultUtils reports the street
                        // view balloon as not yet shown; showIfNeeded then decides whether it
                        // appears.
                        mStreetViewBalloon = TutorialBalloon.create(getContext(), new TutorialBalloon.Builder(Shape.ROUTE_RESULT_DETAIL_STREET_VIEW_CLICK_HERE)
                                .anchor(toolbar.getChildAt(index), TutorialBalloon.Gravity.BOTTOM)
                                .setOverlay(!RouteResultUtils.isRouteResultDetailStreetViewBalloonShown(getContext()))
                                .done()
                        );

                        if (mStreetViewBalloon != null) {
                            mStreetViewBalloon.showIfNeeded();
                        }
                        break;
                    }
                }
            }
        }

        final Context context = getContext();
        if (context != null) {
            // Adapterの設定.
            mRoutePointAdapter = new RoutePointAdapter(context, mRouteResultData.priority.getLabel(context));

            final List<RoutePointDetailData> routePointDetailDataList = mRouteResultData.routePointDetailDataList;
            // The ad map is keyed by row index in routePointDetailDataList; see
            // createRoadLinkedAdInfoMap.
            final Map<Integer, List<RoadLinkedAdInfo>> roadLinkedInfoMap = createRoadLinkedAdInfoMap(routePointDetailDataList);
            mRoutePointAdapter.setItems(routePointDetailDataList, roadLinkedInfoMap);
            mRoutePointAdapter.setOnRouteItemClickListener(data -> {
                // indexOf returns the first element equal to the tapped data, or -1 if it is not
                // in the list. The result is passed on as the confirm screen's start position.
                int position = mRouteResultData.routePointDetailDataList.indexOf(data);
                if (getMapActivity() == null) {
                    return;
                }
                getMapActivity().getRouteActionHandler().showRouteConfirm(mRouteSearchParameter, mRouteResultData, position);
            });

            // RecyclerViewの設定.
            RecyclerView recyclerView = view.findViewById(R.id.route_point_list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mRoutePointAdapter);

            // 初期表示位置.
            if (mInitIndex != -1) {
                // Scrolls to the index from newInstance; -1 leaves the list at the top.
                recyclerView.scrollToPosition(mInitIndex);
            }
        }
        Button startButton = (Button) view.findViewById(R.id.route_point_list_start_navigation_button);
        startButton.setOnClickListener(v -> startNavigation());

        // The navigation start state is reset each time the view is created, so onRemoveView
        // clears the route unless navigation starts after this point.
        mStartNavigationHelper.clearNavigationStart();


        // ログ記録(PV)
        TruckAnalytics.RouteDetailLogger.INSTANCE.logPv();
    }

    /**
     * 日本語の画面名.
     *
     * @return スクリーン名
     */
    @Nullable
    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    // ]] Life cycle

    /** ナビゲーション開始. */
    public void startNavigation() {
        if (getMapActivity() == null) {
            return;
        }
        // In FREE mode, tapping start shows the introduction dialog instead of calling the helper.
        if (mRouteSearchParameter.getRouteSearchMode() == RouteSearchParameter.RouteSearchMode.FREE) {
            // ナビゲーション会員利用案内画面(自由利用モード)を呼出.
            getMapActivity().getActionHandler().showIntroductionDialog(InductionType.NAVIGATION, null);
        } else {
            mStartNavigationHelper.startNavigation(mRouteResultData);
        }
    }

    /** 経路を選択状態にする. */
    private boolean selectRoute(){
        MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());
        // Returns false when the route helper or the search parameter is missing.
        if (routeHelper != null && mRouteSearchParameter != null) {
            // 表示するルート情報.
            boolean isRouteExist = routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag());
            // Both the search tag's route and the result identifier's data must still exist before
            // the route is selected.
            boolean isRouteDataExist = routeHelper.hasRouteData(mRouteResultData.identifier);

            // 経路が消えていた場合、何もしない.
            if (isRouteExist && isRouteDataExist) {
                // 保有している経路を削除する
                routeHelper.deleteRoute();
                // 表示経路を選択状態にする
                routeHelper.selectRoute(mRouteResultData.identifier);
                return true;
            }
        }
        return false;
    }

    /** 経路情報を削除する. */
    private void clearRoute(){
        MapRouteHelper routeHelper = MapRouteHelper.find(getActivity());
        if (routeHelper != null) {
            // ルートを削除する
            routeHelper.clearRoute();
        }
    }


    /** 道路連動型広告のImpログを送信する. */
    private void sendRoadLinkedAdImpLog() {
        final FragmentActivity activity = getActivity();
        // Reads the map the adapter received in onViewCreated; when it is empty nothing is logged.
        final Map<Integer, List<RoadLinkedAdInfo>> roadLinkedInfoMap = mRoutePointAdapter.getRoadLinkedInfoMap();
        if (activity != null && !roadLinkedInfoMap.isEmpty()) {
            // 広告IDリストを構築.
            List<String> excludeAdIdList = new ArrayList<>();
            for (final Map.Entry<Integer, List<RoadLinkedAdInfo>> entry : roadLinkedInfoMap.entrySet()) {
                // Each ad is represented by the ad id of the first road in its condition. Each ad
                // is placed under at most one index, so it contributes one id here.
                excludeAdIdList.addAll(entry.getValue().stream()
                        .map(data -> data.getCondition().getRoadList().get(0).getAdId())
                        .collect(Collectors.toList()));
            }

            // The same id list feeds both the impression log call and the per-ad analytics below.
            RouteResultUtils.INSTANCE.sendImpLogForRoadLinkedAd(activity, excludeAdIdList, RoadLinkedAdScreenType.ROUTE_RESULT_DETAIL);
            for (final String adId : excludeAdIdList) {
                TruckAnalytics.AdvertisingAnalytics.INSTANCE.trackRoadLinkedAdImpDetail(adId);
            }
        }
    }

    /** 道路連動型広告情報のMapを作成する. */
    private Map<Integer, List<RoadLinkedAdInfo>> createRoadLinkedAdInfoMap(@NonNull List<RoutePointDetailData> routePointDetailDataList) {
        // Keys are collected in row order, one per route point, so the ad search sees every row's
        // key.
        final List<String> adKeyList = routePointDetailDataList
                .stream()
                .map(data -> data.roadLinkedAdKey)
                .collect(Collectors.toList());

        List<RoadLinkedAdInfo> infoList = RoadLinkedAdManager.searchAdList(adKeyList);
        Map<Integer, List<RoadLinkedAdInfo>> resultMap = new HashMap<>();
        // RoadLinkedAdInfoがどのインデックスに表示されるかを計算する.
        for (RoadLinkedAdInfo info : infoList) {
            // An ad matches a row when the row's road name equals one of the official names in the
            // ad's road list.
            List<String> infoRoadNameList = info.getCondition().getRoadList()
                    .stream()
                    .map(RoadLinkedAdRoad::getOfficialName)
                    .collect(Collectors.toList());
            // index counts rows so that each matched ad is stored under its row position.
            int index = 0;
            for (RoutePointDetailData data : routePointDetailDataList) {
                // An ad goes only under the first row whose road name matches, and break skips
                // later rows on the same road. Example: rows on roads X, Y, Y and an ad listing Y
                // give index 1.
                if (infoRoadNameList.contains(data.roadName)) {
                    // Ads at the same index are kept in order of their period start.
                    List<RoadLinkedAdInfo> newList = new ArrayList<>(Arrays.asList(info));
                    List<RoadLinkedAdInfo> oldList = resultMap.get(index);
                    if (oldList != null) {
                        newList.addAll(oldList);
                    }
                    // The ad being placed is passed as the Comparator for the combined list.
                    newList.sort(info);
                    resultMap.put(index, newList);
                    break;
                }
                index++;
            }
        }
        // Rows with no ad have no entry, and ads matching no row are dropped.
        return resultMap;
    }
}
