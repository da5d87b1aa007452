/*
 * Shows the traffic information for one local road as a single list with a loading and error
 * overlay. It relies on the base fragment's manager and listener wiring. On view creation it does
 * one of three things: delivers a direct traffic-around result, reuses a non-empty cache, or
 * starts a search. Completed results are sorted and copied into the adapter by setInfo. A tapped
 * item is looked up again in the cache to open the road map.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.adapter.RoadInfoAdapter;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoCache;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class TrafficRoadLocalInfoFragment extends TrafficRoadInfoFragment {

    public static final String TAG = "TrafficRoadLocalInfoFragment";
    public static final String JAPANESE_TAG = "特定一般道路交通情報画面";

    /**
     * Views and adapter are rebuilt on each onViewCreated; the search callbacks use whichever
     * instances are current.
     */
    RecyclerView mRecyclerView;
    RoadInfoAdapter mInfoAdapter;
    LoadingLayout mLoadingLayout;

    /**
     * 検索結果のリスナー.
     *
     * @return RoadInfoListener
     */
    @Override
    RoadInfoListener getSearchListener() {
        return new RoadInfoListener() {
            @Override
            public void onSearchStart() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onSearchComplete(RoadInfoCache cache) {
                setVicsTime(Calendar.getInstance());
                // Sorting is applied to the list the cache holds, before setInfo copies it. This
                // keeps the adapter order and the cache order the same for the index lookup on
                // tap.
                RoadInfoAdapter.sortItems(cache.getItems());
                setInfo(cache);
            }

            @Override
            public void onSearchContentsFail(ContentsErrorValue error) {
                // If the error is null, the existing error text is kept, but the state still
                // switches to CONTENTS_ERROR.
                if (error != null) {
                    mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onSearchHttpFail(HttpErrorStatus status) {
                // The HTTP status is not used.
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_local_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // アダプタ
        mInfoAdapter = new RoadInfoAdapter();
        mInfoAdapter.setOnItemClickListener(new RoadInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrafficInfo info) {
                // The index comes from the cache's list, not the adapter's copy, and that list is
                // what the map receives. With an empty cache the tap does nothing.
                RoadInfoCache cache = mInfoManager.getCache();
                if (!cache.isEmpty()) {
                    final int nIndex = cache.getItems().indexOf(info);
                    showRoadMap(false, cache.getItems(), nIndex);
                }
            }
        });

        // リスト
        mRecyclerView = (RecyclerView) view.findViewById(R.id.trafficroad_page_info_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mInfoAdapter);

        // ローディング表示
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.trafficroad_page_info_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                mInfoManager.forceSearchInfo();
            }
        });
        // Starts hidden; only the search callbacks or setInfo change the state.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        if (isFromTrafficAround()) {
            // リザルトを直接渡す必要がある場合
            mInfoManager.notifyResultDirect();
        } else {
            // After the view is recreated, a non-empty cache is shown without a new request. An
            // empty cache, even one left by an earlier empty result, triggers a search.
            if (!mInfoManager.getCache().isEmpty()) {
                setInfo(mInfoManager.getCache());
            } else {
                mInfoManager.searchInfo();
            }
        }
    }

    public void setInfo(final RoadInfoCache cache) {
        if (!cache.isEmpty()) {
            // The adapter receives a new list copied from the cache's items, so it does not hold
            // the cache's own list.
            final ArrayList<TrafficInfo> items = new ArrayList<>();
            for (final TrafficInfo item : cache.getItems()) {
                items.add(item);
            }
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mInfoAdapter.addItems(items, true);
        } else {
            // An empty result shows the NO_RESULT state and clears any items already listed.
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mInfoAdapter.clearItems();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

}
