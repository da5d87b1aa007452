/*
 * Runs a paged list of spot results in a RecyclerView, plus a LoadingLayout for full-screen
 * states. viewCreated must run before addSpot, startLoading, the error setters or the state
 * methods, since they use the adapter, layout and recycler it creates. Margins and scroll
 * listeners should be set before that: scroll listeners are attached only in viewCreated, and
 * margins are read when holders are created. The adapter always ends with one footer row whose
 * state drives paging: binding the footer while LOADING posts onAddSearch once per re-arm. Empty
 * results and errors go to the full-screen layout while no spots are shown, and to the footer
 * otherwise.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerFooterScrollListener;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SpotCategoryListViewManager {

    private OnViewActionListener mListener;
    private final CategoryResource mCategory;

    private FragmentActivity mActivity;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private SpotAdapter mAdapter;
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    private RecyclerFooterScrollListener mFooterScrollListener;
    /**
     * mMarginTop is given to each new spot holder and applies only to the first row. mMarginBottom
     * is given to the footer holder.
     */
    private int mMarginTop = 0;
    private int mMarginBottom = 0;
    private SpotSearchOptions mSpotSearchOptions;
    private SpotShareSpotSearchHelper mSpotShareSpotSearchHelper;

    /**
     * Holds the accumulated spots plus one trailing footer row that shows paging progress, an
     * error with retry, or nothing.
     */
    private class SpotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Spot> mItemList;
        final LayoutInflater mInflater;
        final ImageLoader mImageLoader;
        /**
         * Ensures a LOADING footer requests the next page only on its first bind after addItems
         * re-armed it. It is cleared there and set after every footer bind.
         */
        boolean mIsAddSearchFinished;
        AddSearchViewState mAddSearchState;

        SpotAdapter(FragmentActivity activity) {
            mItemList = new ArrayList<>();
            mInflater = LayoutInflater.from(activity);
            mImageLoader = ImageLoader.getInstance();
            mAddSearchState = AddSearchViewState.NONE;
        }

        /**
         * A null or empty list appends nothing. isSuccess true puts the footer in LOADING and
         * re-arms the next-page request; false sets NONE, which ends paging. For example,
         * startLoading calls addItems(null, true) to show the footer spinner again.
         */
        void addItems(ArrayList<Spot> spotList, boolean isSuccess) {
            if (spotList != null && !spotList.isEmpty()) {
                mItemList.addAll(spotList);
            }

            if (isSuccess) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }

            // A full refresh rebinds the footer too, which is what triggers the next-page request.
            notifyDataSetChanged();
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null for the footer slot or any index past the spots. With 3 spots, position 3
         * is the footer and gives null.
         */
        public Spot getItem(int position) {
            final int count = mItemList.size();
            if (count <= 0 || count <= position) {
                return null;
            }
            return mItemList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer. With no spots, position 0 is the footer.
            if (position == getItemCount() - 1) {
                return ViewType.ADD_LOADING.getInt();
            } else {
                return ViewType.SPOT_NORMAL.getInt();
            }
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer, so the count is never 0.
            return mItemList.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewType type = ViewType.getType(viewType);

            switch (type) {
                case SPOT_NORMAL: {
                    // Each spot row shares the manager's helper. Its listener reads mListener at
                    // tap time, so a listener set later still receives the events.
                    SpotCategoryItemViewHolder holder = SpotCategoryItemViewHolder.create(mInflater, parent, mCategory, mSpotShareSpotSearchHelper);
                    holder.setMarginTop(mMarginTop);
                    holder.setListener(new SpotItemViewHolderListener() {
                        @Override
                        public void onClickItemAction(Spot spot, SpotSearchOptions spotSearchOptions) {
                            if (mListener != null) {
                                mListener.onSpotAction(spot, spotSearchOptions);
                            }
                        }

                        @Override
                        public void onClickButtonAction(Spot spot, SpotSearchOptions spotSearchOptions, SpotActionResponseListener spotActionResponseListener) {
                            if (mListener != null) {
                                mListener.onQuickAction(spot, spotSearchOptions, spotActionResponseListener);
                            }
                        }
                    });
                    return holder;
                }

                case ADD_LOADING: {
                    AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                    holder.setMarginBottom(mMarginBottom);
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

                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Footer row: its look follows mAddSearchState, and it may start the next-page
            // request.
            if (viewHolder instanceof AddLoadingViewHolder) {
                final AddLoadingViewHolder holder = AddLoadingViewHolder.class.cast(viewHolder);
                // A footer at position 0 means there are no spots, so it is forced to NONE. This
                // gives no spinner and no paging on an empty list.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }

                switch (mAddSearchState) {
                    case LOADING: holder.loading(); break;
                    case ERROR: holder.error(); break;
                    case NONE: holder.none(); break;
                }

                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    // Posting moves the callback out of the bind pass. The state is checked again
                    // when it runs, so an error or the end of paging set in between cancels the
                    // request.
                    viewHolder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null && mAddSearchState == AddSearchViewState.LOADING) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }
                // Rebinds caused by scrolling do not request again until addItems re-arms the
                // flag.
                mIsAddSearchFinished = true;
                return;
            }
            if (!(viewHolder instanceof SpotCategoryItemViewHolder)) {
                return;
            }

            final Spot spot = getItem(position);
            final SpotCategoryItemViewHolder holder = SpotCategoryItemViewHolder.class.cast(viewHolder);
            // Only the spot at position 0 gets the top margin.
            holder.onBindViewHolder(spot, position == 0);
        }
    }

    /**
     * ViewTypeの列挙型
     */
    private enum ViewType {
        SPOT_NORMAL, ADD_LOADING;

        /**
         * Maps a view-type int back to its constant, returning null when it is outside the ordinal
         * range.
         */
        static ViewType getType(int position) {
            if (position < 0 || position >= values().length) {
                return null;
            }
            return values()[position];
        }

        int getInt() {
            // The ordinal is used as the view-type int, so getType and getInt stay consistent even
            // if the constants are reordered.
            return ordinal();
        }
    }

    private enum AddSearchViewState {
        NONE, LOADING, ERROR,
    }

    /**
     * spotList must be non-null. An empty result with no spots shows NO_RESULT. An empty result
     * after earlier pages sets the footer to NONE, which ends paging. Otherwise the spots are
     * appended, and isSuccess decides whether the footer keeps loading.
     */
    public void addSpot(ArrayList<Spot> spotList, boolean isSuccess) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        if (spotList.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                mAdapter.addItems(null, false);
            }
            return;
        }

        mAdapter.addItems(spotList, isSuccess);
    }

    public void restoreState(Bundle bundle) {
        // Scroll state is saved and restored through the recycler, so both calls need viewCreated
        // to have run.
        PageSaveStateUtils.restoreState(bundle, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * A failure before any spot is shown uses the full-screen error. Later failures keep the list
     * and switch the footer to its error state with retry.
     */
    public void setConnectionError(HttpErrorStatus errorStatus) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    public void setContentsError(ContentsErrorValue errorValue) {
        if (mAdapter.isEmpty()) {
            // The error title and message are set before the state change that displays them.
            mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    public void setFooterScrollListener(RecyclerFooterScrollListener footerScrollListener) {
        mFooterScrollListener = footerScrollListener;
    }

    public void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    public void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    /**
     * The first page shows the full-screen spinner. Later loads re-arm the footer through
     * addItems(null, true), so the footer's next bind posts onAddSearch.
     */
    public void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    public void viewCreated(FragmentActivity activity, View view, SpotSearchOptions spotSearchOptions) {
        mActivity = activity;
        // One helper, built from the given options, is shared by every spot row this adapter
        // creates.
        mSpotShareSpotSearchHelper = new SpotShareSpotSearchHelper(spotSearchOptions);
        mSpotSearchOptions = spotSearchOptions;
        mAdapter = new SpotAdapter(activity);

        mRecyclerView = view.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        // Scroll listeners set after this call are never attached.
        if (mHeaderScrollListener != null) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }
        if (mFooterScrollListener != null) {
            mRecyclerView.addOnScrollListener(mFooterScrollListener);
        }

        mLoadingLayout = view.findViewById(R.id.spot_search_list_loading_layout);
        // The full-screen retry and the footer retry both lead to onRetrySearch.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    public SpotCategoryListViewManager(CategoryResource category) {
        mCategory = category;
    }

    /**
     * Callbacks from the list: onSpotAction for a row tap, onQuickAction for a button tap with a
     * result callback, onRetrySearch from either retry control, and onAddSearch when the footer
     * needs the next page.
     */
    public interface OnViewActionListener {
        void onSpotAction(Spot spot, SpotSearchOptions spotSearchOptions);
        void onQuickAction(Spot spot, SpotSearchOptions spotSearchOptions, SpotActionResponseListener quickActionListener);
        void onRetrySearch();
        void onAddSearch();
    }
}
