/*
 * Drives the result list of an address search: a RecyclerView whose adapter holds the fetched
 * Address items plus one trailing footer row, and a LoadingLayout that covers the screen for
 * first-page states. viewCreated must run first, since it builds the adapter and finds both views.
 * After that the owner calls startLoading, then add, setConnectionError or setContentsError for
 * each page. Each of these uses the full-screen LoadingLayout while the adapter has no items, and
 * switches to the footer row once items exist. User actions go back through the
 * OnViewActionListener: the footer asks for the next page or a retry, and row clicks hand over the
 * Address.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.Context;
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
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

/**
 * スポット検索(フリーワード) の画面表示 担当クラス
 */
public class WordViewManager {

    /**
     * Callbacks to the owner; every call site checks for a null listener first, so events that
     * arrive before setListener are dropped.
     */
    interface OnViewActionListener {

        /** 追加検索 */
        void onAddSearch();

        /** リトライ */
        void onRetrySearch();

        /** 結果アイテムクリック時 */
        void onAddressAction(Address address);
    }

    /**
     * リストアイテムの種類
     */
    private static final int ITEM_NORMAL = 0;
    /**
     * View types returned by getItemViewType: ITEM_LOADING only for the final footer position, and
     * ITEM_NORMAL for every other position.
     */
    private static final int ITEM_LOADING = 1;

    /**
     * Kept so AddressViewHolder.set can format row text from resources.
     */
    private Context mContext;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private AddressAdapter mAdapter;
    private OnViewActionListener mListener;

