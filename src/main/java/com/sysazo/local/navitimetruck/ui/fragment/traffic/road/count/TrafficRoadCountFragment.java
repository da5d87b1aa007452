/*
 * Shows the count of traffic reports for each road in one area and road type, fetched from the
 * server. newInstance stores the road type, area code and area name as arguments. onViewCreated
 * reads them, sets the title and toolbar menu, builds the list, redraws any data and time kept in
 * fields, and then calls searchCount. searchCount sends no request while mData holds a result, so
 * a re-created view reuses the last data; the update menu item clears mData through
 * forceSearchCount to force a new fetch. The request callbacks drive the LoadingLayout states and
 * the VICS time label, and onRemoveView cancels any request still pending.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.count;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficCount;
import com.sysazo.contents.data.gson.traffic.TrafficCountInfo;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.TrafficCountRoadUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficRoadCountFragment extends BaseFragment {

    public static final String TAG = "TrafficRoadCountFragment";
    public static final String JAPANESE_TAG = "道路指定エリア交通情報件数一覧画面";

    private static final String BUNDLE_KEY_ROAD_TYPE = "BUNDLE_KEY_ROAD_TYPE";
    private static final String BUNDLE_KEY_AREA_CODE = "BUNDLE_KEY_AREA_CODE";
    private static final String BUNDLE_KEY_AREA_NAME = "BUNDLE_KEY_AREA_NAME";

    private LoadingLayout mLoadingLayout;
    /**
     * Only one request is kept at a time. searchCount cancels the previous request before it
     * starts a new one.
     */
    private GsonRequest<TrafficCountInfo> mRequest;
    private TextView mVicsTimeView;
    private SectionRecyclerAdapter mAdapter;
    private RoadType mRoadType;
    private String mAreaCode;
    private String mAreaName;
    /**
     * The last non-empty result. It stays across view re-creation for as long as the fragment
     * instance lives, and searchCount uses it to skip fetching again.
     */
    private TrafficCountInfo mData;
    /**
     * Time of the last completed fetch, kept so that a re-created view can restore the label.
     */
    private Calendar mVicsTime;

    /**
     * インスタンス取得
     *
     * @param roadType 道路種別
     * @param areaCode エリアコード
     * @param areaName エリア名
     */
    public static TrafficRoadCountFragment newInstance(@NonNull final RoadType roadType,
                                                       @NonNull final String areaCode,
                                                       @NonNull final String areaName) {
        final TrafficRoadCountFragment ret = new TrafficRoadCountFragment();
        final Bundle b = new Bundle();
        b.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType);
        b.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        b.putString(BUNDLE_KEY_AREA_NAME, areaName);
        ret.setArguments(b);
        return ret;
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
        // Cancels a pending request so that its callbacks do not update views that have been
        // removed.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle b = getArguments();
        // The arguments are read here rather than in onCreate, so they are read again each time
        // the view is created.
        mRoadType = (RoadType) b.getSerializable(BUNDLE_KEY_ROAD_TYPE);
        mAreaCode = b.getString(BUNDLE_KEY_AREA_CODE);
        mAreaName = b.getString(BUNDLE_KEY_AREA_NAME);

        // ツールバーの設定
        final ToolbarHelper helper = setToolbar(view);

        // An empty area name is left as the title unchanged. Otherwise the road type decides which
        // format is used, and any other road type keeps the plain name.
        String title = mAreaName;
        if (!TextUtils.isEmpty(title)) {
            if (mRoadType == RoadType.LOCAL) {
                title = getString(R.string.trafficroad_count_title_local, mAreaName);
            } else if (mRoadType == RoadType.HIGHWAY && mAreaCode.length() > 2) {
                // エリアコードが2文字を超える場合のみ高速道路用のタイトルにする
                title = getString(R.string.trafficroad_count_title_highway, mAreaName);
            }
        }
        helper.setTitle(title);

        // ツールバーのメニューの設定
        final Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_trafficroad_count);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                final int itemId = item.getItemId();
                // Only the update item is handled here. Returning false for other items leaves
                // them to default handling.
                if (itemId == R.id.trafficroad_menu_count_update) {
                    forceSearchCount();
                    return true;
                }
                return false;
            }
        });

        mAdapter = new SectionRecyclerAdapter();
        mAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SectionRecyclerItem item) {
                // Only CountItem rows open the detail screen. The road type, area code, area name
                // and tapped road name are passed on.
                if (item instanceof CountItem) {
                    final CountItem targetItem = (CountItem) item;
                    // 該当する道路の渋滞・交通規制情報画面を開く
                    getMapActivity().getTrafficActionHandler().showTrafficRoadInfo(mRoadType, mAreaCode, mAreaName, targetItem.mValue.getName());
                }
            }
        });

        final RecyclerView lv = view.findViewById(R.id.trafficroad_count_list);
        lv.setHasFixedSize(true);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lv.setAdapter(mAdapter);

        mLoadingLayout = view.findViewById(R.id.trafficroad_count_loading_layout);
        // Retry calls searchCount. After any failure mData is still null, because it is set only
        // from a non-empty result, so a new request is sent.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(final View v) {
                searchCount();
            }
        });

        mVicsTimeView = view.findViewById(R.id.trafficroad_vicstime_textview);

        // When mData is null, setData shows NO_RESULT until the request's start callback switches
        // to LOADING. When data is kept, the list is refilled and searchCount returns at once.
        setData(mData);
        setVicsTime(mVicsTime);
        searchCount();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * 対応エリアのデータを検索する
     */
    private void searchCount() {
        // Cached data stops any request. Only forceSearchCount, or a load that failed or came back
        // empty, leaves mData null.
        if (mData != null) {
            return;
        }

        if (mRequest != null) {
            mRequest.cancel();
        }
        // The URL depends only on the road type and area code.
        final String url = new TrafficCountRoadUrlBuilder(getActivity()).setRoadType(mRoadType).setArea(mAreaCode).buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity().getApplicationContext(), url, TrafficCountInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<TrafficCountInfo>() {
            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onStartRequest() {
                // Resets the label to the no-data text while the fetch runs, so an old time is not
                // shown beside new data.
                setVicsTime(null);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(final TrafficCountInfo result) {
                setData(result);
                // The time is the device clock when the response arrives, not a value taken from
                // the response.
                setVicsTime(Calendar.getInstance());
            }

            @Override
            public void onHttpFail(final HttpErrorStatus httpError) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onContentsFail(final ContentsErrorValue errorValue) {
                // A null error value still moves the layout to the contents-error state, keeping
                // whatever error text it already had.
                if (errorValue != null) {
                    mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }
        });
        mRequest.start(getActivity().getApplicationContext());
    }

    /**
     * 強制的にデータを再取得する
     */
    private void forceSearchCount() {
        mData = null;
        searchCount();
    }

    /**
     * データを画面にセットする
     */
    private void setData(final TrafficCountInfo data) {
        // A null or empty result shows NO_RESULT and leaves mData unchanged, so the next
        // searchCount requests again.
        if (data == null || data.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            return;
        }

        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        // The result is stored only when it is non-empty, which is what lets searchCount skip
        // repeat requests.
        mData = data;
        final ArrayList<SectionRecyclerItem> list = new ArrayList<>();
        for (final TrafficCount trafficCount : mData.getItems()) {
            list.add(new CountItem(trafficCount));
        }
        mAdapter.addItems(list, true);
    }

    /**
     * VICS更新時間更新
     *
     * @param vicsTime 更新時刻
     */
    private void setVicsTime(final Calendar vicsTime) {
        // Stored so that onViewCreated can restore the label after the view is re-created.
        mVicsTime = vicsTime;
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

        final TrafficCount mValue;

        CountItem(@NonNull final TrafficCount value) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mValue = value;
        }

        @Override
        public String getItemName() {
            // The label is the road name followed by its count in brackets: a road "A" with count
            // 3 shows as "A (3)".
            return mValue.getName() + " (" + mValue.getCount() + ")";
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
