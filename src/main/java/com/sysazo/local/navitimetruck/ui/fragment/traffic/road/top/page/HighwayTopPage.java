/*
 * Shows the highway tab of the road traffic screen as a sectioned list of traffic areas with a
 * loading and error overlay. Callers feed area data through setAreaInfo, or through restore, which
 * replays a previous page's data. That builds the row list, stores it in mInfo and mAreaList, and
 * moves the page to SUCCESS or ERROR through changeState. changeState may run before the view
 * exists, and onViewCreated then applies the stored state. Row taps and retry presses are
 * forwarded to the RoadPageListener as page actions that carry this page.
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
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadDefine;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

public class HighwayTopPage extends Page {

    /**
     * Action codes for RoadPageListener.onPageAction. The page itself is passed too, so the codes
     * only need to be distinct within this page. Retry sends a null payload, and an item click
     * sends the tapped TrafficArea.
     */
    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_ITEM = 2;

    final RoadPageListener mListener;

    /**
     * Starts as LOADING so that a view created before any data arrives shows the loading
     * indicator.
     */
    RoadPageState mState = RoadPageState.LOADING;

    /**
     * Last accepted area data. It is non-null only after setAreaInfo succeeded, and it is read by
     * hasAreaInfo and by restore on a later instance.
     */
    TrafficAreaInfo mInfo;
    /**
     * Rows built from mInfo, handed to the adapter each time updateViews reaches its default
     * branch.
     */
    ArrayList<TrafficAreaItem> mAreaList;

    RecyclerView mRecyclerView;
    SectionRecyclerAdapter mAreaAdapter;
    LoadingLayout mLoadingLayout;

    public HighwayTopPage(Context context, RoadPageListener listener) {
        super(context, HighwayTopPage.class.getName(), context.getString(R.string.trafficroad_highway));
        mListener = listener;
    }

    /**
     * Can be called before the view exists: the state is stored and applied later by
     * onViewCreated.
     */
    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    private void updateViews() {
        // The adapter and loading layout are null until onCreateView runs, so only the stored
        // state is kept.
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
            // SUCCESS and any state not listed above hide the overlay and pass the cached rows to
            // the adapter with the flag true on every refresh.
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
                // Only rows built by this page are handled; header rows report isClickable false.
                if (!(item instanceof TrafficAreaItem)) {
                    return;
                }
                final TrafficAreaItem areaItem = (TrafficAreaItem) item;
                mListener.onPageAction(HighwayTopPage.this, ACTION_CLICK_ITEM, areaItem.mArea);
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
                mListener.onPageAction(HighwayTopPage.this, ACTION_SEARCH_RETRY, null);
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
     * Rebuilds this page from the instance it replaces by rerunning setAreaInfo on that page's
     * data. If the previous page has no data, this page keeps its current state, which is LOADING
     * by default.
     */
    public void restore(HighwayTopPage previousPage) {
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
        // connection-error overlay and makes hasAreaInfo return false.
        if (info != null && !info.isEmpty()) {
            final ArrayList<TrafficAreaItem> areaList = new ArrayList<>();
            final ArrayList<TrafficArea> areaInfos = info.getItems();
            // Display order follows the declaration order of HighwayRoadArea, not the received
            // order. Received areas whose code matches no constant are dropped, and for each
            // constant only the first matching area is used.
            for (TrafficRoadDefine.HighwayRoadArea roadArea : TrafficRoadDefine.HighwayRoadArea.values()) {
                TrafficArea targetArea = null;
                for (TrafficArea area : areaInfos) {
                    if (roadArea.equal(area.getCode())) {
                        targetArea = area;
                        break;
                    }
                }

                if (targetArea != null) {
                    // The nationwide area adds a header followed by one row per child, and gets no
                    // row of its own. For example, children X and Y yield [header, X, Y].
                    if (roadArea == TrafficRoadDefine.HighwayRoadArea.ZENKOKU) {
                        areaList.add(new TrafficAreaItem(getContext().getString(R.string.trafficroad_zenkoku)));
                        final ArrayList<TrafficArea> zenkokuAreaChildren = targetArea.getChildren();
                        for (TrafficArea child : zenkokuAreaChildren) {
                            areaList.add(new TrafficAreaItem(child));
                        }
                    } else {
                        // The urban header is added only when nothing precedes it. If the
                        // nationwide block was added first, later areas follow its children with
                        // no header of their own. With no nationwide entry and areas P and Q
                        // matched, the list is [urban header, P, Q].
                        if (areaList.isEmpty()) {
                            areaList.add(new TrafficAreaItem(getContext().getString(R.string.trafficroad_urban)));
                        }
                        areaList.add(new TrafficAreaItem(targetArea));
                    }
                }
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
     * One row type serves both kinds of row. The TrafficArea constructor makes a clickable item
     * row, and the String constructor makes a header row whose mArea stays null.
     */
    private class TrafficAreaItem extends SectionRecyclerItem {

        TrafficArea mArea;
        String mSectionName;

        public TrafficAreaItem(TrafficArea info) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mArea = info;
        }

        public TrafficAreaItem(String sectionName) {
            super(SectionRecyclerAdapter.ViewType.SECTION);
            mSectionName = sectionName;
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
            return mSectionName;
        }
    }
}
