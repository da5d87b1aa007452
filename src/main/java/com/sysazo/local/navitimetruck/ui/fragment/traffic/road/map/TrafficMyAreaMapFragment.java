/*
 * Shows traffic information for one fixed search circle on the shared map, with three tabs (all,
 * local roads, highways) that switch which traffic points are visible. The factory puts the title,
 * integer center and radius into the arguments, and onCreate reads them back into fields.
 * onViewCreated saves the current map zoom and sets zoom 6, a display mode and a vertical center
 * offset, then builds empty pager pages that exist only to drive the tab strip. The overridden
 * getters feed the search center, radius, title and progress view to the base class, whose
 * not-found and failure callbacks show toasts here. onRemoveView puts back the saved zoom and
 * clears the offset.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.around.AbstractTrafficAroundFragment;
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.AnyBundleSink;
import com.sysazo.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 特定地域交通情報を地図で表示します。
 */

public class TrafficMyAreaMapFragment extends AbstractTrafficAroundFragment {

    /**
     * Tab order gives the positions used by setPointVisibility: 0 passes (true, true), 1 passes
     * (true, false) and 2 passes (false, true) to setPointsVisible.
     */
    private static final int[] TABS_STRING_IDS = {
            R.string.trafficroad_all,
            R.string.trafficroad_local,
            R.string.trafficroad_highway,
    };
    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_SEARCH_LATITUDE = "bundle_key_search_latitude";
    private static final String BUNDLE_KEY_SEARCH_LONGITUDE = "bundle_key_search_longitude";
    private static final String BUNDLE_KEY_SEARCH_RADIUS = "bundle_key_search_radius";
    private static final String BUNDLE_KEY_SAVED_TAB_INDEX = "bundle_key_saved_tab_index";
    /**
     * Sentinel meaning no zoom has been saved yet; onRemoveView skips the zoom restore while the
     * field still holds it.
     */
    private static final float UNKNOWN_ZOOM_LEVEL = -1.0f;

    private ViewGroup mRootView;
    private View mProgressView;
    private String mTitle;
    /**
     * Set in onViewCreated from getBackMapZoom, before this screen forces zoom 6, and applied
     * again in onRemoveView.
     */
    private float mBackupZoomLevel;
    /**
     * The center coordinates are integers turned into NTGeoLocation both for centering the map and
     * for getSearchCenterLocation.
     */
    private int mSearchLatitude;
    private int mSearchLongitude;
    private int mSearchRadius;
    /**
     * Set after the first not-found callback so the toast appears at most once for each fragment
     * instance.
     */
    private boolean mIsShownNotFoundMessage = false;
    private MapFragmentHelper mMapHelper;
    /**
     * Current tab position, stored in onSaveInstanceState and read back in onViewCreated.
     */
    private int mSelectedTabIndex = 0;

    /**
     * Use this factory: onCreate reads getArguments without a null check, so a fragment built any
     * other way would fail there.
     */
    public static TrafficMyAreaMapFragment newInstance(@NonNull String title, int latitude, int longitude, int radius) {
        TrafficMyAreaMapFragment fragment = new TrafficMyAreaMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putInt(BUNDLE_KEY_SEARCH_LATITUDE, latitude);
        bundle.putInt(BUNDLE_KEY_SEARCH_LONGITUDE, longitude);
        bundle.putInt(BUNDLE_KEY_SEARCH_RADIUS, radius);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * Returns the percentage by which the map center moves so it lands in the middle of the area
     * left below the toolbar and the upper panel; e.g. height 2000, toolbar 150, panel 250:
     * available 1600, mapHeight 800, baseHeight 1000, result 100 - 80 = 20. All divisions except
     * the last are integer divisions.
     */
    private int getRatioY(int displayHeight) {
        int baseHeight = displayHeight / 2;
        // ツールバーと上部エリアを除いた表示領域に合わせた中心のずれ（%）
        int available = displayHeight - (ToolbarHelper.getToolbarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.trafficroad_my_area_upper_area_height));
        int mapHeight = available / 2;
        return (int) (100 - (float) mapHeight / (float) baseHeight * 100);
    }

