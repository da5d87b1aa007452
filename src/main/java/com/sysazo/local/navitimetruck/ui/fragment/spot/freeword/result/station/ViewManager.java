/*
 * Drives the station result list UI: a RecyclerView whose adapter always adds a footer row after
 * the nodes, and a LoadingLayout for whole-page states. viewCreated must run first, because it
 * builds the adapter and looks up both views that every other method uses. While no rows exist,
 * loading, errors and no-result appear on the LoadingLayout; once rows exist, the same events
 * switch the footer between loading, error and none. Binding a loading footer posts onAddSearch,
 * row and button taps go out through OnViewActionListener, and SpotShareSpotSearchHelper tracks
 * spots already added so their buttons show as checked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

class ViewManager {
    private Context mContext;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private SpotSearchOptions mSpotSearchOptions;
    private NodeAdapter mAdapter;
    private OnViewActionListener mListener;
    /**
     * Created in viewCreated from the same search options; queried on every row bind.
     */
    private SpotShareSpotSearchHelper mSpotShareSpotSearchHelper = null;

    /**
     * The loading layout is hidden first; an empty batch shows no result only when nothing is
     * listed yet, and otherwise ends paging by clearing the footer.
     */
    void add(ArrayList<Node> list, boolean enableAddSearch) {
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (list.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                // An empty batch with false adds nothing and only turns the footer off, ending
                // paging.
                mAdapter.addItems(list, false);
            }
        } else {
            // With enableAddSearch true, the footer returns to loading, and the next time it is
            // bound it asks for another page.
            mAdapter.addItems(list, enableAddSearch);
        }
    }

    /**
     * Only the RecyclerView's state is restored, not the adapter's items, which come from the page
     * cache.
     */
    public void restoreState(Bundle bundle){
        PageSaveStateUtils.restoreState(bundle, mRecyclerView);
    }

    public Bundle saveState(){
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * With no rows, the error covers the whole page with a retry button; otherwise the rows stay
     * and the footer shows a retry error.
     */
    void setConnectionError(HttpErrorStatus errorStatus) {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    void setContentsError(ContentsErrorValue errorValue) {
        if (mAdapter.isEmpty()) {
            // The server-provided title and message are shown only in the full-page error, not in
            // the footer.
            String errorTitle = errorValue.getTitle();
            String errorMessage = errorValue.getMessage();
            mLoadingLayout.setContentsErrorText(errorTitle, errorMessage);
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    void showNoResult() {
        mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
    }

    /**
     * With rows already listed, this hides the overlay and sets the footer to loading; the null
     * list adds no items.
     */
    void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            // This resets mIsAddSearchFinished, so the rebind may post onAddSearch again;
            // searchSpotList ignores it while the request is running.
            mAdapter.addItems(null, true);
        }
    }

    void viewCreated(Context context, View view, SpotSearchOptions spotSearchOptions) {
        mContext = context;
        mSpotSearchOptions = spotSearchOptions;
        mSpotShareSpotSearchHelper = new SpotShareSpotSearchHelper(spotSearchOptions);
        mAdapter = new NodeAdapter(context);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        // The full-page retry goes to the same callback as the footer's retry.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        // Starts hidden, so nothing covers the list until a state is set.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    /**
     * Footer modes: NONE shows nothing, LOADING shows a spinner and triggers paging, ERROR offers
     * a retry.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    /**
     * View types; the footer always takes the last position.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    private class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ArrayList<Node> mItemList = new ArrayList<>();
        final LayoutInflater mInflater;
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * Set true after any footer bind, so later binds post no new onAddSearch until addItems
         * with paging enabled clears it.
         */
        boolean mIsAddSearchFinished;

        NodeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * A null or empty list still updates the footer state and refreshes the whole list.
         */
        void addItems(ArrayList<Node> list, boolean enableAddSearch) {
            if (list != null && !list.isEmpty()) {
                mItemList.addAll(list);
            }
            if (enableAddSearch) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }
            notifyDataSetChanged();
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        /**
         * Returns null for positions past the items, such as the footer.
         */
        public Node getItem(int position) {
            final int size = mItemList.size();
            if (size > 0 && size > position) {
                return mItemList.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer, present even with no items; an empty list has one footer
            // row at position 0.
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1) {
                return ITEM_LOADING;
            }
            return ITEM_NORMAL;
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder loadingHolder = AddLoadingViewHolder.class.cast(holder);
                // Position 0 for the footer means there are no items, so it is forced to NONE and
                // the LoadingLayout shows the page state instead.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }
                switch (mAddSearchState){
                    case NONE:
                        loadingHolder.none();
                        break;
                    case ERROR:
                        loadingHolder.error();
                        break;
                    case LOADING:
                        loadingHolder.loading();
                        break;
                }
                if (mAddSearchState == AddSearchViewState.LOADING) {
                    if (!mIsAddSearchFinished) {
                        // Posting runs onAddSearch after binding; the search's startLoading calls
                        // notifyDataSetChanged, which RecyclerView does not allow during layout.
                        holder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onAddSearch();
                                }
                            }
                        });
                    }
                }
                mIsAddSearchFinished = true;
            }else if (holder instanceof NodeViewHolder) {
                Node node = getItem(position);
                // The last node sits just before the footer; with 5 nodes the count is 6, so
                // position 4 shows the shadow instead of the divider.
                boolean isBottom = (getItemCount() - 2) == position;
                NodeViewHolder.class.cast(holder).set(node, isBottom);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_LOADING) {
                AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener(){
                    @Override
                    public void onRetryAction() {
                        if (mListener != null) {
                            mListener.onRetrySearch();
                        }
                    }
                });
                return holder;
            } else {
                final View view = mInflater.inflate(R.layout.spot_freeword_search_result_list_item, parent, false);
                return new NodeViewHolder(view);
            }
        }
    }

    /**
     * Handles taps on a row: the whole row opens the node's details and the action button starts a
     * quick action.
     */
    private class NodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mName;
        final View mBottomDivider;
        final View mBottomShadow;
        final View mActionBtn;
        final ImageView mActionBtnImage;
        Node mCurrentItem;
        /**
         * True when the current node is already among the added spots; a tap then shows a toast
         * instead of a second quick action.
         */
        private boolean mIsChecked;

        NodeViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mName = (TextView) view.findViewById(R.id.freeword_search_result_list_item_name);
            mBottomDivider = view.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = view.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);
            mActionBtn = view.findViewById(R.id.spot_search_item_list_btn);
            mActionBtnImage = (ImageView) view.findViewById(R.id.spot_search_item_list_btn_image);
            mActionBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            if (v == itemView) {
                mListener.onNodeAction(mCurrentItem, mSpotSearchOptions);
            } else if (v == mActionBtn) {
                if (mIsChecked) {
                    TruckToast.show(itemView.getContext(), R.string.spot_search_spot_share_spot_already_added_message, TruckToast.Duration.LENGTH_SHORT);
                } else {
                    // The node is captured because this holder may be rebound to another node
                    // before the asynchronous onSuccess arrives.
                    final Node tappedNode = mCurrentItem;
                    mListener.onQuickAction(mCurrentItem, mSpotSearchOptions, new SpotActionResponseListener() {
                        @Override
                        public void onSuccess() {
                            // On success, the tapped node is recorded; if this row still shows it,
                            // the button icon is refreshed and further taps only show the toast.
                            mSpotShareSpotSearchHelper.addAddedSpots(tappedNode.getName(), tappedNode.getCoord().getLat(), tappedNode.getCoord().getLon());
                            if (mCurrentItem != tappedNode) { return; }
                            SpotResourceUtils.setUpQuickActionButton(mSpotSearchOptions, mActionBtnImage, mSpotShareSpotSearchHelper.existsAddedSpot(tappedNode.getName(), tappedNode.getCoord().getLat(), tappedNode.getCoord().getLon()));
                            mIsChecked = true;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        }

        void set(Node node, boolean isBottom) {
            mCurrentItem = node;
            mName.setText(node.getName());
            // The checked state is recomputed on every bind, so a recycled row reflects spots
            // added while it showed another node.
            mIsChecked = mSpotShareSpotSearchHelper.existsAddedSpot(mCurrentItem.getName(), mCurrentItem.getCoord().getLat(), mCurrentItem.getCoord().getLon());
            SpotResourceUtils.setUpQuickActionButton(mSpotSearchOptions, mActionBtnImage, mIsChecked);
            mBottomDivider.setVisibility(isBottom ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Implemented by StationListPage; ViewManager only raises these events and handles none of
     * them itself.
     */
    interface OnViewActionListener {
        void onAddSearch();
        void onRetrySearch();
        void onNodeAction(Node node, SpotSearchOptions spotSearchOptions);
        void onQuickAction(Node node, SpotSearchOptions spotSearchOptions, SpotActionResponseListener listener);
    }

}
