/*
 * Lists the user's MyFolder records from the local user-data database so the user can check,
 * rename, delete or reorder them. One itemList feeds two views. A ListView with
 * MyFolderListAdapter shows the EDIT mode with check icons. A RecyclerView with
 * MyFolderListSortAdapter and its ItemTouchHelper shows the FOLDER_SWAP mode for dragging.
 * changeDisplayStatus switches which view is visible and carries the scroll position across.
 * Delete and rename confirmations come back through onClickDialogFragment, which updates the
 * database through updateListInBackground and then either sends the MySpot delete-all request or
 * syncs user data. swappableRecyclerView is lateinit and is set in onViewCreated, so any earlier
 * use of it throws.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.data.gson.userdata.MySpotDeleteAllResult
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.builder.MySpotDeleteAllUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditListFragment
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter
import com.sysazo.net.okhttp.GsonRequest

class MyFolderEditListFragment : AbstractUserDataEditListFragment<MyFolder, MySpotDeleteAllResult>() {
    /**
     * 表示状態
     */
    enum class DisplayStatus {
        /**
         * 編集(チェックボックス表示)
         */
        EDIT,

        /**
         * フォルダの並び替え
         */
        FOLDER_SWAP,
    }

    /**
     * 表示状態
     */
    var displayStatus: DisplayStatus = DisplayStatus.EDIT
        /**
         * Only changeDisplayStatus writes this, so the field always matches which list is visible.
         */
        private set

    private lateinit var swappableRecyclerView: RecyclerView
    private var sortAdapter: MyFolderListSortAdapter? = null
    /**
     * First visible index and pixel offset saved from the sort list and applied to the ListView on
     * return to EDIT. Both start at 0, so a return with nothing saved scrolls the ListView to the
     * top.
     */
    private var sortListPosition: Int = 0
    private var sortListPositionOffset: Int = 0

    /**
     * 表示状態を変更する
     */
    private fun changeDisplayStatus(displayStatus: DisplayStatus) {
        // Stored before the views change, so a createAdapter call after this builds
        // MyFolderListAdapter with the new mode.
        this.displayStatus = displayStatus
        when (displayStatus) {
            DisplayStatus.EDIT -> {
                // Saves the sort list's position while it is still shown, before hiding it. An
                // adapter rebuild empties it; createAdapter saved the position then.
                if (swappableRecyclerView.visibility == View.VISIBLE && swappableRecyclerView.childCount > 0) {
                    saveSortListPosition()
                }
                swappableRecyclerView.visibility = View.GONE
                // If the adapter is not a MyFolderListAdapter, the mode is not passed on, but the
                // views still switch.
                val adapter = adapter as? MyFolderListAdapter
                adapter?.changeDisplayStatus(displayStatus)
                // Restores the position saved from the sort list.
                mListView.setSelectionFromTop(sortListPosition, sortListPositionOffset)
            }
            DisplayStatus.FOLDER_SWAP -> {
                swappableRecyclerView.visibility = View.VISIBLE
                // With no rows, both values fall back to 0, so the sort list starts at the top.
                val position = mListView?.firstVisiblePosition ?: 0
                val offset = mListView?.getChildAt(0)?.top ?: 0
                val linearLayoutManager = swappableRecyclerView.layoutManager as? LinearLayoutManager
                // The same index works in both lists because both adapters are built from the same
                // itemList.
                linearLayoutManager?.scrollToPositionWithOffset(position, offset)
            }
        }
    }

    fun changeToEditMode() {
        changeDisplayStatus(DisplayStatus.EDIT)
    }

    fun changeToSwapMode() {
        changeDisplayStatus(DisplayStatus.FOLDER_SWAP)
    }

    private var itemList: ArrayList<MyFolder>? = null

    private fun notifyCheckedIconChange() {
        mMySpotEditTopListener.notifyCheckedIconChangeEvent(this, checkedItemCount)
    }

    /**
     * CABのメニューの更新
     */
    private fun updateCABMenu() {
        // The checked count is compared with allItemCount minus one. For example, with 5 items and
        // 4 checked, only clear-all is shown; with 3 checked, only select-all is shown.
        if (checkedItemCount == allItemCount - 1) {
            getCABMenu().findItem(R.id.cab_action_my_folder_select_all).isVisible = false
            getCABMenu().findItem(R.id.cab_action_my_folder_clear_all).isVisible = true
        } else {
            getCABMenu().findItem(R.id.cab_action_my_folder_select_all).isVisible = true
            getCABMenu().findItem(R.id.cab_action_my_folder_clear_all).isVisible = false
        }
    }

    /**
     * Create list data
     */
    override fun getListData(): ArrayList<MyFolder>? {
        return UserDataDBAccessor.getInstance(activity).getMyFolders(true)
    }

    /**
     * Saves the sort list's scroll position, so changing back to EDIT restores it. The offset is
     * measured from inside the top padding.
     */
    private fun saveSortListPosition() {
        val sortLayoutManager = swappableRecyclerView.layoutManager as? LinearLayoutManager
        // Gives 0 when there is no LinearLayoutManager or no visible child.
        sortListPosition = sortLayoutManager?.findFirstVisibleItemPosition() ?: 0
        // Example: a first child with top 10 and paddingTop 30 saves the offset -20.
        sortListPositionOffset = sortLayoutManager?.getChildAt(0)
            ?.let { it.top - swappableRecyclerView.paddingTop } ?: 0
    }

    /**
     * Create adapter
     */
    override fun createAdapter(itemList: ArrayList<MyFolder>?): ImageCheckListAdapter<MyFolder>? {
        // Returns null when the fragment has no context or there is no data, and in that case no
        // sort adapter is built.
        val context = this.context ?: return null
        itemList ?: return null

        // The position is saved here because setting the new adapter below resets the
        // RecyclerView's scroll.
        if (displayStatus == DisplayStatus.FOLDER_SWAP) {
            // Saves the sort list's scroll position before the adapters are rebuilt.
            saveSortListPosition()
        }

        this.itemList = itemList
        // A new sort adapter is built on each call, sharing the itemList instance with the edit
        // adapter returned below.
        sortAdapter = MyFolderListSortAdapter(context, itemList, object : MyFolderListSortAdapter.MyFolderListSortEventListener {

            // Moves during a drag are not handled here; only the drop is.
            override fun onSwapItemChanged(fromPosition: Int, toPosition: Int) {}

            // After a drop, the edit list is redrawn so it shows the shared list in its new order.
            override fun onSwapItemDropped() = adapter.notifyDataSetChanged()
        })

        swappableRecyclerView.adapter = sortAdapter

        // リストの編集機能
        sortAdapter?.itemTouchHelper?.attachToRecyclerView(swappableRecyclerView)

        return MyFolderListAdapter(context, itemList, displayStatus)
    }

    /**
     * Parameter setting
     */
    override fun buildParameters(): AbstractUserDataEditListFragment.Parameters {
        return AbstractUserDataEditListFragment.Parameters.build(R.layout.my_folder_edit_list_fragment, R.id.my_folder_list_view, R.id.my_folder_loading_view)
    }

    override fun getTitleString(): String {
        return ""
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun getMainMenuXml(): Int {
        return 0
    }

    override fun getCABMenuXml(): Int {
        return R.menu.menu_my_folder_edit_list_cab
    }

    /**
     * Clear-all and select-all both change the check state first, then refresh both menus, then
     * redraw the rows so the check icons follow.
     */
    override fun onContextActionBarItemClicked(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.cab_action_my_folder_clear_all -> {
                clearCheckedAll()
                updateMenu()
                updateCABMenu()
                adapter.notifyDataSetChanged()
                true
            }
            R.id.cab_action_my_folder_select_all -> {
                setCheckedAll()
                updateMenu()
                updateCABMenu()
                adapter.notifyDataSetChanged()
                true
            }
            else -> false
        }
    }

    override fun getUserDataSearchTypes(): Array<UserDataSearchType> {
        return arrayOf(UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER)
    }

    override fun getCheckIconId(): Int {
        return R.id.checked_image_id
    }

    override fun onClickCheckIcon() {
        notifyCheckedIconChange()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Update MySpot count
        updateMySpotCountView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any open contextual action bar is closed after the view is torn down.
        finishCABMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The casts to LinearLayoutManager in changeDisplayStatus and saveSortListPosition depend
        // on the manager set here.
        swappableRecyclerView = view.findViewById(R.id.my_folder_recycler_view)
        swappableRecyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        swappableRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Update MySpot count data
     */
    override fun updateMySpotCountView() {
        // The shown count is the folder entry count plus the MyFolder record count. The listener
        // may be null, and then nothing is reported.
        val count = UserDataDBAccessor.getInstance(context).countFolderEntries(true) + UserDataDBAccessor.getInstance(context).countMyFolderRecords()
        mMySpotEditTopListener?.onUpdateMySpotCount(count.toLong(), this)
    }

    /**
     * ListViewItemClickEvent click event
     */
    override fun onListViewItemEvent(id: Int, data: MyFolder?) {
        // While reordering, taps on rows are ignored, so they neither toggle checks nor open a
        // folder.
        if (displayStatus == DisplayStatus.FOLDER_SWAP) return
        if (id == R.id.checked_image_id) {
            // 表示切替
            updateMenu()
        } else {
            // 編集画面へ
            if (activity != null) {
                // A null extension flag, or null data, is treated as a non-extended folder.
                val isExtended = data?.extensionMyFolder ?: false
                (activity as IMapActivity?)?.userDataActionHandler?.showMySpotEditList(data?.folderId, isExtended, data?.folderName)
            }
        }
    }

    /**
     * Override
     * For all deleting MySpots
     */
    override fun onSuccessDeleteAll(result: MySpotDeleteAllResult?): Boolean {
        // Local MySpots are cleared only when the server reports an explicit true. Otherwise the
        // method returns false and nothing local changes.
        if (result?.result?.isDeleteAllMySpotResult == true) {
            // The first block clears local MySpots. The second refreshes the count and the
            // favorite icons once the list reload is done.
            updateListInBackground({ UserDataDBAccessor.getInstance(activity).clearMySpots() }, {
                // マイスポの件数表示などをリロード
                updateMySpotCountView()
                mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
            })
            return true
        }
        return false
    }

    /**
     * MySpot全削除のリクエストを生成する
     */
    override fun createDeleteAllRequest(): GsonRequest<MySpotDeleteAllResult> {
        // The delete-all is sent as a GET, and its body is parsed into MySpotDeleteAllResult.
        return GsonRequest.createGetInstance(activity,
            MySpotDeleteAllUrlBuilder(activity).buildUrl(),
            MySpotDeleteAllResult::class.java)
    }

    /**
     * フォルダ削除の確認ダイアログを表示する
     */
    fun showFolderDeleteDialog() {
        val context = context ?: return
        // The dialog has no title. The cancel label is the first button and OK is the second,
        // which is the button onClickDialogFragment checks for.
        val dialog = ComponentDialogFragment.newInstance(
            null,
            context.resources.getString(R.string.user_data_my_folder_delete_message),
            ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
            context.resources.getString(R.string.common_text_cancel),
            context.resources.getString(R.string.common_text_ok)
        )
        dialog.setTitleSize(R.dimen.design_text_size_xsmall)
        showDialogFragment(dialog, DIALOG_REQUEST_DELETE_CODE)
    }

    /**
     * Written inside the background block of the delete flow and read in its completion block, so
     * the two stages share this result.
     */
    private var isMySpotDeleteAll = false

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, dismissFactor: Int) {
        super.onClickDialogFragment(dialog, requestCode, dismissFactor)

        when (requestCode) {
            // Only the OK button, the second button, starts the deletion; any other way of closing
            // the dialog does nothing.
            DIALOG_REQUEST_DELETE_CODE -> if (dismissFactor == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                // Delete checked folders
                val countAllMySpot = allItemCount
                isMySpotDeleteAll = false
                updateListInBackground({
                    for (myFolder in checkedItemList) {
                        // A folder whose id is "0" is never deleted.
                        if (myFolder?.folderId != "0") {
                            // The spot counts are checked only when the delete removed at least
                            // one row.
                            if (UserDataDBAccessor.getInstance(activity).deleteMyFolder(myFolder.folderId, myFolder.extensionMyFolder == true) > 0) {
                                val allCount = UserDataDBAccessor.getInstance(activity).countAllSpots()
                                // Example: if 12 spots exist in total and the folder still counts
                                // all 12, the flag is set and a server delete-all follows.
                                // Otherwise the folder's record id is resolved locally.
                                if (allCount > 0 && UserDataDBAccessor.getInstance(activity).countSpotsInFolder(myFolder.folderId, myFolder.extensionMyFolder == true) == allCount) {
                                    // All spots are in the deleted folder
                                    isMySpotDeleteAll = true
                                } else {
                                    UserDataDBAccessor.getInstance(activity).resolveFolderRecordId(myFolder.folderId, myFolder.extensionMyFolder == true)
                                }
                            }
                            mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
                        }
                    }
                }, {
                    updateMySpotCountView()

                    // This sends either a full server delete-all or an ordinary sync, never both.
                    if (isMySpotDeleteAll) {
                        startDeleteAllRequest()
                    } else {
                        syncUserData(false)
                    }
                    notifyCheckedIconChange()
                    TruckAnalytics.MySpotEditLogger.logFolderDelete(countAllMySpot.toString(), allItemCount.toString())
                })
            }

            // Runs only when the closed dialog is the rename dialog and the user confirmed it.
            DIALOG_REQUEST_MODIFY_CODE -> if (dialog is MyFolderModifyDialogFragment && dismissFactor == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                // No database work is passed here; the list is only reloaded before the UI refresh
                // and the sync.
                updateListInBackground(null, {
                    mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
                    notifyCheckedIconChange()
                    syncUserData(false)
                })
            }
        }
    }

    /**
     * フォルダ名の編集画面を表示する
     */
    fun showFolderNameEditDialog() {
        context ?: return
        // Renaming needs exactly one checked folder; zero or several do nothing.
        if (checkedItemCount != 1) return
        checkedItemList?.get(0)?.let {
            // Destructuring is by position, so this line depends on the component order of
            // MyFolder.
            val (_, folderId, folderName, _, _, _, recordId, _, isExtensionMyFolder, isTemporaryMySpot) = it
            val dialog = MyFolderModifyDialogFragment.newInstance(requireContext(), folderId, isExtensionMyFolder == true,
                folderName, recordId, isTemporaryMySpot == true, -1)
            dialog.setRequestCode(DIALOG_REQUEST_MODIFY_CODE)
            showDialogFragment(dialog, DIALOG_REQUEST_MODIFY_CODE)
        }
    }

    /**
     * Show general UI
     */
    override fun updateMenu() {
        super.updateMenu()

        // The contextual menu is updated only while it exists.
        if (getCABMenu() != null) {
            updateCABMenu()
        }
    }

    fun getCurrentOrderList(): ArrayList<MyFolder> {
        // Falls back to an empty list when the adapter is not a MyFolderListAdapter.
        return (adapter as? MyFolderListAdapter)?.getMyFolderList() ?: arrayListOf()
    }

    companion object {
        /**
         * The request codes tell the delete and rename dialogs apart in onClickDialogFragment.
         */
        private const val DIALOG_REQUEST_DELETE_CODE = 1

        const val DIALOG_REQUEST_MODIFY_CODE = 2
        const val TAG = "MyFolderEditListFragment"

        const val JAPANESE_TAG = "MYフォルダ編集リスト表示画面"

        @JvmStatic
        fun newInstance(): MyFolderEditListFragment {
            // The arguments bundle is left empty; the fragment reads its data from the database.
            val args = Bundle()
            val fragment = MyFolderEditListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
