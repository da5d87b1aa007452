/*
 * Map screen for the traffic items of one road-type result, either highway or local, around an
 * area. newInstance packs every input into the arguments Bundle and onCreate reads them back into
 * fields. onViewCreated takes the shared map and marker helpers, switches the map display mode,
 * sets the toolbar and, when there are items, builds one RoadItemPage per item in a ViewPager.
 * Selecting a page calls selectPoint, which moves the pin to that item and centers the map on it.
 * onRemoveView puts the traffic display and map layer back and clears the pins.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.contents.data.gson.traffic.TrafficAround.RoadTypeResult;
import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.around.AbstractTrafficAroundFragment;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.page.RoadItemPage;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.map.helper.type.TrafficSpotData;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周辺情報の画面.
 */
public class TrafficAroundMapFragment extends AbstractTrafficAroundFragment implements OnFabEventListener {

    public static final String TAG = "TrafficAroundMapFragment";
    public static final String JAPANESE_TAG = "周辺交通情報地図表示画面";

    /**
     * Argument keys written by newInstance and read in onCreate; BUNDLE_KEY_SELECTED_INDEX is also
     * rewritten by selectPoint.
     */
    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_IS_HIGHWAY = "bundle_key_is_highway";
    private static final String BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT = "bundle_key_traffic_road_type_result";
    private static final String BUNDLE_KEY_SELECTED_INDEX = "bundle_key_selected_index";
    private static final String BUNDLE_KEY_SEARCH_TIME = "bundle_key_search_time";
    private static final String BUNDLE_KEY_CENTER_LAT = "bundle_key_center_lat";
    private static final String BUNDLE_KEY_CENTER_LON = "bundle_key_center_lon";
    private static final String BUNDLE_KEY_IS_THINNING_OUT = "bundle_key_is_thinning_out";

    private String mTitle;
    private boolean mIsHighway = false;
    /**
     * The single result shown; mIsHighway decides which of the two initial-result getters returns
     * it.
     */
    private RoadTypeResult mTrafficRoadTypeResult = null;
    private int mSelectedIndex = 0;
    private Calendar mSearchTime;
    private int mCenterLat = 0;
    private int mCenterLon = 0;
    private boolean mIsThinningOut;

    private MapFragmentHelper mMapFragmentHelper;
    /**
     * Whether traffic display was on when this screen opened, read in onViewCreated and used by
     * restoreMapConfig on removal.
     */
    private boolean mIsRestoreTraffic = false;

    private MapMarkerHelper mMarkerHelper;
    /**
     * The spot that currently has a pin and a hidden point marker, so the next selection can undo
     * both.
     */
    private TrafficSpotData mSelectedTrafficSpotData = null;

    private ViewPager mPager;

    private PageAdapter mAdapter;

