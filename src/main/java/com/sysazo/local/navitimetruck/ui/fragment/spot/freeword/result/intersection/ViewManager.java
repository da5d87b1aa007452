/*
 * Drives the intersection result list: a RecyclerView whose adapter always adds a footer row below
 * the spots, and a LoadingLayout overlay used only while the list is empty. The page feeds it
 * through startLoading, add and the two error setters, each of which picks the overlay when no
 * spots are shown and the footer otherwise. Binding the footer in its armed loading state posts
 * onAddSearch to the listener, so paging continues as the footer scrolls into view, and the retry
 * buttons in both the overlay and the footer call onRetrySearch. viewCreated must run before any
 * other method, since it creates the adapter and finds the views.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.intersection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

class ViewManager {

    /**
     * View types: every row but the last is a spot, and the last is always the footer.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    /**
     * NONE, LOADING and ERROR map to the footer's none, loading and error displays; only LOADING
     * can trigger a fetch when the footer is bound.
     */
    private enum AddSearchViewState {
        NONE, LOADING, ERROR
    }

    private class IntersectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView mName;
        final TextView mAddressName;
        final View mBottomDivider;
        final View mBottomShadow;
        /**
         * The spot last bound to this row, passed to onAction when the row is tapped.
         */
        Spot mCurrentItem;

        IntersectionViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);

            mName = (TextView) itemView.findViewById(R.id.freeword_search_result_intersection_list_item_name);
            mAddressName = (TextView) itemView.findViewById(R.id.freeword_search_result_intersection_list_item_address_name);
            mBottomDivider = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set.
            if (mListener == null) {
                return;
            }

            if (view == itemView) {
                mListener.onAction(mCurrentItem);
            }
        }

        void set(Spot item, boolean isLast) {
            mCurrentItem = item;
            mName.setText(item.getName());
            mAddressName.setText(item.getAddressName());

            // The last spot row swaps its divider for a shadow, closing off the list above the
            // footer.
            mBottomDivider.setVisibility((isLast) ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility((isLast) ? View.VISIBLE : View.GONE);
        }
    }

    private class IntersectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Spot> mItemList;
        final LayoutInflater mInflater;
        AddSearchViewState mAddSearchState;
        /**
         * Set once the footer has been bound, so rebinding it in LOADING state does not request
         * the same next block twice; addItems with enableSearch true clears it.
         */
        boolean mIsAddSearchFinished;

        IntersectionAdapter(Context context) {
            mItemList = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
            mAddSearchState = AddSearchViewState.NONE;
        }

        public Spot getItem(int position) {
            int listSize = mItemList.size();
            // Returns null for the footer position or any index past the spots.
            if (listSize <= 0 || listSize <= position) {
                return null;
            }
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty list still has a count of 1.
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 spots the count is 4, positions 0 to 2 are spots and position 3 is
            // the footer.
            return (position != getItemCount() - 1) ? ITEM_NORMAL : ITEM_LOADING;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_LOADING) {
                AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                    @Override
                    public void onRetryAction() {
                        if (mListener != null) {
                            mListener.onRetrySearch();
                        }
                    }
                });
                return holder;
            }
            final View view = mInflater.inflate(R.layout.spot_freeword_search_result_intersection_list_item, parent, false);
            final IntersectionViewHolder holder = new IntersectionViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder viewHolder = AddLoadingViewHolder.class.cast(holder);
                if (position == 0) {
                    // the footer is the only row, so the list is empty
                    mAddSearchState = AddSearchViewState.NONE;
                }
                switch (mAddSearchState) {
                    case NONE:
                        viewHolder.none();
                        break;
                    case LOADING:
                        viewHolder.loading();
                        break;
                    case ERROR:
                        viewHolder.error();
                        break;
                }
                // The fetch is posted rather than called during binding, since the resulting
                // search can reach notifyDataSetChanged, which RecyclerView does not allow while
                // it is laying out rows.
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }
                mIsAddSearchFinished = true;
                return;
            }
            if (holder instanceof IntersectionViewHolder) {
                final Spot item = getItem(position);
                // The last spot sits just above the footer: with 3 spots the count is 4, so
                // position 2 gets isLast.
                final boolean isLast = (getItemCount() - 2 == position);
                IntersectionViewHolder viewHolder = IntersectionViewHolder.class.cast(holder);
                viewHolder.set(item, isLast);
            }
        }

        void addItems(ArrayList<Spot> addList, boolean enableSearch) {
            if (addList != null && !addList.isEmpty()) {
                mItemList.addAll(addList);
            }
            // Turning paging on re-arms the footer so its next bind fires another fetch; turning
            // it off only sets the footer to NONE.
            if (enableSearch) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }
            // Rebinds every row, including the footer, which is what lets an armed LOADING footer
            // fire its fetch.
            notifyDataSetChanged();
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        void addSearchError() {
            // Keeps the spots and flags the footer, whose retry action calls onRetrySearch to
            // request the block again.
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }
    }

    interface OnViewActionListener {
        void onAction(Spot item);

        void onAddSearch();

        void onRetrySearch();
    }

    private OnViewActionListener mListener;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private IntersectionAdapter mAdapter;
    private LoadingLayout mLoadingLayout;

    void viewCreated(Context context, View root) {
        mContext = context;
        mAdapter = new IntersectionAdapter(mContext);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) root.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        // The overlay starts hidden until the page asks for loading, a result or an error.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    void setConnectionError(HttpErrorStatus error) {
        // With no spots shown the whole page shows the error; once spots exist they stay visible
        // and the footer shows the error instead.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            return;
        }
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        mAdapter.addSearchError();
    }

    void setContentsError(ContentsErrorValue error) {
        if (mAdapter.isEmpty()) {
            // The title and message reach the overlay only; the footer path does not use them.
            mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            return;
        }
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        mAdapter.addSearchError();
    }

    void showNoResult() {
        mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
    }

    void startLoading() {
        // An empty list gets the full-page spinner; otherwise the footer switches to LOADING with
        // no new items, which also re-arms its fetch-on-bind.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    void add(ArrayList<Spot> spotList, boolean enableSearch) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // An empty block leaves the existing rows and ends paging by clearing the footer; "no
        // result" appears only when the list is also empty.
        if (spotList.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                mAdapter.addItems(spotList, false);
            }
            return;
        }
        // A non-empty block is appended, and the footer stays in LOADING only when enableSearch is
        // true.
        mAdapter.addItems(spotList, enableSearch);
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    /**
     * Both state methods need viewCreated to have run, since they use the RecyclerView found
     * there.
     */
    public void restoreState(Bundle state) {
        PageSaveStateUtils.restoreState(state, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }
}
