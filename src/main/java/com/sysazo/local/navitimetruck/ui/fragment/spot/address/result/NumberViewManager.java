/*
 * Drives an address result list: a RecyclerView whose adapter holds pages of Address rows plus one
 * trailing footer row, a full-screen LoadingLayout used while no rows are listed, and a "none"
 * view for an empty first result. viewCreated must run first, because it creates the adapter and
 * looks up every view the other methods touch. The owner reports request progress through
 * startLoading, add, setConnectionError and setContentsError. Each of these picks the full-screen
 * or the footer presentation by whether any rows are listed yet. User taps and the footer's
 * request for the next page go back out through OnViewActionListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressLevel;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

public class NumberViewManager {

    /**
     * View types: every position except the last is ITEM_NORMAL, and the last position is always
     * the footer.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    private RecyclerView mRecyclerView;
    private View mNoneView;
    private LoadingLayout mLoadingLayout;
    private AddressAdapter mAdapter;
    private LinearLayout mSideIndexLayout;

    private Context mContext;
    private SpotSearchOptions mSpotSearchOptions;

    private RecyclerHeaderScrollListener mHeaderScrollListener;

    private OnViewActionListener mListener;

    /**
     * Footer row state: NONE shows nothing, LOADING shows progress and asks for the next page, and
     * ERROR offers a retry.
     */
    private enum AddSearchViewState {
        NONE,
        LOADING,
        ERROR,
    }

    /**
     * Callbacks out of the list, set via setListener. The header button and row clicks call it
     * without a null check, so it must be set before the user can tap.
     */
    interface OnViewActionListener {
        void onRetrySearch();

        void onCheckNextAddress(Address address, SpotSearchOptions options);

        void onSelectModelSpot(SpotSearchOptions spotSearchOptions, Address address);

        void onAddSearch();

        void onHeaderAction(boolean isAvailableCurrentLocation);
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    /**
     * isAddSearch true means more pages remain and the footer goes to LOADING. An empty result
     * only shows the "none" view when nothing was listed before. Otherwise it ends paging by
     * clearing the footer.
     */
    void add(ArrayList<Address> items, boolean isAddSearch) {
        // A result has arrived, so the full-screen loading or error is hidden whatever the items
        // are.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (items.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mNoneView.setVisibility(View.VISIBLE);
            } else {
                mAdapter.addItems(items, false);
            }
        } else {
            mAdapter.addItems(items, isAddSearch);
        }
    }

    /**
     * With no rows yet, the failure fills the screen through LoadingLayout, whose retry button
     * calls onRetrySearch. With rows listed, that layout is hidden and only the footer turns to
     * ERROR, so the rows stay visible.
     */
    void setConnectionError(HttpErrorStatus status) {
        if(mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * Same split as setConnectionError, but the full-screen state also shows the title and message
     * from errorValue.
     */
    void setContentsError(ContentsErrorValue errorValue) {
        if(mAdapter.isEmpty()) {
            mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * The listener is only attached in viewCreated, so it has an effect only if set before that
     * call.
     */
    void setHeaderScrollListener(RecyclerHeaderScrollListener headerScrollListener) {
        mHeaderScrollListener = headerScrollListener;
    }

    /**
     * For the first page the full-screen spinner shows. For later pages, addItems(null, true)
     * leaves the rows as they are, switches the footer to LOADING and clears mIsAddSearchFinished,
     * so the next footer bind posts onAddSearch.
     */
    void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addItems(null, true);
        }
    }

    /**
     * The adapter is created here, and the none view and loading layout are reset to hidden, so a
     * new view starts with an empty list.
     */
    void viewCreated(Context context, View fragmentView, SpotSearchOptions spotSearchOptions) {
        mContext = context;
        mSpotSearchOptions = spotSearchOptions;
        mAdapter = new AddressAdapter(context);
        mRecyclerView = fragmentView.findViewById(R.id.address_search_result_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        if (mHeaderScrollListener != null) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }

        mNoneView = fragmentView.findViewById(R.id.address_search_result_none_data);
        mNoneView.setVisibility(View.GONE);

        mLoadingLayout = fragmentView.findViewById(R.id.address_search_result_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        // The header button reports a selection with a null address and the stored search options.
        fragmentView.findViewById(R.id.address_search_result_header_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectModelSpot(mSpotSearchOptions, null);
            }
        });
    }

    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Address> mItemList = new ArrayList<>();
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;
        /**
         * Makes the footer ask for a page once per addItems(..., true): addItems clears it and
         * each footer bind sets it.
         */
        boolean mIsAddSearchFinished;

        final LayoutInflater mInflater;
        final int mMarginTop;

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Height of the list header, used as top padding on the first row so the header does
            // not cover it.
            mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        }

        /**
         * A null or empty list leaves the rows unchanged and only updates the footer state.
         */
        void addItems(ArrayList<Address> items, boolean isAddSearch) {
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            if (isAddSearch) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }
            notifyDataSetChanged();
        }

        ArrayList<Address> getItems() {
            return mItemList;
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer, so even an empty list has count 1. For example, 3
            // rows give 4 positions: 0 to 2 are rows and 3 is the footer.
            return mItemList.size() + 1;
        }

        /**
         * Returns null for an index at or past the row count, such as the footer position.
         */
        public Address getItem(int index) {
            int size = mItemList.size();
            if (size > 0 && size > index) {
                return mItemList.get(index);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            return (position != getItemCount() - 1) ? ITEM_NORMAL : ITEM_LOADING;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_LOADING) {
                final AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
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
            final View view = mInflater.inflate(R.layout.spot_address_search_number_result_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder addHolder = AddLoadingViewHolder.class.cast(holder);
                // A footer at position 0 means there are no rows, so it is forced to NONE and no
                // page request follows.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }
                switch (mAddSearchState) {
                    case NONE:
                        addHolder.none();
                        break;
                    case ERROR:
                        addHolder.error();
                        break;
                    case LOADING:
                        addHolder.loading();
                        break;
                }
                // The call is posted rather than made directly, so the listener runs after the
                // current bind. The flag set below keeps later rebinds of the same footer from
                // asking for the same page again.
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
            } else if (holder instanceof AddressViewHolder) {
                Address spotInfo = getItem(position);
                AddressViewHolder viewHolder = AddressViewHolder.class.cast(holder);
                viewHolder.set(spotInfo, position == 0);
            }
        }

    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {

        final TextView mAddressTitle;
        Address mCurrentItem;

        AddressViewHolder(View itemView) {
            super(itemView);
            mAddressTitle = itemView.findViewById(R.id.address_search_result_item_title);
            mAddressTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Address comes from the tag that set() stores, so a recycled holder
                    // reports the row it currently shows.
                    Address info = (Address) v.getTag(R.string.spot_address_search_select_address_tag);
                    // An empty code means the address has no further level, so it is selected as
                    // the spot. Otherwise the next address level is requested.
                    if (TextUtils.isEmpty(info.getCode())) {
                        mListener.onSelectModelSpot(mSpotSearchOptions, info);
                    } else {
                        mListener.onCheckNextAddress(info, mSpotSearchOptions);
                    }
                }
            });
        }

        void set(Address info, boolean isAdapterTopPosition) {
            mCurrentItem = info;

            ArrayList<AddressLevel> addressLevels = info.getAddress();
            AddressUtils.getLastAddressKanaName(addressLevels);

            // Only the adapter's first row gets the header height as padding. Other rows get 0,
            // which clears padding left on a recycled holder.
            itemView.setPadding(0, isAdapterTopPosition ? mAdapter.mMarginTop : 0, 0, 0);

            // Addresses without a code are shown through the old-address format string, and coded
            // ones show the last level's name alone.
            if (TextUtils.isEmpty(info.getCode())) {
                String address = AddressUtils.getLastAddressName(addressLevels);
                final String freeAddress = mContext.getString(R.string.spot_freeword_search_result_old_address_format, address);
                mAddressTitle.setText(freeAddress);
            } else {
                final String address = AddressUtils.getLastAddressName(addressLevels);
                mAddressTitle.setText(address);
            }
            mAddressTitle.setTag(R.string.spot_address_search_select_address_tag, info);
        }
    }


}
