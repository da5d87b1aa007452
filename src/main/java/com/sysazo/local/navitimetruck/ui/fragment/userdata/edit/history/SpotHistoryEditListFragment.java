/*
 * Lists stored spot history entries so they can be checked and deleted, relying on the inherited
 * edit-list machinery for loading, checking and menus. Entries come from the local user-data
 * database. The delete button opens a confirmation dialog, and its request code picks the path:
 * each checked entry is deleted locally one by one, or, when every entry is checked, a server
 * delete-all request is sent and its success clears the local history. Each check tap refreshes
 * the options and contextual action bar menus, so select-all and clear-all swap once the checked
 * count reaches the total.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.data.gson.userdata.SpotHistoryDeleteAllResult;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.url.builder.SpotHistoryDeleteAllUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;

public class SpotHistoryEditListFragment extends AbstractUserDataEditListFragment<SpotHistory, SpotHistoryDeleteAllResult> {

    /**
     * Request codes that tell onClickDialogFragment which confirmation dialog was answered.
     */
    private static final int DIALOG_REQUEST_DELETE_SPOT_CODE = 1;
    private static final int DIALOG_REQUEST_DELETE_ALL_SPOT = 2;
    public static final String TAG = "SpotHistoryEditListFragment";
    public static final String JAPANESE_TAG = "地点履歴編集（削除）リスト表示画面";

    private View mDeleteButton;
    private View mSpotHistoryListView;
    private View mSpotHistoryLoadingLayout;

    public static SpotHistoryEditListFragment newInstance() {
        Bundle bundle = new Bundle();

        SpotHistoryEditListFragment fragment = new SpotHistoryEditListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected AbstractUserDataEditListFragment.Parameters buildParameters() {
        return AbstractUserDataEditListFragment.Parameters.build(R.layout.spot_history_list_fragment,
                R.id.spot_history_list_view, R.id.spot_history_loading_view);
    }

    @Override
    protected GsonRequest<SpotHistoryDeleteAllResult> createDeleteAllRequest() {
        String url = new SpotHistoryDeleteAllUrlBuilder(getActivity()).buildUrl();
        return GsonRequest.createGetInstance(getActivity(), url, SpotHistoryDeleteAllResult.class);
    }

    @Override
    protected ArrayList<SpotHistory> getListData() {
        return UserDataDBAccessor.getInstance(getActivity()).getSpotHistories();
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.user_data_my_spot_history_edit_title);
    }

    @Override
    protected UserDataSearchType[] getUserDataSearchTypes() {
        return new UserDataSearchType[]{UserDataSearchType.SPOT_HISTORY};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClickCheckIcon() {
        // Keeps the delete button disabled while nothing is checked.
        mDeleteButton.setEnabled(getCheckedItemCount() > 0);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int buttonType) {
        if (requestCode == DIALOG_REQUEST_DELETE_SPOT_CODE) {
            if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                // Only the positive button acts; the deletion runs through updateListInBackground,
                // calling deleteMySpotById with the recordId of each checked entry.
                updateListInBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (SpotHistory item : getCheckedItemList()) {
                            UserDataDBAccessor.getInstance(getActivity()).deleteMySpotById(item.recordId);
                        }
                    }
                }, null);
            }
        } else if (requestCode == DIALOG_REQUEST_DELETE_ALL_SPOT) {
            if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                startDeleteAllRequest();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the theme's action bar height after a configuration change and pads the top of
        // the list and loading views by it, so both start below the action bar. The TypedArray is
        // recycled right after reading, and a missing attribute gives zero padding.
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        final int actionbarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        mSpotHistoryListView.setPadding(0, actionbarSize, 0, 0);
        mSpotHistoryLoadingLayout.setPadding(0, actionbarSize, 0, 0);
    }

    @Override
    public boolean onContextActionBarItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            // Contextual bar actions check or uncheck every entry, then refresh both menus so the
            // select-all and clear-all items swap.
            case R.id.cab_action_spot_history_clear_all:
                clearCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            case R.id.cab_action_spot_history_select_all:
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setClickCheckEnabled();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance to handle the menu item; only items it leaves
        // unhandled reach the select-all case.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_spot_history_select_all:
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDeleteButton = view.findViewById(R.id.spot_history_delete_button);
        mDeleteButton.setOnClickListener(v -> deleteSpotHistory());
        // Sets the initial enabled state from the checked count before any check tap reaches
        // onClickCheckIcon.
        mDeleteButton.setEnabled(getCheckedItemCount() > 0);

        mSpotHistoryListView = view.findViewById(R.id.spot_history_list_view);
        mSpotHistoryLoadingLayout = view.findViewById(R.id.spot_history_loading_view);
    }

    @Override
    protected void updateMySpotCountView() {
    }

    @Override
    public void updateMenu() {
        super.updateMenu();
        if (getCABMenu() != null) {
            updateCABMenu();
        }
    }

    @Override
    protected SpotHistoryEditListAdapter createAdapter(ArrayList<SpotHistory> orgList) {
        // Passes zero as the action icon, so rows on this screen show no action button.
        return new SpotHistoryEditListAdapter(getActivity(), orgList, 0);
    }

    @Override
    protected void onListViewItemEvent(int viewId, SpotHistory data) {
        switch (viewId) {
            // Only taps on the check icon refresh the menus; other view ids are ignored.
            case R.id.checked_image_id:
                updateMenu();
                updateCABMenu();
                break;
        }
    }

    @Override
    protected boolean onSuccessDeleteAll(SpotHistoryDeleteAllResult result) {
        // Returns true and clears the local spot history in the background only when the server
        // reports that delete-all succeeded; otherwise it returns false and leaves the local data
        // untouched.
        if (result.getResult().isDeleteAllSpotHistoryResult()) {
            updateListInBackground(new Runnable() {
                @Override
                public void run() {
                    UserDataDBAccessor.getInstance(getActivity()).clearSpotHistories();
                }
            }, null);
            return true;
        }
        return false;
    }

    private void deleteSpotHistory() {
        // Chooses the dialog by comparing counts. With 5 entries, checking 3 asks to delete those
        // three locally, while checking all 5 asks to delete everything, which goes through the
        // server request.
        if (getCheckedItemCount() == getAllItemCount()) {
            final AlertDialogFragment dialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.user_data_my_spot_delete_all_message)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create();
            showDialogFragment(dialog, DIALOG_REQUEST_DELETE_ALL_SPOT);
        } else {
            final AlertDialogFragment dialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.user_data_my_spot_delete_message)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create();
            showDialogFragment(dialog, DIALOG_REQUEST_DELETE_SPOT_CODE);
        }
    }

    private void updateCABMenu() {
        // There is nothing to update when no contextual menu is present.
        if (getCABMenu() == null) {
            return;
        }

        // When every entry is checked, select-all is hidden and clear-all is shown; otherwise the
        // reverse applies, so 4 of 5 checked shows select-all.
        if (getCheckedItemCount() == getAllItemCount()) {
            getCABMenu().findItem(R.id.cab_action_spot_history_select_all).setVisible(false);
            getCABMenu().findItem(R.id.cab_action_spot_history_clear_all).setVisible(true);
        } else {
            getCABMenu().findItem(R.id.cab_action_spot_history_select_all).setVisible(true);
            getCABMenu().findItem(R.id.cab_action_spot_history_clear_all).setVisible(false);
        }
    }

    @Override
    public int getCABMenuXml() {
        return R.menu.menu_spot_history_list_cab;
    }

    @Override
    protected int getCheckIconId() {
        return R.id.checked_image_id;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected int getMainMenuXml() {
        return R.menu.menu_spot_history_list;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
