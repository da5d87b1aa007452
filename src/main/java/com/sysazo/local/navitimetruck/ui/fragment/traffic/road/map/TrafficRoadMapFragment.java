/*
 * Shows the traffic items of one road as swipeable cards above the map, with a point marker for
 * each item; the selected item's point is swapped for a pin and the map centers on its start
 * coordinate. onViewCreated saves the map zoom and whether traffic was shown, switches to zoom 10,
 * then builds one page and one marker slot per item in the same loop, so index i means the same
 * item in mItems, the pager and mTrafficPointMarkerList. Swiping a page and tapping a point both
 * go through selectPoint, which also writes the index back into the arguments. onRemoveView
 * restores the zoom, the traffic display state and the map layer, then removes the pins and
 * points.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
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

public class TrafficRoadMapFragment extends BaseFragment implements
        OnFabEventListener,
        IMapEvent.ITrafficMarkerEvent {

    private static final String BUNDLE_KEY_IS_HIGHWAY = "BUNDLE_KEY_IS_HIGHWAY";
    private static final String BUNDLE_KEY_ROAD_NAME = "BUNDLE_KEY_ROAD_NAME";
    private static final String BUNDLE_KEY_VALUE = "BUNDLE_KEY_VALUE";
    private static final String BUNDLE_KEY_SELECT_INDEX = "BUNDLE_KEY_SELECT_INDEX";
    private static final String BUNDLE_KEY_SEARCH_TIME = "BUNDLE_KEY_SEARCH_TIME";

    private boolean mIsHighway = false;
    private ArrayList<TrafficInfo> mItems;
    private MapMarkerHelper mMarkerHelper;
    /**
     * -1 means do not restore; onMapButtonPressed sets it back to -1 so the zoom chosen after the
     * map button is kept.
     */
    private float mRestoreMapZoom = -1.0f;
    /**
     * Decides in restoreMapConfig whether traffic updates are started again or traffic information
     * is stopped.
     */
    private boolean mIsRestoreTraffic = false;
    private PageAdapter mAdapter;
    private ViewPager mPager;
    private MapFragmentHelper mMapFragmentHelper;
    /**
     * Runs parallel to mItems and the pages, with a null slot for items that have no start
     * coordinate.
     */
    private ArrayList<TrafficSpotData> mTrafficPointMarkerList = new ArrayList<>();
    /**
     * The spot shown as a pin; its point marker stays hidden until another item is selected.
     */
    private TrafficSpotData mSelectedTrafficSpotData = null;

    /**
     * Everything is passed through the arguments; the selected index there is overwritten by
     * selectPoint so a recreated fragment reopens on the last shown item.
     */
    public static TrafficRoadMapFragment newInstance(boolean isHighway, String roadName, ArrayList<TrafficInfo> items, int selectIndex, Calendar searchTime) {
        final TrafficRoadMapFragment fragment = new TrafficRoadMapFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_HIGHWAY, isHighway);
        bundle.putString(BUNDLE_KEY_ROAD_NAME, roadName);
        bundle.putSerializable(BUNDLE_KEY_VALUE, items);
        bundle.putInt(BUNDLE_KEY_SELECT_INDEX, selectIndex);
        bundle.putSerializable(BUNDLE_KEY_SEARCH_TIME, searchTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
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
     * Page height is read again from resources on each configuration change, because the dimension
     * may differ between configurations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mPager != null) {
            ViewGroup.LayoutParams params = mPager.getLayoutParams();
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.trafficroad_map_road_item_height);
            mPager.setLayoutParams(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_map_fragment, container, false);
    }

    @Override
    public boolean onMapButtonPressed() {
        mRestoreMapZoom = -1.0f;
        return false;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        // Runs before the bulk removal so pins are removed for each recorded spot and the list is
        // cleared.
        restoreMapConfig();
        mMarkerHelper.removeAllTrafficPinMarker();
        mMarkerHelper.removeAllTrafficPointMarker();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE);
        // Zoom and traffic state are captured before this screen changes them.
        mRestoreMapZoom = mMapFragmentHelper.getMapZoom();
        mIsRestoreTraffic = mMapFragmentHelper.isShowTrafficInformation();
        mMapFragmentHelper.setMapZoom(10.0f, false);
        mMarkerHelper = MapMarkerHelper.find(getActivity());
        Bundle bundle = getArguments();
        mIsHighway = bundle.getBoolean(BUNDLE_KEY_IS_HIGHWAY);
        String roadName = bundle.getString(BUNDLE_KEY_ROAD_NAME);
        ArrayList<TrafficInfo> items = (ArrayList<TrafficInfo>) bundle.getSerializable(BUNDLE_KEY_VALUE);
        int selectIndex = bundle.getInt(BUNDLE_KEY_SELECT_INDEX);
        Calendar searchTime = (Calendar) bundle.getSerializable(BUNDLE_KEY_SEARCH_TIME);
        setToolbar(view).setTitle(roadName);
        // With no items there are no pages or markers and mItems and mPager stay null; only the
        // title is set.
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems = items;
        int size = items.size();
        ArrayList<Page> pages = new ArrayList<>(size);
        // Page and marker are created together so their indices always match, even when an item
        // gets a null marker slot.
        for (int i = 0; i < size; i++) {
            TrafficInfo item = mItems.get(i);
            pages.add(new RoadItemPage(getActivity(), item, i));
            addTrafficPointMarker(item);
        }
        mAdapter = new PageAdapter(getActivity(), pages);
        mAdapter.setForceRefreshEnable(true);
        mPager = view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(createOnPageChangeListener());
        // If selectIndex is not the current item, this fires onPageSelected and calls selectPoint;
        // the call at the end also covers index 0, where no change event fires.
        mPager.setCurrentItem(selectIndex);
        TextView searchTimeTextView = view.findViewById(R.id.trafficroad_vicstime_textview);
        searchTimeTextView.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), searchTime));
        // Traffic is shown for the search time of the data, not the current time.
        mMapFragmentHelper.showTrafficInformation(searchTime.getTime());
        mMapFragmentHelper.showTrafficMapLayer();
        selectPoint(selectIndex, false);
    }

    @Override
    public void onClickTrafficSpotPin(TrafficSpotData trafficSpotData) {
    }

    @Override
    public void onClickTrafficSpotPoint(TrafficSpotData trafficSpotData) {
        // Matched by identity against the stored spots; if the tapped spot is not in this list the
        // index stays 0.
        int listIndex = 0;
        for (TrafficSpotData data : mTrafficPointMarkerList) {
            if (data == trafficSpotData) {
                listIndex = mTrafficPointMarkerList.indexOf(data);
            }
        }
        // setCurrentItem then fires onPageSelected, which calls selectPoint again for the same
        // index.
        selectPoint(listIndex, true);
        mPager.setCurrentItem(listIndex, true);
    }

    private void selectPoint(final int selectIndex, boolean isAnimation) {
        TrafficInfo trafficInfo = mItems.get(selectIndex);
        // Items without a start point or coordinate are ignored, so the previous pin stays in
        // place.
        if (trafficInfo != null && trafficInfo.getFrom() != null) {
            Coord lineCenterCoord = trafficInfo.getFrom().getCoord();
            if (lineCenterCoord == null) {
                return;
            }
            // Shows the previous point again and removes its pin before the new spot is pinned, so
            // at most one item appears as a pin.
            if (mSelectedTrafficSpotData != null) {
                mMarkerHelper.setTrafficPointMarkerVisible(mSelectedTrafficSpotData, true);
                mMarkerHelper.removeTrafficPinMarker(mSelectedTrafficSpotData);
            }
            mSelectedTrafficSpotData = mTrafficPointMarkerList.get(selectIndex);
            mMarkerHelper.setTrafficPointMarkerVisible(mSelectedTrafficSpotData, false);
            mMarkerHelper.addTrafficPinMarker(mSelectedTrafficSpotData, false);
            mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(lineCenterCoord.getLat(), lineCenterCoord.getLon()), isAnimation);
            // Keeps the arguments in step with the shown item so it survives recreation.
            getArguments().putInt(BUNDLE_KEY_SELECT_INDEX, selectIndex);
        }
    }

    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
    }

    private void addTrafficPointMarker(TrafficInfo trafficInfo) {
        if (trafficInfo.getFrom() == null || trafficInfo.getFrom().getCoord() == null) {
            // An item without a start coordinate gets no marker, but keeps its slot so indices
            // still match the pages.
            mTrafficPointMarkerList.add(null);
            return;
        }
        NTGeoLocation geoLocation = new NTGeoLocation(
                trafficInfo.getFrom().getCoord().getLat(),
                trafficInfo.getFrom().getCoord().getLon());
        // The marker is anchored at its bottom on the coordinate, and the highway flag from the
        // arguments goes into every spot.
        TrafficSpotData spotData = new TrafficSpotData(geoLocation, trafficInfo, NTMapDataType.NTGravity.BOTTOM, mIsHighway);
        mMarkerHelper.addTrafficPointMarker(spotData, false);
        mTrafficPointMarkerList.add(spotData);
    }

    private void restoreMapConfig() {
        // Removes only pins here; point markers are removed by removeAllTrafficPointMarker in
        // onRemoveView.
        if (mMarkerHelper != null && !mTrafficPointMarkerList.isEmpty()) {
            for (TrafficSpotData data : mTrafficPointMarkerList) {
                if (data != null) {
                    mMarkerHelper.removeTrafficPinMarker(data);
                }
            }
            mTrafficPointMarkerList.clear();
        }
        if (mMapFragmentHelper != null && mRestoreMapZoom != -1.0f) {
            mMapFragmentHelper.setMapZoom(mRestoreMapZoom, false);
        }
        if (mMapFragmentHelper != null) {
            // Traffic updates start again only if traffic was shown before and the member check
            // passes; otherwise traffic information is stopped.
            if (mIsRestoreTraffic && MemberUtils.isTruckPro(getContext())) {
                mMapFragmentHelper.startTrafficUpdates();
            } else {
                mMapFragmentHelper.stopTrafficInformation();
            }
        }
        // Undoes the showTrafficMapLayer call made in onViewCreated.
        mMapFragmentHelper.restoreMapLayer();
    }

    public final static String TAG = "TrafficRoadMapFragment";
    public final static String JAPANESE_TAG = "特定道路交通情報地図表示画面";
}