    /**
     * Only page selection matters, and it animates the map move, unlike the first selection made
     * in onViewCreated.
     */
    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPoint(position, true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing
            }

        };
    }

    public static TrafficAroundMapFragment newInstance(final String title,
                                                       final boolean isHighway,
                                                       final RoadTypeResult result,
                                                       final int selectedIndex,
                                                       final Calendar searchTime,
                                                       final int lat, final int lon,
                                                       final boolean isThinningOut) {
        TrafficAroundMapFragment fragment = new TrafficAroundMapFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putBoolean(BUNDLE_KEY_IS_HIGHWAY, isHighway);
        args.putSerializable(BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT, result);
        args.putInt(BUNDLE_KEY_SELECTED_INDEX, selectedIndex);
        args.putSerializable(BUNDLE_KEY_SEARCH_TIME, searchTime);
        args.putInt(BUNDLE_KEY_CENTER_LAT, lat);
        args.putInt(BUNDLE_KEY_CENTER_LON, lon);
        args.putBoolean(BUNDLE_KEY_IS_THINNING_OUT, isThinningOut);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Traffic updates restart only if they were on before and the member check passes; in every
     * other case the display is stopped.
     */
    private void restoreMapConfig() {
        if (mMapFragmentHelper != null) {
            if (mIsRestoreTraffic && MemberUtils.isTruckPro(getContext())) {
                mMapFragmentHelper.startTrafficUpdates();
            } else {
                mMapFragmentHelper.stopTrafficInformation();
            }
        }
        mMapFragmentHelper.restoreMapLayer();
    }

    /**
     * position indexes both result.getItems() and getTrafficSpotDataList(), so the two lists must
     * stay in the same order and size.
     */
    private void selectPoint(int position, boolean isAnimation) {
        final TrafficAround.RoadTypeResult result = mTrafficRoadTypeResult;
        TrafficInfo rtn = result.getItems().get(position);
        // An item without a start point or coordinate is skipped, which leaves the previous pin
        // and map center as they were.
        if (null == rtn || null == rtn.getFrom()) {
            return;
        }
        final Coord coord = rtn.getFrom().getCoord();
        if (null == coord) {
            return;
        }

        // Show the old point marker again and drop its pin first, so only one pin is on the map at
        // a time.
        if (null != mSelectedTrafficSpotData) {
            mMarkerHelper.setTrafficPointMarkerVisible(mSelectedTrafficSpotData, true);
            mMarkerHelper.removeTrafficPinMarker(mSelectedTrafficSpotData);
        }
        mSelectedTrafficSpotData = getTrafficSpotDataList().get(position);
        mMarkerHelper.setTrafficPointMarkerVisible(mSelectedTrafficSpotData, false);
        mMarkerHelper.addTrafficPinMarker(mSelectedTrafficSpotData, false);

        mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(coord.getLat(), coord.getLon()), isAnimation);
        // Writing the index into the arguments lets a recreated fragment reopen on the same page
        // through onCreate.
        getArguments().putInt(BUNDLE_KEY_SELECTED_INDEX, position);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    public String getAreaTitle() {
        return mTitle;
    }

    @Override
    public long getSearchTime() {
        return mSearchTime.getTimeInMillis();
    }

    @Override
    public RoadTypeResult getInitialTrafficHighwayRoadTypeResult() {
        // Exactly one of this getter and the local one returns the result; the other returns null.
        return mIsHighway ? mTrafficRoadTypeResult : null;
    }

    @Override
    public RoadTypeResult getInitialTrafficLocalRoadTypeResult() {
        return mIsHighway ? null : mTrafficRoadTypeResult;
    }

    @Override
    public NTGeoLocation getInitialCenterLocation() {
        return new NTGeoLocation(mCenterLat, mCenterLon);
    }

    /**
     * This screen gives the base class fixed values here: no progress view, no search center and a
     * radius of 0.
     */
    @Override
    public View getSearchProgressView() {
        return null;
    }

    @Override
    public boolean isGettingMax() {
        return false;
    }

    @Override
    public NTGeoLocation getSearchCenterLocation() {
        return null;
    }

    @Override
    public int getSearchRadius() {
        return 0;
    }

    @Override
    public boolean isThinningOut() {
        return mIsThinningOut;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The pager exists only when the result had items, and its height is read again from the
        // dimension resource, which may differ in the new configuration.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }

        // the pager only exists when there were items to show
        if (null != mPager) {
            final ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.trafficroad_map_road_item_height);
            mPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = getArguments().getString(BUNDLE_KEY_TITLE);
        mIsHighway = getArguments().getBoolean(BUNDLE_KEY_IS_HIGHWAY);
        mTrafficRoadTypeResult = (RoadTypeResult) getArguments().getSerializable(BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT);
        // Defaults to the first page when no index was stored.
        mSelectedIndex = getArguments().getInt(BUNDLE_KEY_SELECTED_INDEX, 0);
        mSearchTime = (Calendar) getArguments().getSerializable(BUNDLE_KEY_SEARCH_TIME);
        mCenterLat = getArguments().getInt(BUNDLE_KEY_CENTER_LAT);
        mCenterLon = getArguments().getInt(BUNDLE_KEY_CENTER_LON);
        mIsThinningOut = getArguments().getBoolean(BUNDLE_KEY_IS_THINNING_OUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_map_fragment, container, false);
    }

    @Override
    public boolean onMapButtonPressed() {
        return false;
    }

    /**
     * Any menu item opens the count view for the same title, road type, result and search time,
     * and the event is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMapActivity().getTrafficActionHandler().showTrafficAroundCount(
                mTitle, mIsHighway, mTrafficRoadTypeResult, mSearchTime);
        return true;
    }

    @Override
    public void onRemoveView() {
        // Runs restoreMapConfig, which puts the traffic display back, before the pins are removed.
        super.onRemoveView();

        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();

        restoreMapConfig();
        mMarkerHelper.removeAllTrafficPinMarker();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE);
        // Read here, before any traffic display is turned on below, so it records the state the
        // user had.
        mIsRestoreTraffic = mMapFragmentHelper.isShowTrafficInformation();

        mMarkerHelper = MapMarkerHelper.find(getActivity());

        final ToolbarHelper toolbarHelper = setToolbar(view);
        if (mIsHighway) {
            toolbarHelper.setTitle(getString(R.string.traffic_around_title_highway, mTitle));
        } else {
            toolbarHelper.setTitle(getString(R.string.traffic_around_title_local, mTitle));
        }
        setHasOptionsMenu(true);

        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_traffic_around_map);
        // Toolbar menu clicks are routed into onOptionsItemSelected, so both paths behave the
        // same.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        final RoadTypeResult result = mTrafficRoadTypeResult;
        // With a null or empty result, no pager, time text or traffic layer is set up, and
        // mAdapter and mPager stay null.
        if (null != result && !result.getItems().isEmpty()) {

            final int size = mTrafficRoadTypeResult.getItems().size();
            final ArrayList<Page> pages = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                TrafficInfo item = mTrafficRoadTypeResult.getItems().get(i);
                // Each page gets its item index, matching the pager position used by selectPoint.
                pages.add(new RoadItemPage(getActivity(), item, i));
            }
            mAdapter = new PageAdapter(getActivity(), pages);
            mAdapter.setForceRefreshEnable(true);
            mPager = (ViewPager) view.findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            mPager.addOnPageChangeListener(createOnPageChangeListener());
            mPager.setCurrentItem(mSelectedIndex);

            TextView vicsTimeText = (TextView) view.findViewById(R.id.trafficroad_vicstime_textview);
            vicsTimeText.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), mSearchTime));

            // The traffic layer shows the state at the search time, not the current time.
            mMapFragmentHelper.showTrafficInformation(mSearchTime.getTime());
            mMapFragmentHelper.showTrafficMapLayer();

            // The first selection is made directly and without animation; swipes after this go
            // through the page change listener.
            selectPoint(mSelectedIndex, false);
        }
    }
}
