/*
 * Lets the user view, check and act on a list of user data rows, as a base that subclasses fill in
 * with layouts, data, menus and delete-all handling. Rows are loaded off the main thread by an
 * AsyncTaskLoader from getListData and bound to an ImageCheckListAdapter. The screen then shows a
 * loading, no-result or list state. Checking rows by tap or long press starts an ActionMode whose
 * title counts the checked rows, and ending that mode clears every check. saveListStatus stores
 * checked ids and scroll position in the arguments bundle, and each delivered load restores them.
 * When MemberUtils.isTruckPro holds, a toolbar action queues a sync and a broadcast receiver
 * reloads the list as the sync finishes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.content.AsyncTaskLoader;

import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotEditTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotEditTopListener;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;

import logging.AppLog;

/**
 * T is the row item type and E is the response type of the delete-all request. Subclasses supply
 * layout ids, the adapter, data, menus and delete-all handling through the abstract methods below.
 */
public abstract class AbstractUserDataEditListFragment<T, E> extends BaseFragment {

    /**
     * Keys under which saveListStatus writes the checked ids, the first visible position and that
     * row's top offset into the arguments bundle; deliverResult reads them back after every load.
     */
    private static final String KEY_SAVED_CHECKED_ITEM_LIST = "KEY_SAVED_CHECKED_ITEM_LIST";
    private static final String KEY_SAVED_SCROLL_POINT_POSITION = "KEY_SAVED_SCROLL_POINT_POSITION";
    private static final String KEY_SAVED_SCROLL_POINT_Y = "KEY_SAVED_SCROLL_POINT_Y";

    private static final int USER_DATA_DEFAULT_COUNT = 0;

    protected ListView mListView;
    private LoadingLayout mLoadingLayout;

    /**
     * Holds the last delivered result and stays null until the first load delivers. Row positions,
     * after header subtraction, index into it.
     */
    private ArrayList<T> mDataList = null;
    private ImageCheckListAdapter<T> mAdapter = null;
    /**
     * Non-null while the contextual bar is shown. onDestroyActionMode sets it back to null, so
     * updateMenu starts the mode only once per selection.
     */
    private ActionMode mActionMode = null;
    /**
     * Set in onCreateActionMode and read through getCABMenu.
     */
    private Menu mMenu = null;

    /**
     * When true, a plain tap toggles a row's check even while nothing is checked. Only
     * setClickCheckEnabled sets it, and nothing here resets it.
     */
    private boolean mIsClickCheckEnabled = false;
    /**
     * Lets onRemoveView unregister the receiver only when onCreateView actually registered it.
     */
    private boolean mIsSyncCompleteMsgReceiverRegistered = false;
    private GsonRequest<E> mDeleteAllRequest;

    /**
     * Size of the last delivered list, set just before updateMySpotCountView is called.
     */
    protected long mMySpotCount = 0;
    protected MySpotEditTopListener mMySpotEditTopListener;

    /**
     * True from a toolbar sync request until the all-sync callbacks or view removal clear it.
     * While it is true, sync failures show a toast. onSyncFailed leaves it set, so later per-type
     * failures also toast.
     */
    private boolean mRequestSynchronizeByUser = false;