    /**
     * Wires the views once per created root view; every other method dereferences mAdapter or
     * mLoadingLayout and so depends on this call having happened.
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
                // The full-screen retry button and the footer retry both lead to onRetrySearch.
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });

        // Starts hidden so the list is visible until a search state is set.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    /**
     * イベントリスナーを設定する
     *
     * @param listener イベントリスナー
     */
    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    /**
     * With no items yet, the full-screen spinner is shown; otherwise the covering layout is hidden
     * and only the footer switches to its loading look.
     */
    void startLoading() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);

            // ボトムにローディングを表示
            mAdapter.addItems(null, true);
        }
    }

    /**
     * 検索処理によって、取得したアイテムリストをくわえる
     *
     * @param list      取得したアイテムリスト
     * @param addLoding ローディング表示有無
     */
    void add(ArrayList<Address> list, boolean addLoding) {
        // Hidden first so any earlier loading or error cover goes away before the new state is
        // chosen below.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        // An empty page shows NO_RESULT only if nothing has been shown before. After earlier
        // pages, only the footer is cleared.
        if (list.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                mAdapter.addItems(null, false);
            }
        } else {
            // addLoding true keeps a loading footer, which posts onAddSearch for the following
            // page on its next bind; false leaves a blank footer, so no further page is requested.
            mAdapter.addItems(list, addLoding);
        }
    }

    /**
     * 接続エラーに状態を変更する
     */
    void setConnectionError(HttpErrorStatus error) {
        // Before any item is shown, the full-screen connection error is used; once items exist,
        // they stay visible and only the footer shows the error.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * コンテンツエラーに状態を変更する
     */
    void setContentsError(ContentsErrorValue error) {
        if (mAdapter.isEmpty()) {
            // Title and message are set before the state change so the contents error screen shows
            // them.
            mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /**
     * Adapter over mItemList plus one footer row. getItemCount is always size + 1, so with 3
     * addresses positions 0 to 2 are rows and 3 is the footer, and with none the footer alone sits
     * at position 0.
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ArrayList<Address> mItemList;
        /**
         * What the footer shows; read and sometimes reset in onBindViewHolder.
         */
        AddSearchViewState mAddSearchState;
        final LayoutInflater mInflater;
        /**
         * Set once the footer has been bound, so a single LOADING state triggers at most one
         * onAddSearch; addItems with add true clears it again.
         */
        boolean mIsAddSearchFinished;

        AddressAdapter(Context context) {
            mItemList = new ArrayList<>();
            mAddSearchState = AddSearchViewState.NONE;
            mInflater = LayoutInflater.from(context);
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

        /**
         * 取得したアイテムリストを追加する
         *
         * @param list 取得したアイテムリスト
         * @param add  ローディング追加有無
         */
        void addItems(ArrayList<Address> list, boolean add) {
            // A null or empty list only updates the footer state, which is how startLoading and
            // add change the footer without adding rows.
            if (list != null && !list.isEmpty()) {
                mItemList.addAll(list);
            }

            if (add) {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            } else {
                mAddSearchState = AddSearchViewState.NONE;
            }
            // Full refresh, because both the rows and the footer may have changed.
            notifyDataSetChanged();
        }

        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the footer uses AddLoadingViewHolder; every other position inflates a plain
            // address row.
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
            View view = mInflater.inflate(R.layout.spot_freeword_search_result_list_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder loadingViewHolder = AddLoadingViewHolder.class.cast(holder);

                // With no items the footer is the only row, at position 0. Forcing NONE here keeps
                // it blank, because an empty list is shown through the LoadingLayout instead.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }

                switch (mAddSearchState) {
                    case NONE:
                        loadingViewHolder.none();
                        break;
                    case ERROR:
                        loadingViewHolder.error();
                        break;
                    case LOADING:
                        loadingViewHolder.loading();
                        break;
                }

                // Posting defers onAddSearch until after the current bind pass, so the owner
                // starts the next request and updates the adapter outside RecyclerView's layout.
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
                // Set after every footer bind, including NONE and ERROR, so a later rebind of the
                // same LOADING footer, such as after scrolling, does not request the page again.
                mIsAddSearchFinished = true;
            } else if (holder instanceof AddressViewHolder) {
                Address item = getItem(position);
                // 仕切り線の表示有無を判断
                boolean isLastItem = ((getItemCount() - 2 == position) ? true : false);
                ((AddressViewHolder) holder).set(item, isLastItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return (position == getItemCount() - 1) ? ITEM_LOADING : ITEM_NORMAL;
        }

        @Override
        public int getItemCount() {
            return mItemList.size() + 1;
        }

        /**
         * Returns null for positions past the data, such as the footer position.
         */
        public Address getItem(int pos) {
            int listSize = mItemList.size();
            if (listSize > 0 && listSize > pos) {
                return mItemList.get(pos);
            }
            return null;
        }
    }

    /**
     * アイテムビューホルダー
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        /**
         * Views are found once per row. mCurrentItem is replaced on each set, so clicks report the
         * address currently bound.
         */
        final TextView mName;
        final View mBottomDivider;
        final View mBottomShadow;
        Address mCurrentItem;

        AddressViewHolder(View itemView) {
            super(itemView);

            // Only itemView gets this listener, and onClick checks for it before reporting.
            itemView.setOnClickListener(this);

            mName = (TextView) itemView.findViewById(R.id.freeword_search_result_list_item_name);
            mBottomDivider = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);

            // The row button in this layout is hidden for every address result.
            itemView.findViewById(R.id.spot_search_item_list_btn).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }

            if (v == itemView) {
                mListener.onAddressAction(mCurrentItem);
            }
        }

        /**
         * ホルダーに各種設定をする
         *
         * @param item 設定するアイテム
         * @param last 末尾にあるかどうか
         */
        void set(Address item, boolean last) {
            mCurrentItem = item;

            // Items with an empty or null code get their name wrapped by the
            // spot_freeword_search_result_old_address_format string; items with a code show the
            // name as is.
            if (TextUtils.isEmpty(item.getCode())) {
                String oldAddressText = mContext.getString(R.string.spot_freeword_search_result_old_address_format, item.getName());
                mName.setText(oldAddressText);
            } else {
                mName.setText(item.getName());
            }

            // Divider and shadow are exclusive: the last row shows only the shadow, and every
            // other row only the divider.
            mBottomDivider.setVisibility(last ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(last ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * 状態保持用の列挙型
     */
    private enum AddSearchViewState {
        /**
         * NONE leaves the footer blank, LOADING shows progress and can request the next page, and
         * ERROR shows the footer retry.
         */
        NONE, LOADING, ERROR
    }

}
