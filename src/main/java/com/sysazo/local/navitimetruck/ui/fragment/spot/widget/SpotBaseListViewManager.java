/*
 * Drives a paged spot search list: a RecyclerView of spot rows plus one footer row, and a
 * LoadingLayout for full-screen states while no spots are loaded. viewCreated must run first
 * because it builds the helper, adapter and views every other method uses, and a header scroll
 * listener is attached only if set before it. Results and errors arrive through addSpot,
 * startLoading and the error setters, which use the full-screen state when the list is empty and
 * the footer otherwise. Binding the footer in LOADING requests the next page once, and row, button
 * and retry taps all go to OnViewActionListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SpotBaseListViewManager {
    private SpotAdapter mAdapter;
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    private OnViewActionListener mListener;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private SpotShareSpotSearchHelper mSpotShareSpotSearchHelper;
    /**
     * Top padding handed to each spot row when it is created. Rows created before a change keep
     * the old value.
     */
    private int mMarginTop = 0;

    /**
     * Footer display state. LOADING also means another page may be requested when the footer
     * binds.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    /**
     * Row kinds. The ordinal serves as the RecyclerView view type number, and getType maps the
     * number back.
     */
    private enum ViewType {
        SPOT_NORMAL,
        ADD_LOADING;

        /**
         * Returns null for numbers outside the ordinal range; for example, 2 or -1.
         */
        static ViewType getType(int value) {
            if (value >= 0 && value < values().length) {
                return values()[value];
            }
            return null;
        }

        int getInt() {
            return ordinal();
        }
    }

    private class SpotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as NONE so the first display shows no footer panel.
         */
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * One-shot guard: while false, the next footer bind may post an onAddSearch request. Every
         * footer bind sets it to true, and only addItems with hasMore resets it.
         */
        boolean mIsAddSearchFinished;
        final ArrayList<Spot> mItemList = new ArrayList<>();
        final LayoutInflater mInflater;
        final ImageLoader mImageLoader;

        SpotAdapter(FragmentActivity fragmentActivity) {
            this.mInflater = LayoutInflater.from(fragmentActivity);
            this.mImageLoader = ImageLoader.getInstance();
        }

        /**
         * A null or empty list changes only the footer state. When hasMore is true (more pages),
         * the footer goes to LOADING and the one-shot next-page request is re-armed. When hasMore
         * is false, the footer is hidden.
         */
        void addItems(ArrayList<Spot> arrayList, boolean hasMore) {
            if (arrayList != null && !arrayList.isEmpty()) {
                this.mItemList.addAll(arrayList);
            }
            if (hasMore) {
                this.mAddSearchState = AddSearchViewState.LOADING;
                this.mIsAddSearchFinished = false;
            } else {
                this.mAddSearchState = AddSearchViewState.NONE;
            }
            // Refreshes the whole list because the footer row must be rebound even when only its
            // state changed.
            notifyDataSetChanged();
        }

        /**
         * Switching to ERROR also stops an already posted next-page request, because that request
         * checks for LOADING when it runs.
         */
        void addSearchError() {
            this.mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null for positions at or past the spot count, which includes the footer
         * position.
         */
        public Spot getItem(int position) {
            int size = this.mItemList.size();
            if (size <= 0 || size <= position) {
                return null;
            }
            return this.mItemList.get(position);
        }

        // One extra row at the end for the additional-search loading footer
        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            return this.mItemList.size() + 1;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemViewType(int position) {
            // The last position is always the footer. With no spots, that is position 0.
            if (position == getItemCount() - 1) {
                return ViewType.ADD_LOADING.getInt();
            }
            return ViewType.SPOT_NORMAL.getInt();
        }

        boolean isEmpty() {
            return this.mItemList.isEmpty();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder addLoadingViewHolder = AddLoadingViewHolder.class.cast(viewHolder);
                // A footer at position 0 means the list holds no spots, so the footer is forced to
                // NONE and no next-page request is posted.
                if (position == 0) {
                    this.mAddSearchState = AddSearchViewState.NONE;
                }
                switch (this.mAddSearchState) {
                    case NONE:
                        addLoadingViewHolder.none();
                        break;
                    case ERROR:
                        addLoadingViewHolder.error();
                        break;
                    case LOADING:
                        addLoadingViewHolder.loading();
                        break;
                    default:
                        break;
                }
                // Requests the next page once per page. The flag set below blocks repeat requests
                // when the footer is bound again, for example after scrolling away and back.
                if (this.mAddSearchState == AddSearchViewState.LOADING && !this.mIsAddSearchFinished) {
                    // Posted so any adapter change the listener triggers runs after the current
                    // bind and layout, not during them. The state is checked again when it runs
                    // because an error or the end of results may have arrived meanwhile.
                    viewHolder.itemView.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (SpotBaseListViewManager.this.mListener != null && SpotAdapter.this.mAddSearchState == AddSearchViewState.LOADING) {
                                SpotBaseListViewManager.this.mListener.onAddSearch();
                            }
                        }
                    });
                }
                this.mIsAddSearchFinished = true;
            } else if (viewHolder instanceof SpotBaseItemViewHolder) {
                Spot item = getItem(position);
                // position == 0 marks the first row, the only one that receives the top padding.
                SpotBaseItemViewHolder.class.cast(viewHolder).onBindViewHolder(item, position == 0);
            }
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType comes from getItemViewType, so only the two enum ordinals arrive here.
            switch (ViewType.getType(viewType)) {
                case ADD_LOADING: {
                    AddLoadingViewHolder holder = AddLoadingViewHolder.create(this.mInflater, viewGroup);
                    // Footer retry goes through the same onRetrySearch as the full-screen retry
                    // button.
                    holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                        @Override // com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder.AddLoadingViewHolderListener
                        public void onRetryAction() {
                            if (SpotBaseListViewManager.this.mListener != null) {
                                SpotBaseListViewManager.this.mListener.onRetrySearch();
                            }
                        }
                    });
                    return holder;
                }
                case SPOT_NORMAL: {
                    SpotBaseItemViewHolder holder = SpotBaseItemViewHolder.create(this.mInflater, viewGroup, SpotBaseListViewManager.this.mSpotShareSpotSearchHelper);
                    // The margin is read once at creation, so a later setMarginTop affects only
                    // rows created afterwards.
                    holder.setMarginTop(SpotBaseListViewManager.this.mMarginTop);
                    holder.setListener(new SpotItemViewHolderListener() {
                        @Override // com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotItemViewHolderListener
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions, SpotActionResponseListener spotActionResponseListener) {
                            if (SpotBaseListViewManager.this.mListener != null) {
                                SpotBaseListViewManager.this.mListener.onQuickAction(spot, spotSearchOptions, spotActionResponseListener);
                            }
                        }

                        @Override // com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotItemViewHolderListener
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (SpotBaseListViewManager.this.mListener != null) {
                                SpotBaseListViewManager.this.mListener.onSpotAction(spot, spotSearchOptions);
                            }
                        }
                    });
                    return holder;
                }
                default:
                    return null;
            }
        }
    }

    /**
     * Callbacks from the list to its owner. Each forwarding path checks for a null listener before
     * calling.
     */
    public interface OnViewActionListener {
        void onAddSearch();

        void onQuickAction(Spot spot, SpotSearchOptions spotSearchOptions, SpotActionResponseListener spotActionResponseListener);

        void onRetrySearch();

        void onSpotAction(Spot spot, SpotSearchOptions spotSearchOptions);
    }

    /**
     * arrayList must be non-null. An empty result with no spots loaded shows NO_RESULT. An empty
     * result after earlier pages ends paging by clearing the footer.
     */
    public void addSpot(ArrayList<Spot> arrayList, boolean hasMore) {
        // Clears any full-screen state first; NO_RESULT below may replace it.
        this.mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (arrayList.isEmpty()) {
            if (this.mAdapter.isEmpty()) {
                this.mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                return;
            }
            // An empty page after earlier pages ends paging whatever hasMore says, passing false
            // so the footer is hidden.
            this.mAdapter.addItems(arrayList, false);
            return;
        }
        this.mAdapter.addItems(arrayList, hasMore);
    }

    public LoadingLayout getLoadingLayout() {
        return this.mLoadingLayout;
    }

    public void restoreState(Bundle bundle) {
        PageSaveStateUtils.restoreState(bundle, this.mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(this.mRecyclerView);
    }

    /**
     * With no spots loaded, the whole area shows a connection error with its retry button.
     * Otherwise the loaded rows stay and only the footer switches to ERROR with its own retry.
     */
    public void setConnectionError(HttpErrorStatus httpErrorStatus) {
        if (this.mAdapter.isEmpty()) {
            this.mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            return;
        }
        this.mLoadingLayout.changeState(LoadingLayout.State.GONE);
        this.mAdapter.addSearchError();
    }

    /**
     * With no spots loaded, the error's title and message are shown full-screen. Otherwise only
     * the footer switches to ERROR.
     */
    public void setContentsError(ContentsErrorValue contentsErrorValue) {
        if (this.mAdapter.isEmpty()) {
            this.mLoadingLayout.setContentsErrorText(contentsErrorValue.getTitle(), contentsErrorValue.getMessage());
            this.mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            return;
        }
        this.mLoadingLayout.changeState(LoadingLayout.State.GONE);
        this.mAdapter.addSearchError();
    }

    /**
     * Takes effect only if called before viewCreated, which is where the listener is attached.
     */
    public void setHeaderScrollListener(RecyclerHeaderScrollListener recyclerHeaderScrollListener) {
        this.mHeaderScrollListener = recyclerHeaderScrollListener;
    }

    public void setListener(OnViewActionListener onViewActionListener) {
        this.mListener = onViewActionListener;
    }

    public void setMarginTop(int marginTop) {
        this.mMarginTop = marginTop;
    }

    public void showNoResult() {
        this.mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
    }

    /**
     * With no spots loaded, this shows the full-screen loading state. Otherwise it shows the
     * footer spinner through addItems(null, true), which sets LOADING and clears the one-shot
     * next-page flag.
     */
    public void startLoading() {
        if (this.mAdapter.isEmpty()) {
            this.mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            return;
        }
        this.mLoadingLayout.changeState(LoadingLayout.State.GONE);
        this.mAdapter.addItems(null, true);
    }

    public void viewCreated(FragmentActivity fragmentActivity, View view, SpotSearchOptions spotSearchOptions) {
        // One helper is shared by every spot row, so all rows see the same record of added spots.
        this.mSpotShareSpotSearchHelper = new SpotShareSpotSearchHelper(spotSearchOptions);
        this.mAdapter = new SpotAdapter(fragmentActivity);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.spot_search_list_recycler);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        this.mRecyclerView.setAdapter(this.mAdapter);
        RecyclerHeaderScrollListener recyclerHeaderScrollListener = this.mHeaderScrollListener;
        if (recyclerHeaderScrollListener != null) {
            this.mRecyclerView.addOnScrollListener(recyclerHeaderScrollListener);
        }
        this.mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        this.mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override // com.sysazo.local.navitimetruck.ui.widget.LoadingLayout.OnRetryButtonClickListener
            public void onRetryButtonClick(View retryButton) {
                if (SpotBaseListViewManager.this.mListener != null) {
                    SpotBaseListViewManager.this.mListener.onRetrySearch();
                }
            }
        });
        // No full-screen state is shown until a search reports loading, results or an error.
        this.mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }
}
