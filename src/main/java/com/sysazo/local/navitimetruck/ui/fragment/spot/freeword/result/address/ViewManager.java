/*
 * Draws one address result page: a RecyclerView list and a LoadingLayout overlay that covers it.
 * viewCreated must run first, because the other methods use the adapter and overlay it creates.
 * The adapter always shows the address rows followed by one footer. The footer shows none, loading
 * or error, and binding it in the loading state asks the listener for the next page. Loading and
 * error states go to the overlay while the list is empty, and to the footer once rows exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.address;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

class ViewManager {

    /**
     * The footer always uses ITEM_LOADING and sits at the last position; every other position is
     * an address row.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private AddressAdapter mAdapter;
    private OnViewActionListener mListener;
    private Context mContext;

    void add(ArrayList<Address> addressList, boolean isEnableAddSearch) {
        // The overlay is hidden before anything else, so any result, even an empty one, clears a
        // loading or error overlay.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        // An empty page shows no-result only when no rows are on screen yet. Rows already shown
        // stay, and paging ends by clearing the footer.
        if (addressList.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                // Passing false turns the footer to none, which ends paging without touching the
                // rows already shown.
                mAdapter.addItems(addressList, false);
            }
            return;
        }
        mAdapter.addItems(addressList, isEnableAddSearch);
    }

    public void restoreState(Bundle savedState) {
        PageSaveStateUtils.restoreState(savedState, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * While no rows exist the error covers the whole page. Otherwise the overlay is hidden and the
     * footer shows the error with its retry action.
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
            // The text is set before the state change so the overlay shows this error's title and
            // message.
            mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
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

    void startLoading() {
        // Passing null with true adds no rows but puts the footer back into loading and allows one
        // more onAddSearch. That call reaches the page while its request is still running, so it
        // returns without a second request.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    /**
     * Stores the context, which rows use for the old-address format string.
     */
    void viewCreated(Context context, View rootView) {
        mContext = context;
        mAdapter = new AddressAdapter(context);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {

            @Override
            public void onRetryButtonClick(View v) {
                OnViewActionListener listener = getListener();
                if (listener != null) {
                    listener.onRetrySearch();
                }
            }
        });

        // The overlay starts hidden; the page then sets loading, no-result or rows right after
        // this call.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    private OnViewActionListener getListener() {
        return mListener;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * The footer's state: NONE shows nothing, LOADING triggers the next page, and ERROR offers
     * retry.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Address mCurrentItem;

        final TextView mName;

        final View mBottomDivider;
        final View mBottomShadow;

        AddressViewHolder(View item) {
            super(item);
            item.setOnClickListener(this);

            mName = (TextView) item.findViewById(R.id.freeword_search_result_list_item_name);

            mBottomDivider = item.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = item.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);

            View detailBtn = item.findViewById(R.id.spot_search_item_list_btn);
            detailBtn.setVisibility(View.GONE);
        }

        /**
         * A row without a code uses the old-address format. The last address row swaps its divider
         * for a shadow.
         */
        void set(Address address, boolean isFooter) {
            mCurrentItem = address;

            if (TextUtils.isEmpty(address.getCode())) {
                mName.setText(getContext().getString(R.string.spot_freeword_search_result_old_address_format, address.getName()));
            } else {
                mName.setText(address.getName());
            }

            mBottomDivider.setVisibility(isFooter ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(isFooter ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            OnViewActionListener listener = getListener();
            if (listener == null) {
                return;
            }

            // Only clicks on the whole row count; whether the row has a code decides which
            // listener method runs.
            if (v == itemView) {
                if (TextUtils.isEmpty(mCurrentItem.getCode())) {
                    listener.onOldAddressAction(mCurrentItem);
                } else {
                    listener.onAddressAction(mCurrentItem);
                }
            }
        }
    }

    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Address> mItemList = new ArrayList<>();

        // アドレスローダーの状態を保持する
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * Makes sure the footer asks for the next page only once after each addItems that enables
         * loading, even if it is bound again.
         */
        boolean mIsAddSearchFinished;

        final LayoutInflater mInflater;

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        void addItems(ArrayList<Address> addressList, boolean isEnableAddSearch) {
            if (addressList != null && !addressList.isEmpty()) {
                mItemList.addAll(addressList);
            }

            if (isEnableAddSearch) {
                mAddSearchState = AddSearchViewState.LOADING;
                // Reset here so the next footer bind can ask for the next page.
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

        public Address getItem(int position) {
            int size = mItemList.size();
            // Returns null for any position outside the rows, including the footer's position.
            if (size <= 0 || size <= position) {
                return null;
            }
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            // The extra slot is the footer, which exists even with no rows; an empty list has a
            // count of 1.
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == getItemCount() - 1) ? ITEM_LOADING : ITEM_NORMAL;
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder loadingViewHolder = AddLoadingViewHolder.class.cast(viewHolder);

                // Position 0 means there are no rows, so the footer is forced to none. This stays
                // set, so an empty list never asks for the next page from the footer.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }

                switch (mAddSearchState) {
                    case NONE:
                        loadingViewHolder.none();
                        break;
                    case LOADING:
                        loadingViewHolder.loading();
                        break;
                    case ERROR:
                        loadingViewHolder.error();
                        break;
                }

                // 追加読み込みをリスナーへ通知する
                if (mAddSearchState == AddSearchViewState.LOADING && !mIsAddSearchFinished) {
                    // Posting moves the callback out of the bind pass. The request it starts calls
                    // startLoading, which calls notifyDataSetChanged, and RecyclerView does not
                    // allow that during layout.
                    viewHolder.itemView.post(new Runnable() {

                        @Override
                        public void run() {
                            OnViewActionListener listener = ViewManager.this.getListener();
                            if (listener != null) {
                                listener.onAddSearch();
                            }
                        }
                    });
                }
                // Set after every footer bind whatever the state, so scrolling the footer back
                // into view does not repeat the request.
                mIsAddSearchFinished = true;

            } else if (viewHolder instanceof AddressViewHolder) {
                Address address = getItem(position);
                ((AddressViewHolder) AddressViewHolder.class.cast(viewHolder)).set(address, (getItemCount() - 2 == position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            if (type == ITEM_NORMAL) {
                View view = mInflater.inflate(R.layout.spot_freeword_search_result_list_item, viewGroup, false);
                return new AddressViewHolder(view);
            }

            // Any type other than ITEM_NORMAL gets a footer, whose retry goes to the same
            // onRetrySearch as the overlay button.
            AddLoadingViewHolder viewHolder = AddLoadingViewHolder.create(mInflater, viewGroup);
            viewHolder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                @Override
                public void onRetryAction() {
                    OnViewActionListener listener = ViewManager.this.getListener();
                    if (listener != null) {
                        listener.onRetrySearch();
                    }
                }
            });
            return viewHolder;
        }

    }

    /**
     * The page implements this: onAddSearch and onRetrySearch load the next page, and the two
     * address actions split rows with and without a code.
     */
    interface OnViewActionListener {
        void onAddSearch();

        void onAddressAction(Address item);

        void onOldAddressAction(Address item);

        void onRetrySearch();
    }
}
