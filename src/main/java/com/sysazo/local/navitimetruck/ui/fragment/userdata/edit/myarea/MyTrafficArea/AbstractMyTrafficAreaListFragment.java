/*
 * Shows the user's registered traffic areas in a list, leaving the title, edit mode and click
 * handling to subclasses. The rows come from the local user-data DB through a one-off
 * AsyncTaskLoader. A broadcast receiver is registered in onViewCreated and unregistered in
 * onRemoveView, so those two calls must stay paired. A sync chosen from the menu enqueues the sync
 * service and shows the loading view. The receiver's callbacks restore the layout, and after a
 * full sync they reload user data and the list. onChangeLayout decides whether the list, a loading
 * view or a no-result view is shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea;

import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.MemberUtils;

import java.util.ArrayList;

public abstract class AbstractMyTrafficAreaListFragment extends BaseFragment {

    /**
     * Count shown when the loader delivers null.
     */
    private static final int MY_TRAFFIC_AREA_DEFAULT_COUNT = 0;

    private ListView mListView;
    private MyTrafficAreaEditListAdapter mListAdapter;
    private LoadingLayout mLoadingLayout;
    private TextView mListSizeText;
    private int mListSize = MY_TRAFFIC_AREA_DEFAULT_COUNT;
    /**
     * True only from a user-chosen sync until an all-sync result arrives. It gates the failure
     * toasts, so syncs the user did not start fail silently.
     */
    private boolean mRequestSynchronizeByUser = false;
    private DisplayStatus mDisplayStatus;

    protected abstract void onListItemClick(MyTrafficArea myTrafficArea);
    protected abstract void onListFooterClick();
    protected abstract int getTitleResId();
    protected abstract boolean isEditMode();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_traffic_area_edit_top_fragment, container, false);

        mListView = (ListView) view.findViewById(R.id.my_traffic_area_list_view);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.my_traffic_area_loading_view);

        // The adapter starts empty and is filled by updateListData.
        mListAdapter = new MyTrafficAreaEditListAdapter(getContext(), new ArrayList<MyTrafficArea>(), isEditMode());
        // The add footer is inflated every time but attached only in edit mode. Being a footer, it
        // sits after the rows, so row positions match adapter indexes.
        final View listFooterView = inflater.inflate(R.layout.my_traffic_area_edit_list_add_item, null);
        if (isEditMode() == true) {
            mListView.addFooterView(listFooterView);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The footer is recognised by its view id; any other position is looked up in the
                // adapter.
                if (view.getId() == R.id.my_traffic_area_edit_list_add_item_id) {
                    onListFooterClick();
                } else {
                    onListItemClick(mListAdapter.getItem(position));
                }
            }
        });
        mListView.setAdapter(mListAdapter);

        final TextView listSizeMax = (TextView) view.findViewById(R.id.my_footer_item_count_max);
        // The maximum shown is the literal 4 passed into the count format string.
        listSizeMax.setText(getString(R.string.user_data_registrable_total_count, 4));
        mListSizeText = (TextView) view.findViewById(R.id.my_footer_item_count);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 同期中メッセージのブロードキャストを受信登録する
        final IntentFilter filter = new IntentFilter("action_my_data_event_intent");
        // Registered against the activity as not exported; onRemoveView unregisters this same
        // receiver instance.
        ContextCompat.registerReceiver(getActivity(), mSyncCompleteMsgReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(getTitleResId());
        toolbarHelper.getToolbar().inflateMenu(R.menu.menu_my_traffic_area_edit_top);
        // The edit action is hidden on the edit-mode screen itself.
        toolbarHelper.getToolbar().getMenu().findItem(R.id.my_traffic_area_list_action_edit).setVisible(!isEditMode());
        toolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        // リストを更新
        updateListData(null);

        // Clears any flag left over from before the view was recreated.
        mRequestSynchronizeByUser = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets first chance at the item; only unhandled ids reach the switch.
        if(super.onOptionsItemSelected(item) == true){
            return true;
        }
        switch (item.getItemId()) {
            case R.id.my_traffic_area_list_action_edit:
                if (getMapActivity() != null) {
                    getMapActivity().getUserDataActionHandler().showMyTrafficAreaEditTop();
                }
                return true;
            case R.id.user_data_action_my_synchronize:
                // The flag is set before enqueuing so that a failure callback arriving later can
                // show its toast.
                mRequestSynchronizeByUser = true;
                UserDataSynchronizedService.enqueueTypes(getActivity(), UserDataSearchType.MY_TRAFFIC_AREA);
                onChangeLayout(DisplayStatus.Loading);
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();

        // 同期中メッセージのブロードキャストの登録を解除する
        getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);

        mRequestSynchronizeByUser = false;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    protected void onChangeLayout(@NonNull DisplayStatus status) {
        mDisplayStatus = status;
        switch (status) {
            case Normal:
                // Shows no result when the user is not a Truck Pro member, or when the list is
                // empty outside edit mode. Example: a Pro member in edit mode with 0 areas still
                // sees the list, holding just the add footer.
                if (!MemberUtils.isTruckPro(getActivity()) || (mListAdapter.getCount() < 1 && !isEditMode())) {
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case Loading:
                mListView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
        }
    }

    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {

        @Override
        protected void onSyncFailed() {
            // Unlike onAllSyncFailed, this leaves the flag set; only the all-sync callbacks clear
            // it.
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(final boolean isSearchWorked) {
            // Only reloads the data manager's user data; the list and layout wait for
            // onAllSyncComplete.
            getMapActivity().getDataManager().reloadUserData();
        }

        @Override
        protected void onAllSyncFailed() {
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            mRequestSynchronizeByUser = false;
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onAllSyncComplete(final boolean isSearchWorked) {
            mRequestSynchronizeByUser = false;

            // User data is reloaded and marked updated before the list is re-read, so the DB query
            // below sees the synced rows.
            getMapActivity().getDataManager().reloadUserData();
            getMapActivity().getDataManager().setUserDataUpdated(true);

            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();

            onChangeLayout(DisplayStatus.Normal);
            updateListData(null);
        }
    };

    /**
     * A null status means Normal once loaded; every call here passes null.
     */
    private void updateListData(final DisplayStatus status) {
        onChangeLayout(DisplayStatus.Loading);
        // Started with forceLoad rather than through a LoaderManager, so each call runs a fresh
        // query. deliverResult runs on the main thread, which allows the adapter and views to be
        // touched there.
        final AsyncTaskLoader<ArrayList<MyTrafficArea>> loader = new AsyncTaskLoader<ArrayList<MyTrafficArea>>(getContext()) {
            @Override
            public ArrayList<MyTrafficArea> loadInBackground() {
                return UserDataDBAccessor.getInstance(getContext()).getTrafficAreas();
            }

            @Override
            public void deliverResult(ArrayList<MyTrafficArea> data) {
                if (data != null) {
                    mListAdapter.clear();
                    mListAdapter.addAll(data);
                    mListAdapter.notifyDataSetChanged();
                    // A null result keeps the previous rows in the adapter and only resets the
                    // count to zero.
                    mListSize = data.size();
                } else {
                    mListSize = MY_TRAFFIC_AREA_DEFAULT_COUNT;
                }
                if (status == null) {
                    onChangeLayout(DisplayStatus.Normal);
                } else {
                    onChangeLayout(status);
                }
                // Updated on every delivery, so a null result shows 0.
                mListSizeText.setText(String.valueOf(mListSize));
            }
        };
        loader.forceLoad();
    }

    /**
     * Only two states are used: Loading hides the list behind a spinner, and Normal lets
     * onChangeLayout choose between the list and the no-result view.
     */
    private enum DisplayStatus {
        Loading,
        Normal;
    }
}
