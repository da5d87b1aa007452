/*
 * Shows a list of addresses in a RecyclerView, grouped by kana line, with a side strip of index
 * labels that jumps to the first row of each group. The host calls setHeaderScrollListener and
 * setListener, then viewCreated to build the adapter and find the views, then add each time a
 * result arrives. add replaces the adapter contents, rebuilds mapIndex from the same items and
 * redraws the side index from that map. Taps on a row, the header button or an index label go to
 * OnViewActionListener, so the listener has to be set before the user can tap.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressLevel;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityViewManager {

    /**
     * Callbacks to the host: onCheckNextAddress for a tapped row, onSelectModelSpot for the header
     * button, and onHeaderAction(true) just before a side-index label scrolls the list.
     */
    interface OnViewActionListener {
        void onHeaderAction(boolean lock);
        void onCheckNextAddress(Address address, SpotSearchOptions options);
        void onSelectModelSpot(SpotSearchOptions options);
    }

    /**
     * Row holder for one address; set() fills it, or hides the whole row when given null, which is
     * how the adapter's extra trailing position is drawn.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        Address mCurrentItem;
        final ImageView mAddressIndexShadow;
        final ImageView mAddressLastShadow;
        final TextView mAddressIndex;
        final LinearLayout mAddressItemTextLayout;
        final TextView mAddressTitle;
        final TextView mAddressSub;

        AddressViewHolder(View itemView) {
            super(itemView);
            mAddressIndexShadow = (ImageView) itemView.findViewById(R.id.address_search_result_item_index_shadow);
            mAddressLastShadow = (ImageView) itemView.findViewById(R.id.address_search_result_item_shadow);
            mAddressIndex = (TextView) itemView.findViewById(R.id.address_search_result_item_index);
            mAddressItemTextLayout = (LinearLayout) itemView.findViewById(R.id.address_search_result_item_text_layout);
            // The tapped Address is read back from the view tag that set() stores, so the listener
            // gets the item this holder was last bound to, together with the manager's current
            // search options.
            mAddressItemTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 次の住所へのイベント呼び出し
                    final Address address = (Address) v.getTag(R.string.spot_address_search_select_address_tag);
                    mListener.onCheckNextAddress(address, mSpotSearchOptions);
                }
            });
            mAddressTitle = (TextView) itemView.findViewById(R.id.address_search_result_item_title);
            mAddressSub = (TextView) itemView.findViewById(R.id.address_search_result_item_sub);
        }

        /**
         * 詳細情報の設定
         *
         * @param item        リストタップイベント用のアイテム
         * @param isFirst     先頭の住所か
         * @param isKanaIndex インデックス表示か
         * @param isLastNo    最下部のNOか
         * @param indexKey    インデックスキー
         */
        void set(Address item, boolean isFirst, boolean isKanaIndex, boolean isLastNo, String indexKey) {
            // Made visible first because a recycled holder may have been hidden by an earlier null
            // bind.
            this.itemView.setVisibility(View.VISIBLE);
            if (item == null) {
                this.itemView.setVisibility(View.GONE);
                return;
            }
            mCurrentItem = item;

            final ArrayList<AddressLevel> addresses = item.getAddress();
            final String currentAddress = AddressUtils.getLastAddressKanaName(addresses);
            // Only the first row gets top padding equal to mMarginTop, so the list starts below
            // the header; the side-index scroll relies on this padding.
            itemView.setPadding(0, isFirst ? mAdapter.mMarginTop : 0, 0, 0);
            if (isKanaIndex) {
                mAddressIndexShadow.setVisibility(View.VISIBLE);
                mAddressIndex.setVisibility(View.VISIBLE);
                mAddressIndex.setText(indexKey);
            } else {
                mAddressIndex.setVisibility(View.GONE);
                mAddressIndexShadow.setVisibility(View.GONE);
            }
            // The shadow appears only under the last real address row.
            mAddressLastShadow.setVisibility(isLastNo ? View.VISIBLE : View.GONE);
            mAddressItemTextLayout.setTag(R.string.spot_address_search_select_address_tag, item);
            mAddressTitle.setText(AddressUtils.getLastAddressName(addresses));
            mAddressSub.setText(currentAddress);
        }
    }

    /**
     * Reports one position more than there are addresses; that last position has no item and binds
     * as a hidden row.
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int mMarginTop;
        final LayoutInflater mInflater;
        final ArrayList<Address> mItemList = new ArrayList<>();

        AddressAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // mMarginTop is fixed when the adapter is built: it is the header height only if a
            // header scroll listener was already set, so setHeaderScrollListener must come before
            // viewCreated, or it stays 0.
            mMarginTop = mHeaderScrollListener == null ? 0 : context.getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        }

        void addItems(@Nullable ArrayList<Address> items, boolean isNext) {
            if (items != null && !items.isEmpty()) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Does not notify the adapter; add follows it with addItems, which does.
         */
        void clear() {
            mItemList.clear();
        }

        @Override
        public int getItemCount() {
            // For example, 3 addresses give 4 positions: 0 to 2 bind to items and 3 binds to null.
            return mItemList.size() + 1;
        }

        @Nullable
        public Address getItem(int position) {
            final int size = mItemList.size();
            // Returns null for any position at or past the end of the list, including position 0
            // when the list is empty.
            if (size > 0 && size > position) {
                return mItemList.get(position);
            }
            return null;
        }

        ArrayList<Address> getItems() {
            return mItemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = mInflater.inflate(R.layout.spot_address_search_city_result_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final boolean isFirst;
            final boolean isKanaIndex;
            final boolean isLastNo;
            String indexKey = null;

            final Address item = getItem(position);

            // Position 0 always opens a group, so it gets the index label and the top padding;
            // with an empty list, position 0 has no item and takes the hidden branch below.
            if (position == 0 && item != null) {
                final String currentAddress = AddressUtils.getLastAddressKanaName(item.getAddress());
                indexKey = AddressUtils.getKanaLine(currentAddress);
                isFirst = true;
                isLastNo = false;
                isKanaIndex = true;
            } else {
                if (item != null) {
                    // 1つ前のアイテムを取得
                    final Address nextItem = getItem(position - 1);
                    final String nextAddress = AddressUtils.getLastAddressKanaName(nextItem.getAddress());
                    final String currentAddress = AddressUtils.getLastAddressKanaName(item.getAddress());
                    final String currentIndex = AddressUtils.getKanaLine(nextAddress);
                    indexKey = AddressUtils.getKanaLine(currentAddress);
                    // A label is shown only where both kana lines are non-empty and differ from
                    // the previous row's, that is, where a new group begins.
                    isKanaIndex = !TextUtils.isEmpty(currentIndex) && !TextUtils.isEmpty(indexKey) && !indexKey.equals(currentIndex);
                    isFirst = false;
                    // getItemCount() - 2 is the last real item: with 3 addresses it is position 2.
                    isLastNo = position == getItemCount() - 2;
                } else {
                    indexKey = "";
                    isKanaIndex = false;
                    isFirst = false;
                    isLastNo = false;
                }
            }

            AddressViewHolder.class.cast(holder).set(item, isFirst, isKanaIndex, isLastNo, indexKey);
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }

    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    private SpotSearchOptions mSpotSearchOptions;
    private AddressAdapter mAdapter;
    private OnViewActionListener mListener;
    private RecyclerHeaderScrollListener mHeaderScrollListener;
    private LinearLayout mSideIndexLayout;
    private Map<String, Integer> mapIndex;

    /**
     * 住所リストを追加
     *
     * @param addressMulti 追加する住所リスト
     * @param canNext      続きがあるか
     */
    void add(AddressMulti addressMulti, boolean canNext) {
        // An empty result leaves the current list and side index as they are.
        if (addressMulti.isEmpty()) {
            return;
        }
        // Replaces rather than appends, so after each call the list holds exactly the merged items
        // of this result.
        mAdapter.clear();
        mAdapter.addItems(addressMulti.getMergeAllAddressInfo().getItems(), canNext);
        createSideIndex();
        displayIndex();
    }

    ArrayList<Address> getItems() {
        return mAdapter.getItems();
    }

    void setHeaderScrollListener(RecyclerHeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    void setListener(OnViewActionListener listener) {
        mListener = listener;
    }

    /**
     * Must run before add, which uses mAdapter, mContext and mSideIndexLayout; the header scroll
     * listener is attached only if it was set earlier.
     */
    void viewCreated(@NonNull Context context, @NonNull final View baseView, SpotSearchOptions options) {
        mContext = context;
        mSpotSearchOptions = options;

        mAdapter = new AddressAdapter(context);

        mRecyclerView = baseView.findViewById(R.id.address_search_result_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        if (mHeaderScrollListener != null) {
            mRecyclerView.addOnScrollListener(mHeaderScrollListener);
        }

        final View headerView = baseView.findViewById(R.id.address_search_result_header_btn);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mListener.onSelectModelSpot(mSpotSearchOptions);
            }
        });

        mSideIndexLayout = baseView.findViewById(R.id.address_side_index);
    }

    private void createSideIndex() {
        // mapIndex maps each kana line to the adapter position of its first address; LinkedHashMap
        // keeps first-seen order, so the side labels follow the list order.
        if (mapIndex == null) {
            mapIndex = new LinkedHashMap<>();
        } else {
            mapIndex.clear();
        }

        final List<String> addressIndexes = new ArrayList<>();
        for (Address address : getItems()) {
            String currentAddress = AddressUtils.getLastAddressKanaName(address.getAddress());
            addressIndexes.add(currentAddress);
        }

        final int size = addressIndexes.size();
        for (int index = 0; index < size; index++) {
            final String kanaLine = AddressUtils.getKanaLine(addressIndexes.get(index));
            // Only the first occurrence is kept: if positions 0 and 1 share one kana line and
            // position 2 has another, the map holds the first line at 0 and the second at 2.
            if (mapIndex.get(kanaLine) == null) {
                mapIndex.put(kanaLine, index);
            }
        }
    }

    private void displayIndex() {
        // Cleared first so labels from an earlier add do not pile up beside the new ones.
        mSideIndexLayout.removeAllViews();
        final List<String> indexList = new ArrayList<>(mapIndex.keySet());

        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (String index : indexList) {
            final TextView textView = (TextView) layoutInflater
                    .inflate(R.layout.spot_address_search_city_side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onHeaderAction(true);
                    // ヘッダーの高さ分余分に移動
                    final TextView selectedIndex = (TextView) view;
                    final String indexTitle = selectedIndex.getText().toString();
                    // The label text was set from a key of mapIndex, so the lookup finds that
                    // key's first position.
                    final int position = mapIndex.get(indexTitle);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Positions after 0 are offset by the header height so the target row lands
                    // below the header; position 0 needs no offset because its row already carries
                    // that padding.
                    linearLayoutManager.scrollToPositionWithOffset(position, position == 0 ? 0 : mAdapter.mMarginTop);
                }
            });
            mSideIndexLayout.addView(textView);
        }
    }
}