    /**
     * Positions other than 0, 1 and 2 leave point visibility unchanged.
     */
    private void setPointVisibility(int position) {
        if (position == 0) {
            setPointsVisible(true, true);
        } else if (position == 1) {
            setPointsVisible(true, false);
        } else if (position == 2) {
            setPointsVisible(false, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before onViewCreated records a real zoom, so a view that was never created
        // restores nothing.
        mBackupZoomLevel = UNKNOWN_ZOOM_LEVEL;
        Bundle bundle = getArguments();
        mTitle = bundle.getString(BUNDLE_KEY_TITLE);
        mSearchLatitude = bundle.getInt(BUNDLE_KEY_SEARCH_LATITUDE);
        mSearchLongitude = bundle.getInt(BUNDLE_KEY_SEARCH_LONGITUDE);
        mSearchRadius = bundle.getInt(BUNDLE_KEY_SEARCH_RADIUS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.trafficroad_my_area_map_fragment, container, false);
        mProgressView = mRootView.findViewById(R.id.traffic_my_area_searching_progress);
        // Looked up once here and used by onViewCreated and onRemoveView.
        mMapHelper = MapFragmentHelper.find(getActivity());
        return mRootView;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (mBackupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
            mMapHelper.setMapZoom(mBackupZoomLevel, false);
        }
        // Undoes the vertical offset from getRatioY set in onViewCreated.
        mMapHelper.setCenterOffsetRatio(0, 0, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPointVisibility(mSelectedTabIndex);
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_SAVED_TAB_INDEX, mSelectedTabIndex);
        AnyBundleSink.INSTANCE.accept(this, outState);
    }

    @Override
    public void onTrafficDataNotFound() {
        super.onTrafficDataNotFound();
        // The flag is set after the check whatever happens, so later not-found callbacks stay
        // silent.
        if (!mIsShownNotFoundMessage) {
            TruckToast.show(getActivity(), R.string.trafficroad_none_data, TruckToast.Duration.LENGTH_SHORT);
        }
        mIsShownNotFoundMessage = true;
    }

    @Override
    public void onTrafficReceiveFailed() {
        super.onTrafficReceiveFailed();
        TruckToast.show(getActivity(), R.string.trafficroad_receive_failed_message, TruckToast.Duration.LENGTH_SHORT);
        // Navigation is skipped once instance state has been saved; the toast still shows.
        if (!isStateSaved()) {
            getMapActivity().getActionHandler().backPage();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here rather than in onCreate, and used below for setCurrentItem and the
            // first visibility update.
            mSelectedTabIndex = savedInstanceState.getInt(BUNDLE_KEY_SAVED_TAB_INDEX, 0);
        }
        if (mMapHelper.isOverallRouteMode()) {
            mMapHelper.hideOverallRoute();
        }
        // Saved before the zoom is changed to 6 so onRemoveView can return to it.
        mBackupZoomLevel = mMapHelper.getBackMapZoom();
        mMapHelper.setMapZoom(6.0f, false);
        mMapHelper.setMapDisplayMode(MapDisplayMode.MY_TRAFFIC_AREA);
        mMapHelper.setMapCenterLocation(new NTGeoLocation(mSearchLatitude, mSearchLongitude), false);
        setToolbar(view).setTitle(mTitle);
        // Each page's view is an empty View; the pager only supplies swiping and tab positions,
        // while filtering happens on the map.
        ArrayList<Page> pageList = new ArrayList<>(TABS_STRING_IDS.length);
        for (int stringId : TABS_STRING_IDS) {
            pageList.add(new Page(getContext(), String.valueOf(stringId), getString(stringId)) {
                @Override
                protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
                    return new View(getContext());
                }
            });
        }
        PageAdapter pageAdapter = new PageAdapter(getActivity(), pageList);
        ViewPager pager = view.findViewById(R.id.pager);
        // Keeps every page alive so swiping never recreates them.
        pager.setOffscreenPageLimit(pageList.size());
        pager.setAdapter(pageAdapter);
        SmoothIndicatorTabHost indicatorTabHost = view.findViewById(android.R.id.tabhost);
        indicatorTabHost.setViewPager(pager);
        final int size = pageList.size();
        // Tab tags are the positions "0", "1", "2", while page ids are the string resource ids.
        for (int i = 0; i < size; i++) {
            Page page = pageList.get(i);
            indicatorTabHost.addTab(String.valueOf(i), page.getTitle());
        }
        Point displaySize = DeviceInfo.getWindowSize(getContext());
        // The center is set again after the offset so the search location sits at the shifted
        // center of the visible area.
        mMapHelper.setCenterOffsetRatio(0, getRatioY(displaySize.y), false);
        mMapHelper.setMapCenterLocation(new NTGeoLocation(mSearchLatitude, mSearchLongitude), false);
        pager.setCurrentItem(mSelectedTabIndex, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs during dragging as well, with position being the leftmost visible page, so
                // the filter follows the swipe before it settles.
                mSelectedTabIndex = position;
                setPointVisibility(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applied directly because setCurrentItem above ran before the listener was added.
        setPointVisibility(mSelectedTabIndex);
    }

    /**
     * Fixed answers: no initial center, search time 0, no thinning and no preset road results, so
     * the search depends only on the center and radius below.
     */
    @Override
    public NTGeoLocation getInitialCenterLocation() {
        return null;
    }

    @Override
    public long getSearchTime() {
        return 0;
    }

    @Override
    public boolean isGettingMax() {
        return true;
    }

    @Override
    public NTGeoLocation getSearchCenterLocation() {
        return new NTGeoLocation(mSearchLatitude, mSearchLongitude);
    }

    @Override
    public int getSearchRadius() {
        return mSearchRadius;
    }

    @Override
    public boolean isThinningOut() {
        return false;
    }

    @Override
    public TrafficAround.RoadTypeResult getInitialTrafficLocalRoadTypeResult() {
        return null;
    }

    @Override
    public TrafficAround.RoadTypeResult getInitialTrafficHighwayRoadTypeResult() {
        return null;
    }

    @Override
    public String getAreaTitle() {
        return mTitle;
    }

    @Nullable
    @Override
    public View getSearchProgressView() {
        // Null until onCreateView has inflated the layout.
        return mProgressView;
    }

    public final static String TAG = "TrafficMyAreaMapFragment";
    public final static String JAPANESE_TAG = "My交通情報エリア地図画面";
}
