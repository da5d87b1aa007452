/*
 * Builds the scrolling content of the spot search top screen as a RecyclerView. The rows are one
 * shared menu row and a history heading, followed by a history section for members or a premium
 * prompt for everyone else. viewCreated must run first, because it creates the handler, fragment,
 * activity and adapter that every later path uses. For members a Loading row is placed first;
 * binding it reads spot histories in the background, and setHistoryItem replaces it with up to 20
 * history rows plus a show-all row. Tapping show-all reloads the histories and appends the
 * held-back entries, and all row taps go to the OnTopItemClickListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.top;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.AccountManageUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotSimpleItemViewHolder;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.util.MemberUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotSearchTopViewManager {
    /**
     * Number of history rows shown before a show-all row is offered; entries at index 20 and
     * beyond are held back until that row is tapped.
     */
    private static final int FIRST_VIEW_SHOWN_CELL_COUNT = 20;

    /**
     * Callbacks the host supplies through setOnTopItemClickListener; history rows and the premium
     * prompt call it without a null check, so it must be set before those rows can be tapped.
     */
    public interface OnTopItemClickListener {
        /**
         * トップメニュー項目を選択した場合
         * @param type メニュータイプ
         * @param data このメソッドを呼び出す時点で設定されていることを想定しているデータ
         */
        public void onClickTopMenu(SpotSearchTopMenuType type, Serializable data);

        /**
         * 検索履歴項目を選択した場合
         */
        public void onClickHistory(SpotHistory history);
        /**
         * 検索履歴をクイックアクションした場合
         */
        public void onQuickActionHistory(SpotHistory history);

        /**
         * 有料会員ページを表示する
         */
        public void showMemberPage(String from);
    }

    /**
     * Row kinds of the list; the adapter uses each constant's ordinal as the RecyclerView view
     * type, so getItemViewType and onCreateViewHolder stay in step as long as both go through
     * ordinal().
     */
    public enum ViewType {
        TopMenu,
        HistoryTitle,
        History,
        NoHistory,
        HistoryForFree,
        Loading,
        AllShowedHistory
    }

    /**
     * One list row: its kind plus an optional payload. The payload is a SpotHistory for History
     * rows and for the show-all row, where it is the first held-back entry, and null for every
     * other row.
     */
    public static class ContentsItem {
        final ViewType mViewType;
        final Object mData;

        public ContentsItem(ViewType viewType, Object data) {
            mViewType = viewType;
            mData = data;
        }
    }

    /**
     * Base for every row holder; keeps the manager so holders can reach its listener, activity and
     * adapter.
     */
    public static abstract class AbsViewHolder extends RecyclerView.ViewHolder {
        protected final SpotSearchTopViewManager mManager;
        final View mItemView;

        public AbsViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(itemView);
            mManager = manager;
            mItemView = itemView;
        }

        /**
         * Default no-op; the adapter calls it on bind only for the menu row and the Loading row.
         */
        protected void updateItem() {}
        /**
         * True only for the top menu holder, which lets the adapter recognise the shared menu row
         * when binding.
         */
        protected abstract boolean isMainMenu();
    }

    /**
     * Adapter over an ordered list of ContentsItem rows; list changes go through addItem, addItems
     * and deleteItems so the matching notify call is raised with the right positions.
     */
    public static class ContentsAdapter extends RecyclerView.Adapter<AbsViewHolder> {
        final ArrayList<ContentsItem> mItemList = new ArrayList<ContentsItem>();

        /**
         * The single menu holder, built by the manager and handed back for every TopMenu view type
         * request instead of inflating a new one.
         */
        final AbsViewHolder mTopMenu;
        final SpotSearchTopViewManager mManager;
        /**
         * Created lazily from the first parent passed to onCreateViewHolder and reused afterwards.
         */
        LayoutInflater mInflater;

        public ContentsAdapter(SpotSearchTopViewManager manager, AbsViewHolder topMenu) {
            mManager = manager;
            mTopMenu = topMenu;
        }

        public void addItem(ContentsItem item, boolean notify) {
            if (item == null) {
                return;
            }
            // The size before adding is the new row's position, e.g. a list of 2 rows inserts at
            // position 2; an exception from the notify call is dropped, leaving the item in the
            // list without notification.
            final int itemCount = mItemList.size();
            mItemList.add(item);
            if (notify) {
                try {
                    notifyItemInserted(itemCount);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Null or empty input is ignored; otherwise the block goes at the old end, e.g. 3 existing
         * rows plus 20 new ones notify the range starting at 3 with count 20.
         */
        void addItems(ArrayList<ContentsItem> items, boolean notify) {
            if (items == null || items.isEmpty()) {
                return;
            }
            final int itemCount = mItemList.size();
            mItemList.addAll(items);
            if (notify) {
                try {
                    notifyItemRangeInserted(itemCount, items.size());
                } catch (Exception e) {

                }
            }
        }

        void deleteItems(ViewType viewType) {
            if (mItemList.isEmpty() || viewType == null) {
                return;
            }
            // Walks from the end so removing position i never shifts the positions still to be
            // visited, and each notifyItemRemoved(i) reports the row's index at the moment it is
            // removed.
            for (int i = mItemList.size() - 1; i >= 0; i--) {
                ContentsItem item = mItemList.get(i);
                if (item.mViewType == viewType) {
                    mItemList.remove(i);
                    try {
                        notifyItemRemoved(i);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).mViewType.ordinal();
        }

        /**
         * No bounds check; an out-of-range position throws from ArrayList.get.
         */
        ContentsItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        /**
         * Raises a change for every row of the given kind so RecyclerView rebinds it;
         * onConfigurationChanged uses this for the menu row.
         */
        void updateItem(ViewType viewType) {
            if (mItemList.isEmpty() || viewType == null) {
                return;
            }
            final int itemCount = mItemList.size();
            for (int i = 0; i < itemCount; i++) {
                ContentsItem item = mItemList.get(i);
                if (item.mViewType == viewType) {
                    try {
                        notifyItemChanged(i);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(AbsViewHolder holder, int position) {
            final ContentsItem item = getItem(position);
            // History rows are told whether they are the last row so they can add bottom spacing;
            // the menu and Loading rows get updateItem, and other rows need nothing on bind.
            if (holder instanceof HistoryViewHolder) {
                HistoryViewHolder hViewHolder = (HistoryViewHolder) holder;
                hViewHolder.setItem(item, position == mItemList.size() - 1);
            } else {
                if (holder.isMainMenu()) {
                    // The shared instance is rebound, which rebuilds the whole menu layout each
                    // time the row is bound.
                    mTopMenu.updateItem();
                } else if (holder instanceof LoadingViewHolder) {
                    // Starts the history load the first time this Loading holder is bound.
                    LoadingViewHolder.class.cast(holder).updateItem();
                }
            }
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            // Each view type inflates its own layout, except TopMenu, which returns the prebuilt
            // shared holder; an unknown type returns null.
            if (viewType == ViewType.TopMenu.ordinal()) {
                return mTopMenu;
            } else if (viewType == ViewType.HistoryTitle.ordinal()) {
                TextView title = (TextView) mInflater.inflate(R.layout.spot_search_widget_title_l2_item, parent, false);
                title.setText(R.string.spot_search_top_history_title);
                return new TitleViewHolder(mManager, title);
            } else if (viewType == ViewType.History.ordinal()) {
                View h = mInflater.inflate(R.layout.spot_search_widget_spot_simple_item, parent, false);
                return new HistoryViewHolder(mManager, h);
            } else if (viewType == ViewType.NoHistory.ordinal()) {
                View nh = mInflater.inflate(R.layout.spot_search_widget_no_history_item, parent, false);
                return new NoHistoryViewHolder(mManager, nh);
            } else if (viewType == ViewType.HistoryForFree.ordinal()) {
                View hf = mInflater.inflate(R.layout.spot_search_widget_history_for_free_item, parent, false);
                return new HistoryForFreeViewHolder(mManager, hf);
            } else if (viewType == ViewType.Loading.ordinal()) {
                View ld = mInflater.inflate(R.layout.spot_search_widget_loading_item, parent, false);
                return new LoadingViewHolder(mManager, ld);
            } else if (viewType == ViewType.AllShowedHistory.ordinal()) {
                View view = mInflater.inflate(R.layout.spot_search_widget_all_showed_history_item, parent, false);
                return new AllShowedHistoryViewHolder(mManager, view);
            }
            return null;
        }

    }

    private static class TitleViewHolder extends AbsViewHolder {
        TitleViewHolder(SpotSearchTopViewManager manager, TextView itemView) {
            super(manager, itemView);
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }

    /**
     * Shows one history entry, with the whole row and a separate action button as two click
     * targets.
     */
    private static class HistoryViewHolder extends AbsViewHolder
            implements View.OnClickListener {

        final SpotSimpleItemViewHolder mViewHolder;
        final View mActionBtn;
        final int mBottomSpace;
        /**
         * The ContentsItem bound last, read back in onClick to find which history was tapped.
         */
        Object mCurrentItem;

        HistoryViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(manager, itemView);
            mViewHolder = new SpotSimpleItemViewHolder(itemView);
            itemView.setOnClickListener(this);
            mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
            mActionBtn.setOnClickListener(this);
            mBottomSpace = itemView.getResources().getDimensionPixelSize(R.dimen.spot_search_top_bottom_space);
        }

        void setItem(ContentsItem item, boolean isLastCell) {
            mCurrentItem = item;
            SpotHistory data = (SpotHistory) item.mData;
            mViewHolder.set(data.name, isLastCell);

            // Holders are recycled, so the margin is set on every bind: the last row gets the
            // bottom space dimension and every other row is reset to 0.
            final ViewGroup.LayoutParams params = mItemView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                final int bottomMargin = isLastCell ? mBottomSpace : 0;
                ViewGroup.MarginLayoutParams.class.cast(params).bottomMargin = bottomMargin;
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the row opens the history entry, and a tap on the action button requests
            // the quick action for it.
            SpotHistory history = (SpotHistory) (((ContentsItem) mCurrentItem).mData);
            if (v == itemView) {
                mManager.mListener.onClickHistory(history);
            } else if (v == mActionBtn) {
                mManager.mListener.onQuickActionHistory(history);
            }
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }

    /**
     * Shown when a member has no spot histories; the layout is put in its no-result state once, at
     * creation.
     */
    private static class NoHistoryViewHolder extends AbsViewHolder {
        NoHistoryViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(manager, itemView);
            LoadingLayout layout = (LoadingLayout) itemView.findViewById(R.id.spot_search_widget_no_history_item_layout);
            layout.changeState(LoadingLayout.State.NO_RESULT);
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }

    /**
     * Shown to non-members in place of histories. It restyles the no-result message and
     * sub-message, and its click area opens the premium member page with the spot-history origin
     * name.
     */
    private static class HistoryForFreeViewHolder extends AbsViewHolder {
        HistoryForFreeViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(manager, itemView);
            LoadingLayout layout = (LoadingLayout) itemView.findViewById(R.id.spot_search_widget_history_for_free_item_layout);
            layout.changeState(LoadingLayout.State.NO_RESULT);
            layout.setNoResultMessage(Typeface.DEFAULT_BOLD,
                    itemView.getResources().getDimension(R.dimen.design_text_size_small),
                    ContextCompat.getColor(itemView.getContext(), R.color.primary_text_light),
                    1f);
            layout.setNoDataSubMessageStyle(Typeface.DEFAULT_BOLD,
                    itemView.getResources().getDimension(R.dimen.design_text_size_small),
                    ContextCompat.getColor(itemView.getContext(), R.color.point_orange),
                    ContextCompat.getDrawable(itemView.getContext(), R.drawable.selector_orange_stroke_oval));
            int horizontalPadding = itemView.getResources().getDimensionPixelSize(R.dimen.no_data_layout_subtext_horizontal_padding);
            int verticalPadding = itemView.getResources().getDimensionPixelSize(R.dimen.no_data_layout_subtext_vertical_padding);
            layout.setNoDataSubMessagePadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            layout.setNoDataFooterButtonSpaceVisibility(false);
            itemView.findViewById(R.id.spot_search_widget_history_for_free_item_click_area)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 有料プレミアムに誘導
                            mManager.mListener.showMemberPage(AccountManageUrlBuilder.From.SPOT_SEARCH_SPOT_HISTORY.getName());
                        }
                    });
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }

    /**
     * Placeholder row for members; binding it loads histories in the background and hands them to
     * setHistoryItem, which removes this row.
     */
    private static class LoadingViewHolder extends AbsViewHolder {
        /**
         * Per-holder flag, so repeated binds of the same holder start only one load.
         */
        private boolean isLoadData = false;

        LoadingViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(manager, itemView);
        }

        @Override
        protected void updateItem() {
            if (isLoadData) return;
            isLoadData = true;
            new AsyncTaskLoader<ArrayList<SpotHistory>>(mManager.mActivity) {
                @Override
                public ArrayList<SpotHistory> loadInBackground() {
                    // The fragment may be gone by the time the loader runs or delivers, so both
                    // steps check isEnabled and return null or nothing.
                    if (!mManager.isEnabled()) return null;
                    return UserDataDBAccessor.getInstance(mManager.mActivity).getSpotHistories();
                }

                @Override
                public void deliverResult(ArrayList<SpotHistory> data) {
                    if (!mManager.isEnabled()) return;
                    mManager.setHistoryItem(data);
                }
            }.forceLoad();
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }

    /**
     * Row that stands in for history entries beyond the first 20; tapping it loads every history
     * and appends the ones held back.
     */
    private static class AllShowedHistoryViewHolder extends AbsViewHolder {
        private boolean isLoadData = false;

        AllShowedHistoryViewHolder(SpotSearchTopViewManager manager, View itemView) {
            super(manager, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops a second tap on the same holder from starting another load.
                    if (isLoadData) return;
                    isLoadData = true;
                    mManager.isShowedAllHistory = true;
                    // The flag is set before the reload so that setHistoryItem removes this row
                    // and adds every remaining entry as a plain History row.
                    mManager.mAdapter.notifyDataSetChanged();
                    new AsyncTaskLoader<ArrayList<SpotHistory>>(mManager.mActivity) {
                        @Override
                        public ArrayList<SpotHistory> loadInBackground() {
                            if (!mManager.isEnabled()) return null;
                            return UserDataDBAccessor.getInstance(mManager.mActivity).getSpotHistories();
                        }

                        @Override
                        public void deliverResult(ArrayList<SpotHistory> histories) {
                            if (!mManager.isEnabled()) return;
                            mManager.isShowedAllHistory = true;
                            ArrayList<SpotHistory> rest = new ArrayList<SpotHistory>();
                            // Keeps only entries from index 20 on, since the first 20 are already
                            // shown; e.g. 25 histories give 5 rows appended after the existing
                            // ones.
                            if (histories != null && histories.size() > FIRST_VIEW_SHOWN_CELL_COUNT) {
                                rest.addAll(histories.subList(FIRST_VIEW_SHOWN_CELL_COUNT, histories.size()));
                            }
                            mManager.setHistoryItem(rest);
                        }
                    }.forceLoad();
                }
            });
        }

        @Override
        protected boolean isMainMenu() {
            return false;
        }
    }


    /**
     * Receives menu, history and premium-page events; set through setOnTopItemClickListener.
     */
    protected OnTopItemClickListener mListener;
    protected ContentsAdapter mAdapter;
    /**
     * Decided once in viewCreated from MemberUtils.isTruckPro; it chooses between loading
     * histories and showing the premium prompt.
     */
    protected boolean mIsMember;
    /**
     * Fetched only for members, so it stays null for non-members and the menu then marks the
     * office as unregistered.
     */
    protected MyOffice mMyOffice;
    protected Activity mActivity;
    protected Fragment mFragment;
    /**
     * Bound to the main looper so the adapter changes in setHistoryItem run on the main thread.
     */
    protected Handler mHandler;
    protected SpotSearchOptions mOptions;
    protected boolean mIsStartPoint = false;

    /**
     * Once true, setHistoryItem stops capping the list at 20 and removes the show-all row; nothing
     * in this manager sets it back to false.
     */
    private boolean isShowedAllHistory = false;

    public SpotSearchTopViewManager(SpotSearchOptions options) {
        mOptions = options;
    }

    protected SpotSearchOptions getSpotSearchOptions() {
        return mOptions;
    }

    public void setOnTopItemClickListener(OnTopItemClickListener l) {
        mListener = l;
    }

    public OnTopItemClickListener getOnTopItemClickListener() {
        return mListener;
    }

    public void setIsStartPoint(boolean value) {
        mIsStartPoint = value;
    }

    protected boolean isStartPoint() {
        return mIsStartPoint;
    }

    public MyOffice getMyOffice() {
        return mMyOffice;
    }

    /**
     * Creates the shared state and the list, so it must run before any other use. The menu is
     * inflated with rootView as parent only for layout parameters: it is not attached, and
     * rootView must be a ViewGroup. For members the activity must implement IMapActivity.
     */
    protected void viewCreated(Fragment fragment, View rootView) {
        mHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mActivity = fragment.getActivity();

        mIsMember = MemberUtils.isTruckPro(mActivity);
        if (mIsMember) {
            mMyOffice = ((IMapActivity) mActivity).getDataManager().getOffice();
        }
        AbsViewHolder top = new TopMenuViewHolder(this,
                LayoutInflater.from(fragment.getContext()).inflate(R.layout.spot_search_top_contents_item_menu_base, (ViewGroup) rootView, false));
        mAdapter = new ContentsAdapter(this, top);
        // Rows are added without notification because the adapter is not yet attached; the order
        // is menu, heading, then Loading for members or the premium prompt for others.
        mAdapter.addItem(new ContentsItem(ViewType.TopMenu, null), false);
        mAdapter.addItem(new ContentsItem(ViewType.HistoryTitle, null), false);
        if (mIsMember) {
            mAdapter.addItem(new ContentsItem(ViewType.Loading, null), false);
        } else {
            mAdapter.addItem(new ContentsItem(ViewType.HistoryForFree, null), false);
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.spot_search_top_contents_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests a rebind of the menu row, which inflates its layout again under the new
     * configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mAdapter != null) {
            mAdapter.updateItem(ViewType.TopMenu);
        }
    }

    /**
     * Called from the loaders' deliverResult. The work is posted to mHandler and checks isEnabled
     * again, because the fragment may have gone before the post runs.
     */
    private void setHistoryItem(final ArrayList<SpotHistory> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) return;
                // Loadingは消す
                mAdapter.deleteItems(ViewType.Loading);
                // 全件表示は消す
                if (isShowedAllHistory) {
                    mAdapter.deleteItems(ViewType.AllShowedHistory);
                }
                // A null or empty list adds a single NoHistory row.
                if (list == null || list.size() == 0) {
                    // 履歴なし
                    mAdapter.addItem(new ContentsItem(ViewType.NoHistory, null), true);
                } else {
                    ArrayList<ContentsItem> items = new ArrayList<ContentsItem>();
                    // 履歴あり
                    for (SpotHistory s : list) {
                        // Rows are built in list order. Unless all are shown, the entry at index
                        // 20 becomes the show-all row and the loop stops, e.g. 25 histories give
                        // 20 History rows and one AllShowedHistory row.
                        if (list.indexOf(s) >= FIRST_VIEW_SHOWN_CELL_COUNT && !isShowedAllHistory) {
                            // 最初に表示される件数以降で、まだ全件表示されていない
                            items.add(new ContentsItem(ViewType.AllShowedHistory, s));
                            break;
                        } else {
                            items.add(new ContentsItem(ViewType.History, s));
                        }
                    }
                    mAdapter.addItems(items, true);
                }
            }
        });
    }

    /**
     * True while the fragment is set, is not being removed, and is still attached to an activity.
     */
    private boolean isEnabled() {
        return mFragment != null && !mFragment.isRemoving() && mFragment.getActivity() != null;
    }
}
