/*
 * A pager page that lists the traffic items for one road direction and shows a loading, error or
 * empty state in their place. setInfo filters the full list by comparing each item's direction
 * string with the localized up and down labels, sorts the matches through the adapter and moves
 * the page to SUCCESS. changeState stores the state and updateViews draws it, but only once the
 * view exists, so onViewCreated replays whatever state was set before that. Retry taps and item
 * taps go to the RoadPageListener as ACTION_SEARCH_RETRY and ACTION_CLICK_ITEM.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.adapter.RoadInfoAdapter;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;

import java.util.ArrayList;

public class RoadInfoPage extends Page {

    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_ITEM = 2;

    /**
     * Each constant's string is the page title, and for UP and DOWN it is also the exact text
     * matched against TrafficInfo.getDirection() in setInfo.
     */
    public enum RoadDirection {
        UP(R.string.trafficroad_dir_up),
        DOWN(R.string.trafficroad_dir_down),
        OTHER(R.string.trafficroad_dir_other),;

        final int stringId;

        RoadDirection(int stringId) {
            this.stringId = stringId;
        }
    }

    final RoadDirection mDirection;
    final RoadPageListener mListener;
    RoadPageState mState = RoadPageState.LOADING;
    /**
     * mInfo keeps the list exactly as given to setInfo, so restore can hand it to a new page, and
     * mInfoList keeps only this direction's items, sorted, for display.
     */
    ArrayList<TrafficInfo> mInfo;
    ArrayList<TrafficInfo> mInfoList;
    RoadInfoAdapter mInfoAdapter;
    ContentsErrorValue mContentsError;

    LoadingLayout mLoadingLayout;
    RecyclerView mRecyclerView;

    public RoadInfoPage(Context context, RoadDirection direction,
                        RoadPageListener listener) {
        // The page key is the enum name, such as "UP", while the visible title is the localized
        // label.
        super(context, direction.toString(), context.getString(direction.stringId));
        mDirection = direction;
        mListener = listener;
    }

    /**
     * Calls made before the view exists only leave mState set; onViewCreated runs this again to
     * catch up.
     */
    private void updateViews() {
        if (!isViewCreated()) {
            return;
        }

        // SUCCESS is not a case here, so it falls past the switch and fills the list below.
        switch (mState) {
            case ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                return;
            case LOADING:
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                return;
            case CONTENTS_ERROR:
                // Without a contents error set, the layout keeps its earlier error text, so
                // setContentsError should come before changeState(CONTENTS_ERROR).
                if (mContentsError != null) {
                    mLoadingLayout.setContentsErrorText(mContentsError.getTitle(),
                            mContentsError.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                return;
        }

        // mInfoList can be null here when setInfo got no items, and that case shows NO_RESULT just
        // like an empty filtered list.
        mInfoAdapter.addItems(mInfoList, true);

        if (mInfoList == null || mInfoList.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
        }
    }

    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    public ArrayList<TrafficInfo> getInfo() {
        return mInfoList;
    }

    public boolean hasInfo() {
        return mInfoList != null && !mInfoList.isEmpty();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.trafficroad_page_info_layout, container, false);

        mInfoAdapter = new RoadInfoAdapter();
        mInfoAdapter.setOnItemClickListener(new RoadInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrafficInfo info) {
                mListener.onPageAction(RoadInfoPage.this, ACTION_CLICK_ITEM, info);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.trafficroad_page_info_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mInfoAdapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.trafficroad_page_info_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {

            @Override
            public void onRetryButtonClick(View v) {
                mListener.onPageAction(RoadInfoPage.this, ACTION_SEARCH_RETRY, null);
            }
        });

        return view;
    }

    @Override
    protected void onViewCreated() {
        updateViews();
    }

    /**
     * Copies the unfiltered list of the old page, so items are filtered again for this page's own
     * direction.
     */
    public void restore(RoadInfoPage oldPage) {
        if (oldPage != null && oldPage.mInfo != null) {
            setInfo(oldPage.mInfo);
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        PageSaveStateUtils.restoreState(savedState, mRecyclerView);
    }

    @Override
    protected Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    public void setContentsError(ContentsErrorValue contentsError) {
        mContentsError = contentsError;
    }

    public void setInfo(ArrayList<TrafficInfo> info) {
        // No input still ends in SUCCESS, which updateViews turns into the NO_RESULT state.
        if (info == null || info.isEmpty()) {
            mInfo = null;
            mInfoList = null;
        } else {
            mInfo = info;

            ArrayList<TrafficInfo> infoList = new ArrayList<>();
            String directionUp = getContext().getString(RoadDirection.UP.stringId);
            String directionDown = getContext().getString(RoadDirection.DOWN.stringId);
            for (TrafficInfo item : info) {
                String direction = item.getDirection();
                // For example, on an UP page only items whose direction equals the UP label are
                // kept, while an OTHER page keeps any item matching neither label, including one
                // whose direction is null, since equals(null) is false.
                if (mDirection == RoadDirection.UP) {
                    if (directionUp.equals(direction)) {
                        infoList.add(item);
                    }
                } else if (mDirection == RoadDirection.DOWN) {
                    if (directionDown.equals(direction)) {
                        infoList.add(item);
                    }
                } else {
                    if (!directionUp.equals(direction) && !directionDown.equals(direction)) {
                        infoList.add(item);
                    }
                }
            }

            mInfoList = RoadInfoAdapter.sortItems(infoList);
        }

        changeState(RoadPageState.SUCCESS);
    }

}
