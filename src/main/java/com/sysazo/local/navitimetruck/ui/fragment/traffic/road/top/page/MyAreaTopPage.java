/*
 * Shows the user's saved traffic areas as a list in which each row adds up its traffic-count items
 * into jam, congestion and regulation totals, with an extra footer row for adding an area. The
 * owner pushes data in through setAreaInfo or changeState, and updateViews maps the current
 * RoadPageState onto the LoadingLayout and the adapter. Row taps, the retry button and the edit
 * button are all forwarded to the RoadPageListener with one of the ACTION_ constants. Because
 * state can be set before the view exists, updateViews is called again from onViewCreated to apply
 * it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficAreaCount;
import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * マイエリアTOP画面。
 */
public class MyAreaTopPage extends Page {

    MyAreaCountAdapter mAreaAdapter;
    LoadingLayout mLoadingLayout;
    RecyclerView mRecyclerView;
    /**
     * Starts as LOADING, so a page whose view is built before any data arrives shows the loading
     * indicator.
     */
    RoadPageState mState = RoadPageState.LOADING;
    Button mFooterButton;


    public static final int ACTION_SEARCH_RETRY = 1;
    public static final int ACTION_CLICK_MY_AREA = 2;
    public static final int ACTION_CLICK_ADD_MY_AREA = 3;
    public static final int ACTION_CLICK_EDIT_MY_AREA = 4;
    final RoadPageListener mListener;
    /**
     * Null means no list has arrived or loading failed; hasAreaInfo and restore read this field.
     */
    private ArrayList<MyAreaTopItem> mAreaList;

    public MyAreaTopPage(Context context, RoadPageListener listener) {
        super(context, MyAreaTopPage.class.getName(), context.getString(R.string.trafficroad_my_area));
        mListener = listener;
    }


    /**
     * Holds the rows shown by the RecyclerView; the page keeps its own list separately and copies
     * it in on each SUCCESS.
     */
    private class MyAreaCountAdapter extends RecyclerView.Adapter<MyAreaCountHolder> {

        final ArrayList<MyAreaTopItem> mItemList = new ArrayList<>();
        final int mLastItemBottomSpace;
        LayoutInflater mInflater;

        MyAreaCountAdapter(int bottomSpace) {
            mLastItemBottomSpace = bottomSpace;
        }

        /**
         * With refresh set, the old rows are cleared first, so updateViews always replaces the
         * list rather than appending to it.
         */
        void addItems(ArrayList<MyAreaTopItem> items, boolean refresh) {
            if (refresh) {
                mItemList.clear();
            }
            // A null or empty list still triggers notifyDataSetChanged so that rows just cleared
            // by a refresh disappear from the screen.
            if (items == null || items.isEmpty()) {
                notifyDataSetChanged();
                return;
            }
            mItemList.addAll(items);
            notifyDataSetChanged();
        }

        MyAreaTopItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public void onBindViewHolder(MyAreaCountHolder holder, int position) {
            holder.setItem(getItem(position));
        }

