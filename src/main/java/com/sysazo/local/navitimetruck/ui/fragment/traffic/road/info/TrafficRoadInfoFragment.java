/*
 * Base screen for the traffic information of one named road, with a highway subclass and a
 * local-road subclass. The two newInstance methods pick the subclass and pack the arguments for
 * one of two modes. Normal mode searches by road type, area code and road name. Traffic-around
 * mode carries a precomputed RoadTypeResult and its search time. onViewCreated reads those
 * arguments, builds the RoadInfoManager, wires in the subclass's listener, and sets up the toolbar
 * and VICS time label. In normal mode it also records the road in history. Subclasses must call it
 * before touching mInfoManager and then start the search themselves; onRemoveView cancels any
 * search in progress.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info;

import android.content.AsyncTaskLoader;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class TrafficRoadInfoFragment extends BaseFragment {

    public static final String TAG = "TrafficRoadInfoFragment";
    public static final String JAPANESE_TAG = "特定の道路名の交通情報画面";

    /**
     * Holds the precomputed RoadTypeResult; only written in traffic-around mode.
     */
    static final String BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT = "bundle_key_traffic_road_type_result";

    static final String BUNDLE_KEY_ROAD_TYPE = "BUNDLE_KEY_ROAD_TYPE";
    static final String BUNDLE_KEY_AREA_CODE = "BUNDLE_KEY_AREA_CODE";
    static final String BUNDLE_KEY_AREA_NAME = "BUNDLE_KEY_AREA_NAME";
    static final String BUNDLE_KEY_ROAD_NAME = "BUNDLE_KEY_ROAD_NAME";
    static final String BUNDLE_KEY_SEARCH_TIME = "BUNDLE_KEY_SEARCH_TIME";
    static final String BUNDLE_KEY_IS_FROM_TRAFFIC_AROUND = "BUNDLE_KEY_IS_FROM_TRAFFIC_AROUND";

    private TrafficAround.RoadTypeResult mTrafficRoadTypeResult;
    private boolean mIsFromTrafficAround = false;

    RoadType mRoadType;
    String mAreaCode;
    String mAreaName;
    String mRoadName;

    ToolbarHelper mToolbarHelper;
    RoadInfoManager mInfoManager;

    TextView mVicsTimeView;
    /**
     * Set from the arguments in traffic-around mode; otherwise null until a subclass stores the
     * completion time of a search.
     */
    Calendar mVicsTime;

    /**
     * The record stored or found by saveHistory; once non-null, later calls skip saving.
     */
    private RoadData mHistory;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        // The arguments are expected to come from one of the newInstance methods.
        mRoadType = (RoadType) bundle.getSerializable(BUNDLE_KEY_ROAD_TYPE);
        mAreaCode = bundle.getString(BUNDLE_KEY_AREA_CODE);
        mAreaName = bundle.getString(BUNDLE_KEY_AREA_NAME);
        mRoadName = bundle.getString(BUNDLE_KEY_ROAD_NAME);

        mIsFromTrafficAround = bundle.getBoolean(BUNDLE_KEY_IS_FROM_TRAFFIC_AROUND);
        if (mIsFromTrafficAround) {
            // Read only in traffic-around mode; in normal mode mVicsTime keeps the value the field
            // already held.
            mTrafficRoadTypeResult = (TrafficAround.RoadTypeResult) getArguments().getSerializable(BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT);
            mVicsTime = (Calendar) getArguments().getSerializable(BUNDLE_KEY_SEARCH_TIME);
        }

        // A new manager is built each time the view is created and is given the previous one,
        // which is null on the first view. The local subclass checks getCache on it right
        // afterwards before deciding to search.
        RoadInfoManager fragment = new RoadInfoManager(getActivity(), mInfoManager);
        mInfoManager = fragment;

        if (mIsFromTrafficAround) {
            fragment.setResultDirect(mTrafficRoadTypeResult, mRoadName);
        } else {
            fragment.setSearchParam(mRoadType, mAreaCode, mRoadName);
        }
        // Registered before the subclass has created its views; the subclass starts the search
        // only at the end of its own onViewCreated.
        fragment.setSearchListener(getSearchListener());

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mRoadName);

        final Toolbar toolbar = toolbarHelper.getToolbar();
        // The refresh menu exists only in normal mode; traffic-around mode sets no search
        // parameters on the manager.
        if (!mIsFromTrafficAround) {
            toolbar.inflateMenu(R.menu.menu_trafficroad_info);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.trafficroad_menu_info_update) {
                        mInfoManager.forceSearchInfo();
                    }
                    // Every menu click is reported as handled, including ids other than the
                    // refresh item.
                    return true;
                }
            });
        }

        mToolbarHelper = toolbarHelper;

        mVicsTimeView = (TextView) view.findViewById(R.id.trafficroad_vicstime_textview);
        setVicsTime(mVicsTime);

        if (!mIsFromTrafficAround) {
            saveHistory();
        }
    }

    /**
     * VICS更新時間をセット
     */
    void setVicsTime(final Calendar calendar) {
        // Stored so that showRoadMap passes the same time to the map screen.
        mVicsTime = calendar;
        mVicsTimeView.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), mVicsTime));
    }

    /**
     * 道路地図画面を表示
     */
    void showRoadMap(final boolean isHighway, final ArrayList<TrafficInfo> tappedInfos, final int tappedIndex) {
        // 表示
        getMapActivity().getTrafficActionHandler().showTrafficRoadMap(isHighway, mRoadName, tappedInfos, tappedIndex, mVicsTime);
    }

    /**
     * 履歴を保存.
     */
    private void saveHistory() {
        // Once a lookup or save has delivered its record, recreating the view does not write
        // history again.
        if (mHistory != null) {
            return;
        }

        final RoadData road = new RoadData();
        road.setName(mRoadName);
        road.setType(mRoadType);
        road.setAreaCode(mAreaCode);
        road.setAreaName(mAreaName);
        road.setDate(new Date());

        // The database work runs in loadInBackground, off the main thread; forceLoad starts it
        // directly without a LoaderManager, and deliverResult hands back the record.
        new AsyncTaskLoader<RoadData>(getActivity()) {
            @Override
            public RoadData loadInBackground() {
                // 既にお気に入り登録されている場合は保存しない
                RoadData data = TrafficRoadHistoryDBAccessor.findRoad(getContext(), road.getName(), road.getAreaCode());
                // A record already marked favorite is returned as it is and not overwritten; in
                // every other case the new record is saved.
                if (data != null && data.isFavorite()) {
                    return data;
                }

                // 保存
                TrafficRoadHistoryDBAccessor.saveRoad(getContext(), road);
                return road;
            }

            @Override
            public void deliverResult(RoadData data) {
                super.deliverResult(data);
                // Holds either the existing favorite record or the newly saved one.
                mHistory = data;
            }
        }.forceLoad();
    }

    /**
     * Called once per view creation from onViewCreated; the subclass returns the callbacks that
     * drive its views.
     */
    abstract RoadInfoListener getSearchListener();

    /**
     * Normal mode: HIGHWAY gets the highway fragment, and every other road type gets the local
     * fragment.
     */
    public static TrafficRoadInfoFragment newInstance(final RoadType roadType, final String areaCode, final String areaName,
                                                      final String roadName) {
        TrafficRoadInfoFragment fragment;
        if (roadType == RoadType.HIGHWAY) {
            fragment = new TrafficRoadHighwayInfoFragment();
        } else {
            fragment = new TrafficRoadLocalInfoFragment();
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType);
        bundle.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        bundle.putString(BUNDLE_KEY_AREA_NAME, areaName);
        bundle.putString(BUNDLE_KEY_ROAD_NAME, roadName);
        bundle.putBoolean(BUNDLE_KEY_IS_FROM_TRAFFIC_AROUND, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Traffic-around mode: the road type follows from isHighway, and no area code or name is
     * stored, because history is not saved in this mode.
     */
    public static TrafficRoadInfoFragment newInstance(final boolean isHighway,
                                                      final TrafficAround.RoadTypeResult roadTypeResult,
                                                      final Calendar searchCalendar,
                                                      final String roadName) {
        TrafficRoadInfoFragment fragment;
        RoadType roadType;
        if (isHighway) {
            roadType = RoadType.HIGHWAY;
            fragment = new TrafficRoadHighwayInfoFragment();
        } else {
            roadType = RoadType.LOCAL;
            fragment = new TrafficRoadLocalInfoFragment();
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType);
        bundle.putSerializable(BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT, roadTypeResult);
        bundle.putString(BUNDLE_KEY_ROAD_NAME, roadName);
        bundle.putSerializable(BUNDLE_KEY_SEARCH_TIME, searchCalendar);
        bundle.putBoolean(BUNDLE_KEY_IS_FROM_TRAFFIC_AROUND, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    protected boolean isFromTrafficAround() {
        return mIsFromTrafficAround;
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
    public void onRemoveView() {
        super.onRemoveView();
        // mInfoManager stays null until onViewCreated first runs.
        if (mInfoManager != null) {
            mInfoManager.searchCancel();
        }
    }

}
