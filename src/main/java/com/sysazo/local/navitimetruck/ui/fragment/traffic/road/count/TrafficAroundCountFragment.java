/*
 * Lists the roads around the current position, each with its count of traffic reports. It builds
 * the list only from a result passed in through its arguments and makes no network request.
 * newInstance packs the title, highway flag, result and search time into a Bundle, and onCreate
 * unpacks them into fields. onViewCreated then sets the title, builds the list and shows the time.
 * Tapping a road whose count is above zero hands the same result, time and road name to the map
 * activity's traffic handler, which opens that road's detail screen.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.count;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 現在地周辺エリアの交通情報件数一覧画面
 */
public class TrafficAroundCountFragment extends BaseFragment {

    /**
     * Both tags are returned as the screen names by getScreenName and getJapaneseScreenName.
     */
    public static final String TAG = "TrafficAroundCountFragment";
    public static final String JAPANESE_TAG = "現在地周辺エリアの交通情報件数一覧画面";

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_IS_HIGHWAY = "bundle_key_is_highway";
    private static final String BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT = "bundle_key_traffic_road_type_result";
    private static final String BUNDLE_KEY_SEARCH_TIME = "bundle_key_search_time";

    private LoadingLayout mLoadingLayout;
    private TextView mVicsTimeView;
    private SectionRecyclerAdapter mAdapter;

    /**
     * タイトル
     */
    private String mTitle;

    /**
     * 高速道路かどうか
     */
    private boolean mIsHighway = false;

    /**
     * カウントサーバーレスポンス
     */
    private TrafficAround.RoadTypeResult mTrafficRoadTypeResult = null;

    /**
     * 検索時刻
     */
    private Calendar mSearchTime;


    /**
     * インスタンス取得
     *
     * @return フラグメント
     */
    public static TrafficAroundCountFragment newInstance(@NonNull final String title, final boolean isHighway, final TrafficAround.RoadTypeResult result, final Calendar searchTime) {
        // The arguments go into a Bundle so that they survive re-creation of the fragment. For
        // this reason the result and the Calendar are stored as Serializable values.
        final TrafficAroundCountFragment ret = new TrafficAroundCountFragment();
        final Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_TITLE, title);
        b.putBoolean(BUNDLE_KEY_IS_HIGHWAY, isHighway);
        b.putSerializable(BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT, result);
        b.putSerializable(BUNDLE_KEY_SEARCH_TIME, searchTime);
        ret.setArguments(b);
        return ret;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = getArguments();
        // getArguments is used without a null check, so the fragment has to be built through
        // newInstance.
        mTitle = b.getString(TrafficAroundCountFragment.BUNDLE_KEY_TITLE);
        mIsHighway = b.getBoolean(TrafficAroundCountFragment.BUNDLE_KEY_IS_HIGHWAY);
        mTrafficRoadTypeResult = (TrafficAround.RoadTypeResult) b.getSerializable(TrafficAroundCountFragment.BUNDLE_KEY_TRAFFIC_ROAD_TYPE_RESULT);
        mSearchTime = (Calendar) b.getSerializable(TrafficAroundCountFragment.BUNDLE_KEY_SEARCH_TIME);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_count_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ツールバーの設定
        final ToolbarHelper helper = setToolbar(view);

        // The flag chooses between the highway and local title formats. Both formats are filled
        // with the same title.
        if (mIsHighway) {
            helper.setTitle(getString(R.string.traffic_around_title_highway, mTitle));
        } else {
            helper.setTitle(getString(R.string.traffic_around_title_local, mTitle));
        }

        mAdapter = new SectionRecyclerAdapter();
        mAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SectionRecyclerItem item) {
                // Only CountItem rows open the detail screen. The whole passed-in result goes
                // along with the road name that was tapped.
                if (item instanceof CountItem) {
                    final CountItem targetItem = (CountItem) item;
                    // 該当する道路の渋滞・交通規制情報画面を開く
                    getMapActivity().getTrafficActionHandler().showTrafficRoadInfo(mIsHighway, mTrafficRoadTypeResult, mSearchTime, targetItem.mValue.getRoadName());
                }
            }
        });

        final RecyclerView lv = view.findViewById(R.id.trafficroad_count_list);
        lv.setHasFixedSize(true);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lv.setAdapter(mAdapter);

        mLoadingLayout = view.findViewById(R.id.trafficroad_count_loading_layout);
        mVicsTimeView = view.findViewById(R.id.trafficroad_vicstime_textview);

        // Runs only after mLoadingLayout and mVicsTimeView have been found, because both helpers
        // write to those views.
        setRoadListData(mTrafficRoadTypeResult);
        setVicsTime(mSearchTime);
    }

    /**
     * レスポンスより道路リスト部品を更新する。
     */
    private void setRoadListData(final TrafficAround.RoadTypeResult result) {
        // The data is already present, so the loading view is hidden at once. An empty road list
        // still shows no empty or error state.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        final ArrayList<SectionRecyclerItem> list = new ArrayList<>();
        // Builds one row for each road count, in the order the result gives them.
        for (final TrafficAround.RoadCount roads : result.getRoadCount()) {
            list.add(new CountItem(roads));
        }
        mAdapter.addItems(list, true);
    }

    /**
     * VICS更新時間更新
     *
     * @param vicsTime 検索時刻
     */
    private void setVicsTime(final Calendar vicsTime) {
        // Keeps the time so that later row clicks pass the same value to the detail screen.
        mSearchTime = vicsTime;
        // 渋滞情報更新日時
        mVicsTimeView.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), vicsTime));
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * 表示用リストデータ
     */
    private class CountItem extends SectionRecyclerItem {

        final TrafficAround.RoadCount mValue;

        CountItem(@NonNull final TrafficAround.RoadCount value) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mValue = value;
        }

        @Override
        public String getItemName() {
            // The label is the road name followed by its count in brackets: a road "A" with count
            // 3 shows as "A (3)".
            return mValue.getRoadName() + " (" + mValue.getCount() + ")";
        }

        @Override
        public boolean isClickable() {
            // Roads with no reports are still listed but cannot be clicked.
            return mValue.getCount() > 0;
        }

        @Override
        public String getSectionName() {
            // The rows carry no section heading.
            return null;
        }
    }
}