    /**
     * A completed full sync reloads the data manager's user data, marks it updated, refreshes the
     * favorite icon and reloads the list. The list delivery then switches the layout back to
     * Normal. A per-type completion only reloads the data manager.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {
        @Override
        protected void onAllSyncComplete(boolean isFault) {
            mRequestSynchronizeByUser = false;
            getMapActivity().getDataManager().reloadUserData();
            getMapActivity().getDataManager().setUserDataUpdated(true);
            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
            updateListInBackground(null, null);
        }

        @Override
        protected void onAllSyncFailed() {
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            mRequestSynchronizeByUser = false;
            // Leaves the Loading state that syncUserData(true) entered; the list keeps its
            // previous contents.
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(boolean isFault) {
            getMapActivity().getDataManager().reloadUserData();
        }

        @Override
        protected void onSyncFailed() {
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            onChangeLayout(DisplayStatus.Normal);
        }
    };

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must exist because saveListStatus and deliverResult keep the list state in
        // them.
        if (getArguments() == null) {
            this.setArguments(new Bundle());
        }

        // The receiver is registered only for the isTruckPro case with an attached activity.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        IntentFilter MySpotChangeFilter = new IntentFilter("action_my_data_event_intent");
        if (MemberUtils.isTruckPro(getActivity()) && getActivity() != null) {
            ContextCompat.registerReceiver(getActivity(), mSyncCompleteMsgReceiver, MySpotChangeFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            mIsSyncCompleteMsgReceiverRegistered = true;
        } else {
            mIsSyncCompleteMsgReceiverRegistered = false;
        }

        setHasOptionsMenu(true);

        // The subclass's Parameters give the layout to inflate and the ids of the ListView and
        // LoadingLayout inside it.
        Parameters parameters = buildParameters();
        View root = inflater.inflate(parameters.rootLayoutId, container, false);
        mListView = (ListView) root.findViewById(parameters.listViewId);
        mLoadingLayout = (LoadingLayout) root.findViewById(parameters.loadingLayoutId);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Adapter positions exclude header views. For example, with one header, a tap at
                // position 3 maps to mDataList index 2.
                position = position - mListView.getHeaderViewsCount();
                // A row whose id matches the subclass's check icon id is handed to
                // onClickCheckIcon instead of being opened or toggled.
                if (id == getCheckIconId()) {
                    onClickCheckIcon();
                } else {
                    T item = mDataList.get(position);
                    // With nothing checked and click-check off, a tap opens the item through the
                    // subclass. Otherwise it toggles that row's check.
                    if (mAdapter.getCheckedCount() == 0 && !mIsClickCheckEnabled) {
                        onListViewItemEvent((int) id, item);
                    } else {
                        if (view instanceof ImageCheckListItem) {
                            // The adapter can refuse a check for this row; the tap then returns
                            // without updating the menu.
                            if (!mAdapter.isCheckedEnabled(position, (ImageCheckListItem) view)) {
                                return;
                            }
                            ImageCheckListItem item_child = (ImageCheckListItem) view;
                            if (item_child.isChecked()) {
                                item_child.setChecked(false, true);
                                // Saved after each toggle so that a later reload restores the
                                // current checks.
                                saveListStatus();
                            } else {
                                item_child.setChecked(true, true);
                                saveListStatus();
                            }
                        }
                    }
                }
                // Starts, retitles or finishes the action mode to match the new checked count.
                updateMenu();
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press toggles the check whatever the mode, and returning true consumes it
                // so the click listener does not also run.
                position = position - mListView.getHeaderViewsCount();
                if (view instanceof ImageCheckListItem) {
                    if (!mAdapter.isCheckedEnabled(position, (ImageCheckListItem) view)) {
                        return true;
                    }
                    ImageCheckListItem item = (ImageCheckListItem) view;
                    if (item.isChecked()) {
                        item.setChecked(false, true);
                    } else {
                        item.setChecked(true, true);
                    }
                }
                updateMenu();
                return true;
            }
        });

        // The first load starts while the view is built; its delivery creates the adapter and
        // applies any saved state.
        updateListInBackground(null, null);

        // The toolbar is set up only when the subclass gives a positive menu resource. Its item
        // clicks go through onOptionsItemSelected, so toolbar and options menu share handling.
        if (getMainMenuXml() > 0) {
            ToolbarHelper helper = setToolbar(root);
            helper.setTitle(getTitleString());
            Toolbar toolbar = helper.getToolbar();
            toolbar.inflateMenu(getMainMenuXml());
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });

            // The sync action is hidden for the same members for whom no sync receiver is
            // registered.
            if (!MemberUtils.isTruckPro(getActivity())) {
                toolbar.getMenu().findItem(R.id.user_data_action_my_synchronize).setVisible(false);
            }
        }

        mRequestSynchronizeByUser = false;
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Setting the flag first makes failure toasts appear for this user-started sync, and
        // syncUserData(true) shows Loading. The analytics event depends on which edit screen the
        // action handler reports.
        if (item.getItemId() == R.id.user_data_action_my_synchronize) {
            mRequestSynchronizeByUser = true;
            syncUserData(true);
            // UIイベントログ送信
            if (getMapActivity().getUserDataActionHandler().isShowMySpotEdit()) {
                TruckAnalytics.MySpotEditLogger.logReload();
            } else if (getMapActivity().getUserDataActionHandler().isShowSpotHistoryEdit()) {
                TruckAnalytics.SpotHistoryEditAnalytics.logReload();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An in-flight delete-all request is stopped when the fragment pauses.
        if (mDeleteAllRequest != null && mDeleteAllRequest.isRequesting()) {
            mDeleteAllRequest.cancel();
        }
    }

    @Override
    public void onRemoveView() {
        // Saved before the action mode is finished, because its destroy callback clears every
        // check.
        saveListStatus();

        if (mIsSyncCompleteMsgReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
            mIsSyncCompleteMsgReceiverRegistered = false;
        }

        if (mActionMode != null) {
            mActionMode.finish();
        }
        mRequestSynchronizeByUser = false;
        super.onRemoveView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored list state is reset only on a fresh creation. On recreation, the arguments keep
        // restoring the previous checks and scroll position.
        if (savedInstanceState == null && getArguments() != null) {
            getArguments().putSerializable(KEY_SAVED_CHECKED_ITEM_LIST, null);
            getArguments().putInt(KEY_SAVED_SCROLL_POINT_POSITION, 0);
            getArguments().putInt(KEY_SAVED_SCROLL_POINT_Y, 0);
        }
    }

    protected ImageCheckListAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void setOnUpdateMySpotCountListener(MySpotEditTopFragment l) {
        mMySpotEditTopListener = l;
    }

    /**
     * Returns the length of the adapter's checked array, not the number checked, and 0 before any
     * adapter exists.
     */
    public int getAllItemCount() {
        return mAdapter != null ? mAdapter.getCheckedArray().length : 0;
    }

