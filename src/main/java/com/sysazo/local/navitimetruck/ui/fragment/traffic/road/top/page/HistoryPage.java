/*
 * Lists road history entries from the local database and reports taps to the RoadPageListener.
 * Each time the page view is created, onViewCreated starts an asynchronous query through
 * TrafficRoadHistoryDBAccessor. Its completion callback replaces the adapter contents and switches
 * the LoadingLayout to NO_RESULT or GONE. HistoryAdapter holds the rows and flags the last one,
 * which HistoryViewHolder draws with a shadow and extra bottom margin instead of a divider.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;

import app.localdb.DatabaseCursorLoader;

import java.util.ArrayList;

public class HistoryPage extends Page {

    /**
     * The payload for this action is the tapped RoadData; the listener also receives this page, so
     * the code only needs to be distinct within it.
     */
    public static final int ACTION_CLICK_HISTORY_ITEM = 1;

    final RoadPageListener mListener;

    HistoryAdapter mAdapter;

    RecyclerView mRecyclerView;
    LoadingLayout mLoadingLayout;

    public HistoryPage(Context context, RoadPageListener listener) {
        super(context, HistoryPage.class.getName(), context.getString(R.string.trafficroad_history));
        mListener = listener;
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        /**
         * Rows shown by the list; addItems edits it and then refreshes the view.
         */
        final ArrayList<RoadData> mItemList = new ArrayList<>();
        /**
         * Bottom margin in pixels for the last row, read from
         * R.dimen.trafficroad_history_bottom_space.
         */
        final int mLastItemBottomSpace;

        LayoutInflater mInflater;

        HistoryAdapter(int lastItemBottomSpace) {
            mLastItemBottomSpace = lastItemBottomSpace;
        }

        /**
         * With hasClean true the list is emptied first, so a null or empty items leaves no rows.
         * With hasClean false, items are appended. The whole view is refreshed either way.
         */
        void addItems(ArrayList<RoadData> items, boolean hasClean) {
            if (hasClean) {
                mItemList.clear();
            }
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        RoadData getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once from the parent's context and reused for later holders.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            final View rootView = mInflater.inflate(R.layout.trafficroad_page_history_list_item, parent, false);
            return new HistoryViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // The last-row flag is recomputed on every bind; with 3 items, only position 2 gets
            // true.
            holder.setItem(getItem(position), position == (mItemList.size() - 1));
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View mItemView;
        final TextView mRoadName;
        final TextView mArea;
        final View mDivider;
        final View mShadow;

        /**
         * Stays null until the first bind, which onClick checks before reporting.
         */
        RoadData mCurrentItem;

        HistoryViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;
            mItemView.setOnClickListener(this);
            mRoadName = itemView.findViewById(R.id.trafficroad_page_history_list_item_roadname);
            mArea = itemView.findViewById(R.id.trafficroad_page_history_list_item_area);
            mDivider = itemView.findViewById(R.id.trafficroad_page_history_list_item_divider);
            mShadow = itemView.findViewById(R.id.trafficroad_page_history_list_item_shadow);
        }

        void setItem(RoadData item, boolean isLast) {
            mCurrentItem = item;
            mRoadName.setText(item.getName());
            mArea.setText(item.getAreaName());

            // The last row hides its divider and shows the shadow; other rows do the reverse.
            mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            mShadow.setVisibility(isLast ? View.VISIBLE : View.GONE);

            // The margin is written on every bind, 0 for rows that are not last, because holders
            // are recycled and a former last row would otherwise keep the extra space. It is set
            // only when the parent supplied MarginLayoutParams.
            final ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                final int bottomMargin = isLast ? mAdapter.mLastItemBottomSpace : 0;
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = bottomMargin;
            }
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem == null) {
                return;
            }
            mListener.onPageAction(HistoryPage.this, ACTION_CLICK_HISTORY_ITEM, mCurrentItem);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.trafficroad_page_history_layout, container, false);

        // The adapter is created together with the view, and holders read the last-row space from
        // it.
        mAdapter = new HistoryAdapter(getContext().getResources().getDimensionPixelSize(R.dimen.trafficroad_history_bottom_space));

        mRecyclerView = rootView.findViewById(R.id.trafficroad_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = rootView.findViewById(R.id.trafficroad_page_history_loading_layout);

        return rootView;
    }

    @Override
    protected void onViewCreated() {
        // Reloads on every view creation, so the list follows the database each time the view is
        // rebuilt.
        loadHistory();
    }

    private void loadHistory() {
        TrafficRoadHistoryDBAccessor.queryRoads(getContext(), new DatabaseCursorLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Object result) {
                // The callback result is untyped. A result that is not an ArrayList makes the cast
                // throw, leaving items null, which is then shown as no history; element types are
                // not checked by the cast.
                ArrayList<RoadData> items = null;
                try {
                    items = (ArrayList<RoadData>) result;
                } catch (Exception ignored) {
                }
                // Old rows are cleared even when the result is null or empty, so the NO_RESULT
                // overlay never sits over stale entries.
                mAdapter.addItems(items, true);
                if (items == null || items.isEmpty()) {
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                }
            }
        }).startLoading();
    }
}