        @Override
        public MyAreaCountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created on first use from the parent's context and reused for every
            // later row.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = mInflater.inflate(R.layout.trafficroad_page_my_area_list_item, parent, false);
            return new MyAreaCountHolder(itemView);
        }
    }

    private class MyAreaCountHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Count items whose code equals JAM_CODE go to the jam total and those equal to
         * CONGESTION_CODE go to the congestion total; every other code adds to the regulation
         * total.
         */
        private static final String CONGESTION_CODE = "2";
        private static final String JAM_CODE = "3";

        final View mItemView;
        final TextView mJamCountText;
        final TextView mCongestionCountText;
        final TextView mRegulationCountText;
        final TextView mNonData;
        final ImageView mJamIcon;
        final ImageView mCongestionIcon;
        final ImageView mRegulationIcon;
        final TextView mItemNameText;
        final View mDivider;
        final View mMainView;
        final View mFooterView;
        final View mShadow;
        /**
         * The item bound last, read by onClick to decide which action to send.
         */
        MyAreaTopItem mCurrentItem;

        MyAreaCountHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            itemView.setOnClickListener(this);
            mMainView = itemView.findViewById(R.id.trafficroad_page_my_area_main_item);
            mFooterView = itemView.findViewById(R.id.trafficroad_page_my_area_footer);

            mItemNameText = (TextView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_name);

            mJamIcon = (ImageView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_jam_icon);
            mJamCountText = (TextView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_jam_text);

            mCongestionIcon = (ImageView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_congestion_icon);
            mCongestionCountText = (TextView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_congestion_text);

            mRegulationIcon = (ImageView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_regulation_icon);
            mRegulationCountText = (TextView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_regulation_text);

            mNonData = (TextView) itemView.findViewById(R.id.trafficroad_page_my_area_list_item_non_data_text);

            mDivider = itemView.findViewById(R.id.trafficroad_page_my_area_list_item_divider);
            mShadow = itemView.findViewById(R.id.trafficroad_page_my_area_list_item_shadow);
        }

        /**
         * A count above zero shows the icon and the formatted count text; zero or a negative count
         * hides both.
         */
        private void setCountView(int count, View icon, TextView text) {
            if (count > 0) {
                text.setText(getContext().getString(R.string.trafficroad_my_area_count_text, count));
                text.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores taps that arrive before any item has been bound.
            if (mCurrentItem == null) {
                return;
            }
            // A footer tap sends no payload, so the footer item's myAreaInfo is never read here.
            if (mCurrentItem.isFooter) {
                mListener.onPageAction(MyAreaTopPage.this, ACTION_CLICK_ADD_MY_AREA, null);
            } else {
                mListener.onPageAction(MyAreaTopPage.this, ACTION_CLICK_MY_AREA, mCurrentItem.myAreaInfo);
            }
        }

        /**
         * Every view is reset to the empty state before the counts are applied, because recycled
         * holders would otherwise keep the icons, texts and clickability of the row they showed
         * before.
         */
        void setItem(MyAreaTopItem itemInfo) {
            mCurrentItem = itemInfo;
            if (itemInfo.isFooter) {
                mMainView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mMainView.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.GONE);
                // Only non-footer items need a myAreaInfo, since the footer branch never reads it.
                mItemNameText.setText(itemInfo.myAreaInfo.name);
            }
            mDivider.setVisibility(itemInfo.isFooter ? View.GONE : View.VISIBLE);
            mShadow.setVisibility(itemInfo.isFooter ? View.VISIBLE : View.GONE);
            mItemView.setClickable(true);
            mNonData.setVisibility(View.GONE);
            setCountView(0, mJamIcon, mJamCountText);
            setCountView(0, mCongestionIcon, mCongestionCountText);
            setCountView(0, mRegulationIcon, mRegulationCountText);

            // フッターは集計を行わない。
            if (itemInfo.isFooter || itemInfo.countInfo.getResult() == null) {
                return;
            }

            int jamCount = 0;
            int congestionCount = 0;
            int regulationCount = 0;
            // Highway and local items go into the same three totals. For example, highway items
            // with JAM_CODE count 2 and CONGESTION_CODE count 1, plus a local item with some other
            // code and count 4, give jam 2, congestion 1 and regulation 4.
            if (itemInfo.countInfo.getResult().getHighway() != null) {
                for (TrafficAreaCount.CountItem item : itemInfo.countInfo.getResult().getHighway().getItems()) {
                    if (item.getCode().equals(JAM_CODE)) {
                        jamCount += item.getCount();
                    } else if (item.getCode().equals(CONGESTION_CODE)) {
                        congestionCount += item.getCount();
                    } else {
                        regulationCount += item.getCount();
                    }
                }
            }
            if (itemInfo.countInfo.getResult().getLocal() != null) {
                for (TrafficAreaCount.CountItem item : itemInfo.countInfo.getResult().getLocal().getItems()) {
                    if (item.getCode().equals(JAM_CODE)) {
                        jamCount += item.getCount();
                    } else if (item.getCode().equals(CONGESTION_CODE)) {
                        congestionCount += item.getCount();
                    } else {
                        regulationCount += item.getCount();
                    }
                }
            }

            setCountView(jamCount, mJamIcon, mJamCountText);
            setCountView(congestionCount, mCongestionIcon, mCongestionCountText);
            setCountView(regulationCount, mRegulationIcon, mRegulationCountText);

            // A row with all three totals at zero shows the "no data" text and stops responding to
            // taps; footer rows return earlier, so they stay clickable.
            if (jamCount == 0 && congestionCount == 0 && regulationCount == 0) {
                mNonData.setVisibility(View.VISIBLE);
                mItemView.setClickable(false);
            } else {
                mNonData.setVisibility(View.GONE);
                mItemView.setClickable(true);
            }
        }
    }

    /**
     * Does nothing until the view exists; onViewCreated calls this again so that a state set
     * earlier is still applied.
     */
    private void updateViews() {
        if (!isViewCreated()) {
            return;
        }
        switch (mState) {
            case CONTENTS_ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                break;
            case LOADING:
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case ERROR:
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                break;
            // SUCCESS, and any state not listed, hides the loading layout and rebuilds the rows
            // from mAreaList.
            case SUCCESS:
            default:
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                mAreaAdapter.addItems(mAreaList, true);
                break;
        }
    }

    /**
     * Can be called before the view is created; the state is kept and applied once the view
     * exists.
     */
    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    /**
     * False both before data is set and after setAreaInfo(null), so callers can tell whether a
     * reload is needed.
     */
    public boolean hasAreaInfo() {
        return mAreaList != null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.trafficroad_page_top_layout, container, false);

        // The value is passed to the adapter constructor.
        int itemBottomSpace = getContext().getResources().getDimensionPixelSize(R.dimen.trafficroad_history_bottom_space);
        mAreaAdapter = new MyAreaCountAdapter(itemBottomSpace);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.trafficroad_page_list);
        // The fixed-size flag lets the RecyclerView skip re-measuring itself when the adapter
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        // layoutManagerの設定.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAreaAdapter);
        // 正常にロードしたときはビューを表示しない。
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.trafficroad_page_loading_layout);
        // Retry only notifies the listener; the page stays in its current state until the owner
        // calls changeState or setAreaInfo.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                // リトライボタンが押されたときはマイエリア一覧の再読込
                mListener.onPageAction(MyAreaTopPage.this, ACTION_SEARCH_RETRY, null);
            }
        });
        // 編集ボタンの表示。
        mFooterButton = (Button) view.findViewById(R.id.trafficroad_page_footer_button);
        mFooterButton.setVisibility(View.VISIBLE);
        mFooterButton.setText(R.string.trafficroad_my_area_edit_button_text);
        mFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPageAction(MyAreaTopPage.this, ACTION_CLICK_EDIT_MY_AREA, null);
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated() {
        // 現在の状態を設定する。
        updateViews();
    }

    /**
     * 保存した状態を復元。
     *
     * @param savedPage 保存したページ。
     */
    public void restore(MyAreaTopPage savedPage) {
        // Only a non-null list is taken over, so a saved page without data leaves this page's
        // state unchanged.
        if (savedPage != null && savedPage.mAreaList != null) {
            setAreaInfo(savedPage.mAreaList);
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Both the save and restore steps hand the RecyclerView to PageSaveStateUtils, so they
        // depend on onCreateView having set mRecyclerView.
        PageSaveStateUtils.restoreState(savedState, mRecyclerView);
    }

    @Override
    protected Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /**
     * A non-null list, even an empty one, moves the page to SUCCESS; null moves it to ERROR, which
     * shows the connection error.
     */
    public void setAreaInfo(ArrayList<MyAreaTopItem> areaInfos) {
        mAreaList = areaInfos;
        if (areaInfos != null) {
            changeState(RoadPageState.SUCCESS);
        } else {
            mAreaList = null;
            changeState(RoadPageState.ERROR);
        }
    }

    /**
     * マイエリア一覧表示に使用するクラス。
     */
    public static class MyAreaTopItem implements Serializable {
        /**
         * True for the "add area" row, which is drawn from the footer part of the row layout and
         * sends ACTION_CLICK_ADD_MY_AREA.
         */
        boolean isFooter;
        TrafficAreaCount countInfo;
        MyTrafficArea myAreaInfo;

        public MyAreaTopItem(boolean isFooter, MyTrafficArea myAreaInfo, TrafficAreaCount countInfo) {
            this.isFooter = isFooter;
            this.myAreaInfo = myAreaInfo;
            this.countInfo = countInfo;
        }
    }
}