    protected void clearCheckedAll() {
        mAdapter.clearChecked();

        for (int i = 0; i < mListView.getChildCount(); i++) {
            // Rows that are not ImageCheckListItem, such as the footer spacer, are skipped.
            if (mListView.getChildAt(i) instanceof ImageCheckListItem) {
                ImageCheckListItem item = (ImageCheckListItem) mListView.getChildAt(i);
                if (item.isChecked()) {
                    item.setChecked(false, true);
                }
            }
        }
    }

    protected void setCheckedAll() {
        mAdapter.setCheckedAll();

        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (mListView.getChildAt(i) instanceof ImageCheckListItem) {
                ImageCheckListItem item = (ImageCheckListItem) mListView.getChildAt(i);
                if (!item.isChecked()) {
                    item.setChecked(true, true);
                }
            }
        }
    }

    protected void setClickCheckEnabled() {
        mIsClickCheckEnabled = true;
    }

    public int getCheckedItemCount() {
        return mAdapter != null ? mAdapter.getCheckedCount() : 0;
    }

    /**
     * Entries of the checked array are matched to mDataList by index. For example, checked flags
     * at indexes 0 and 2 return the first and third items.
     */
    public ArrayList<T> getCheckedItemList() {
        ArrayList<T> itemList = new ArrayList<>();
        ImageCheckListAdapter.CheckedItemInfo array[] = mAdapter.getCheckedArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i].isChecked) {
                itemList.add(mDataList.get(i));
            }
        }
        return itemList;
    }

    protected Menu getCABMenu() {
        return mMenu;
    }

    public void finishCABMenu() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Does nothing before the first load creates the adapter. The first check starts the mode and
     * forces every contextual item to always show. Each call then sets the title to the count, for
     * example "3". At zero checks the mode is finished.
     */
    public void updateMenu() {
        if (mAdapter != null) {
            if (getCheckedItemCount() > 0) {
                if (mActionMode == null && getActivity() != null) {
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                    // Relies on startActionMode having run onCreateActionMode, which sets mMenu.
                    for (int i = 0; i < getCABMenu().size(); i++) {
                        getCABMenu().getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
                setCABTitle(Integer.toString(getCheckedItemCount()));
            } else {
                if (mActionMode != null) mActionMode.finish();
                setCABTitle("");
            }
        }
    }

    /**
     * The navigation drawer stays locked while the contextual bar is shown and is unlocked when
     * the mode is destroyed.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMapActivity().getActionHandler().drawerLock();
            mode.getMenuInflater().inflate(getCABMenuXml(), menu);
            mMenu = menu;
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onContextActionBarItemClicked(item);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            // However the mode ends, the selection is dropped, both in the adapter and on the rows
            // now attached.
            mAdapter.clearChecked();
            for (int i = 0; i < mListView.getChildCount(); i++) {
                if (mListView.getChildAt(i) instanceof ImageCheckListItem) {
                    ImageCheckListItem item = (ImageCheckListItem) mListView.getChildAt(i);
                    if (item.isChecked()) {
                        item.setChecked(false, true);
                    }
                }
            }
            // Saved so that the next reload does not restore the checks just ended. While the
            // view is removed, the checks onRemoveView saved are kept for its return.
            if (!isRemoving()) {
                saveListStatus();
            }
            if (getMapActivity() != null) {
                getMapActivity().getActionHandler().drawerUnLock();
            }
        }
    };

    // サブクラス側から持ってくる項目
    public static class Parameters {
        /**
         * Resource ids that onCreateView reads: the root layout and the ListView and LoadingLayout
         * ids inside it.
         */
        int rootLayoutId;
        int listViewId;
        int loadingLayoutId;

        public static Parameters build(int rootLayoutId, int listViewId, int loadingLayoutId) {
            Parameters p = new Parameters();
            p.rootLayoutId = rootLayoutId;
            p.listViewId = listViewId;
            p.loadingLayoutId = loadingLayoutId;
            return p;
        }
    }

    protected abstract Parameters buildParameters();

    /**
     * Compared with the row id of each tap to recognize taps on the check icon.
     */
    protected abstract int getCheckIconId();

    protected abstract ImageCheckListAdapter<T> createAdapter(ArrayList<T> dataList);

    protected abstract ArrayList<T> getListData();

    /**
     * Called on every startDeleteAllRequest, so each delete-all uses a new request.
     */
    protected abstract GsonRequest<E> createDeleteAllRequest();

    protected abstract void onClickCheckIcon();

    protected abstract void onListViewItemEvent(int id, T item);

    protected abstract int getCABMenuXml();

    protected abstract int getMainMenuXml();

    @Override
    public abstract String getTitleString();

    protected abstract boolean onContextActionBarItemClicked(MenuItem item);

    protected abstract void updateMySpotCountView();

    /**
     * Returning false, like a null response, makes onComplete show the delete failure toast.
     */
    protected abstract boolean onSuccessDeleteAll(E value);

    /**
     * Types handed to the sync service by syncUserData.
     */
    protected abstract UserDataSearchType[] getUserDataSearchTypes();

    public enum DisplayStatus {
        Loading,
        Normal
    }

    /**
     * Normal needs mAdapter, which deliverResult sets. Normal shows NO_RESULT when the adapter has
     * no rows; the footer is attached to the ListView and is not counted.
     */
    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mListView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case Normal:
                if (mAdapter.getCount() < 1) {
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * マイスポットデータ同期
     */
    public void syncUserData(boolean dataReload) {
        // With dataReload, Loading shows until a sync broadcast switches the layout back.
        if (dataReload) {
            onChangeLayout(DisplayStatus.Loading);
        }
        UserDataSynchronizedService.enqueueTypes(getActivity(), getUserDataSearchTypes());
    }

    /**
     * Each call builds a new loader and starts it with forceLoad, outside any LoaderManager. The
     * before-procedure runs on the background thread just before getListData. Delivery runs on the
     * main thread and does nothing once the fragment is detached.
     */
    public void updateListInBackground(@Nullable final Runnable beforeUpdateProc, @Nullable final Runnable afterUpateProc) {
        if (getActivity() == null) {
            return;
        }
        new AsyncTaskLoader<ArrayList<T>>(getActivity()) {
            @Override
            public ArrayList<T> loadInBackground() {
                if (beforeUpdateProc != null) {
                    beforeUpdateProc.run();
                }
                return getListData();
            }

            @Override
            public void deliverResult(ArrayList<T> result) {
                if (getActivity() == null) {
                    return;
                }

                // The result replaces the whole list, and a new adapter is created for it every
                // time.
                mDataList = result;
                mMySpotCount = mDataList.size();
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                mAdapter = createAdapter(result);

                // The non-selectable spacer footer is added only on the first delivery; later
                // loads find the footer count above zero.
                if (mListView.getFooterViewsCount() <= 0) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View lastSpacerView = inflater.inflate(R.layout.my_spot_list_bottom_item, null);
                    mListView.addFooterView(lastSpacerView, null, false);
                }
                mListView.setFooterDividersEnabled(false);
                mListView.setAdapter(mAdapter);
                mListView.setVisibility(View.VISIBLE);

                // Clears the rows' checks, then restores the checked ids and the scroll offset. A
                // zero position with a zero offset means the top, so no scroll call is made.
                clearCheckedAll();
                if (getArguments() != null) {
                    // The stored list is null after a fresh creation, or when saveListStatus ran
                    // before any adapter existed; both leave the rows unchecked.
                    ArrayList<String> checkedItemIdList = (ArrayList<String>) getArguments().getSerializable(KEY_SAVED_CHECKED_ITEM_LIST);
                    if (checkedItemIdList != null && checkedItemIdList.size() > 0) {
                        mAdapter.setCheckedByIds(checkedItemIdList);
                    }
                    int position = getArguments().getInt(KEY_SAVED_SCROLL_POINT_POSITION, 0);
                    int top = getArguments().getInt(KEY_SAVED_SCROLL_POINT_Y, 0);
                    if (top != 0 || position != 0) {
                        mListView.setSelectionFromTop(position, top);
                        AppLog.debug("deliverResult: setSelectionFromTop() called");
                    }
                }
                mListView.invalidate();

                onChangeLayout(DisplayStatus.Normal);
                // Restored checks restart the action mode here, and an empty restore finishes it.
                updateMenu();
                updateMySpotCountView();
                // Runs on the main thread after every view update above.
                if (afterUpateProc != null) {
                    afterUpateProc.run();
                }
            }
        }.forceLoad();
    }

    /**
     * Saving first makes the reload restore the current scroll and checks rather than older stored
     * values.
     */
    public void updateListWithListPositionSaved(@Nullable Runnable afterupdateProc) {
        // List position を更新
        saveListStatus();
        updateListInBackground(null, afterupdateProc);
    }

    /**
     * Returns null when no adapter exists; a null list stored by saveListStatus restores no
     * checks.
     */
    private ArrayList<String> getCheckedItemIds() {
        if (mAdapter == null) {
            return null;
        }
        ArrayList<String> checkedItemIds = new ArrayList<>();
        ImageCheckListAdapter.CheckedItemInfo array[] = mAdapter.getCheckedArray();
        for (ImageCheckListAdapter.CheckedItemInfo aCheckedArray : array) {
            if (aCheckedArray.isChecked) {
                checkedItemIds.add(aCheckedArray.id);
            }
        }
        return checkedItemIds;
    }

    /**
     * The offset is written only when a row is laid out; otherwise the previous offset stays. For
     * example, first visible position 5 with its top at -40 restores row 5 scrolled 40 pixels up.
     */
    private void saveListStatus() {
        if (getArguments() == null) {
            return;
        }
        getArguments().putSerializable(KEY_SAVED_CHECKED_ITEM_LIST, getCheckedItemIds());
        getArguments().putInt(KEY_SAVED_SCROLL_POINT_POSITION, mListView.getFirstVisiblePosition());
        if (mListView.getChildCount() > 0) {
            getArguments().putInt(KEY_SAVED_SCROLL_POINT_Y, mListView.getChildAt(0).getTop());
        }
    }

    private void setCABTitle(String message) {
        if (mActionMode != null) {
            mActionMode.setTitle(message);
        }
    }

    /**
     * Every failure path and completion returns the layout to Normal, and each is skipped if the
     * activity is gone. onComplete shows the failure toast when the response is null or the
     * subclass rejects it.
     */
    private GsonRequest.GsonListener<E> createDeleteAllListener() {
        return new GsonRequest.GsonListener<E>() {
            @Override
            public void onStartRequest() {
                onChangeLayout(DisplayStatus.Loading);
            }

            @Override
            public void onCancel() {
                if (getActivity() == null) {
                    return;
                }
                onChangeLayout(DisplayStatus.Normal);
                TruckToast.show(getActivity(), R.string.user_data_spot_delete_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }

            @Override
            public void onComplete(E response) {
                if (getActivity() == null) {
                    return;
                }
                if (response == null || !onSuccessDeleteAll(response)) {
                    TruckToast.show(getActivity(), R.string.user_data_spot_delete_fault_message, TruckToast.Duration.LENGTH_SHORT);
                }
                onChangeLayout(DisplayStatus.Normal);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorReason) {
                if (getActivity() == null) {
                    return;
                }
                onChangeLayout(DisplayStatus.Normal);
                TruckToast.show(getActivity(), R.string.user_data_spot_delete_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorReason) {
                if (getActivity() == null) {
                    return;
                }
                onChangeLayout(DisplayStatus.Normal);
                TruckToast.show(getActivity(), R.string.user_data_spot_delete_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
        };
    }

    /**
     * Each call replaces the stored request reference, so onPause can cancel only the latest
     * request.
     */
    protected void startDeleteAllRequest() {
        mDeleteAllRequest = createDeleteAllRequest();
        mDeleteAllRequest.setRequestListener(createDeleteAllListener());
        mDeleteAllRequest.start(getContext());
    }

}
