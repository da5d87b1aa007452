/*
 * Shows the local-road tab as a flat list of traffic areas with a loading and error overlay. Data
 * enters through setAreaInfo or restore, which store the rows in mInfo and mAreaList and drive the
 * page to SUCCESS or ERROR through changeState. onViewCreated applies whatever state was stored
 * before the view existed. Row taps and retry presses go to the RoadPageListener as page actions
 * carrying this page. Rows keep the received order, and no section headers are made.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficArea;
import com.sysazo.contents.data.gson.traffic.TrafficAreaInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

public class LocalTopPage extends Page {

    /**
     * Action codes for RoadPageListener.onPageAction, distinct only within this page. Retry sends
     * null and an item click sends the tapped TrafficArea.
     */
    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_ITEM = 2;

    final RoadPageListener mListener;

    /**
     * LOADING until data or an error arrives, so an early view shows the loading indicator.
     */
    RoadPageState mState = RoadPageState.LOADING;

    /**
     * Non-null only after a successful setAreaInfo; read by hasAreaInfo and by restore on a later
     * instance.
     */
    TrafficAreaInfo mInfo;
    ArrayList<TrafficAreaItem> mAreaList;

    RecyclerView mRecyclerView;
    SectionRecyclerAdapter mAreaAdapter;
    LoadingLayout mLoadingLayout;

    public LocalTopPage(Context context, RoadPageListener listener) {
        super(context, LocalTopPage.class.getName(), context.getString(R.string.trafficroad_local));
        mListener = listener;
    }

    /**
     * Can be called before the view exists; onViewCreated applies the stored state later.
     */
    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    private void updateViews() {
        // The adapter and loading layout are null until onCreateView runs.
        if (!isViewCreated()) {
            return;
        }
        switch (mState) {
            case LOADING:
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                break;
            case CONTENTS_ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                break;
            // SUCCESS and any unlisted state hide the overlay and pass the cached rows to the
            // adapter with the flag true on every refresh.
            default:
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                mAreaAdapter.addItems(mAreaList, true);
                break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.trafficroad_page_top_layout, container, false);

        mAreaAdapter = new SectionRecyclerAdapter();
        mAreaAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Only rows built by this page are forwarded.
                if (!(item instanceof TrafficAreaItem)) {
                    return;
                }
                final TrafficAreaItem areaItem = (TrafficAreaItem) item;
                mListener.onPageAction(LocalTopPage.this, ACTION_CLICK_ITEM, areaItem.mArea);
            }
        });

        mRecyclerView = view.findViewById(R.id.trafficroad_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAreaAdapter);

        mLoadingLayout = view.findViewById(R.id.trafficroad_page_loading_layout);
        // Retry carries no payload; the listener decides how to fetch again.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                mListener.onPageAction(LocalTopPage.this, ACTION_SEARCH_RETRY, null);
            }
        });

        return view;
    }

    @Override
    protected void onViewCreated() {
        updateViews();
    }

    @Override
    protected Bundle saveState() {
        // Delegates list view state to PageSaveStateUtils; restoreState reads the same Bundle back
        // into mRecyclerView.
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        PageSaveStateUtils.restoreState(savedState, mRecyclerView);
    }

    /**
     * Copies data from the instance this page replaces by rerunning setAreaInfo. If that page has
     * no data, this page keeps its current state.
     */
    public void restore(LocalTopPage previousPage) {
        if (previousPage == null) {
            return;
        }

        if (previousPage.mInfo != null) {
            setAreaInfo(previousPage.mInfo);
        }
    }

    /**
     * Lets the caller decide whether area data still has to be fetched.
     */
    public boolean hasAreaInfo() {
        return mInfo != null;
    }

    public void setAreaInfo(TrafficAreaInfo info) {
        // Null or empty data clears both fields and moves to ERROR, which shows the
        // connection-error overlay.
        if (info != null && !info.isEmpty()) {
            final ArrayList<TrafficAreaItem> areaList = new ArrayList<>();
            final ArrayList<TrafficArea> areaInfos = info.getItems();
            // Each received area becomes one row, in received order, with duplicates kept; three
            // areas give three rows.
            for (TrafficArea areaInfo : areaInfos) {
                areaList.add(new TrafficAreaItem(areaInfo));
            }
            // Fields are set before changeState so that updateViews reads the new list.
            mInfo = info;
            mAreaList = areaList;
            changeState(RoadPageState.SUCCESS);
        } else {
            mInfo = null;
            mAreaList = null;
            changeState(RoadPageState.ERROR);
        }
    }

    /**
     * Only item rows exist here, so getSectionName always returns null and a row is clickable
     * whenever it holds an area.
     */
    private class TrafficAreaItem extends SectionRecyclerItem {

        TrafficArea mArea;

        public TrafficAreaItem(TrafficArea info) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mArea = info;
        }

        @Override
        public boolean isClickable() {
            return mArea != null;
        }

        @Override
        public String getItemName() {
            return mArea != null ? mArea.getName() : null;
        }

        @Override
        public String getSectionName() {
            return null;
        }
    }
}
