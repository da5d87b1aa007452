/*
 * Reuses the spot-share folder list so the user can pick a folder, or create one, to receive the
 * single SpotShareSpotData passed in arguments. Picking a folder, or confirming the create dialog,
 * leads to requestSpotAddition, which takes the folder's spots from cache or fetches them.
 * requestSpotAddIfNotExists then checks the 100-spot limit and duplicates before asking
 * requestHelper to add the spot. On success the folders are reloaded and the page goes back.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareFolderCreateDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.FriendsManagePrefs

open class SpotShareAddSpotFolderSelectFragment : SpotShareTopFragment() {

    companion object {
        const val TAG = "SpotShareAddSpotFolderSelectFragment"
        const val JAPANESE_TAG = "地点共有追加地点フォルダ選択画面"
        private const val BUNDLE_KEY_SPOT_SHARE_SPOT_DATA = "bundle_key_spot_share_spot_data"

        fun newInstance(spotData: SpotShareSpotData)
                : SpotShareAddSpotFolderSelectFragment = SpotShareAddSpotFolderSelectFragment().apply {
            // Starts from the base's REGISTER-mode argument bundle and adds the spot under this
            // class's own key.
            arguments = createArguments(SpotShareTopFragment.Companion.SpotShareMode.REGISTER).apply {
                putSerializable(BUNDLE_KEY_SPOT_SHARE_SPOT_DATA, spotData)
            }
        }
    }

    private var spotData: SpotShareSpotData? = null

    /**
     * Reports the top screen's names, not this class's TAG and JAPANESE_TAG.
     */
    override fun getJapaneseScreenName(): String = "地点共有トップ画面"
    override fun getScreenName(): String = "SpotShareTopFragment"
    override fun isLimitedWhileDrivingPage(): Boolean = true

    private fun requestSpotAddIfNotExists(groupId: Int, exsitsSpotList: ArrayList<SpotShareSpotData>) {
        val spotData = spotData ?: return

        // Writes the group id into the shared spotData object itself, so picking another folder
        // later overwrites it.
        spotData.setGroupId(groupId)
        // A missing or empty last editor is filled with the display name from FriendsManagePrefs.
        // context!! throws if the fragment is detached.
        if (spotData.getItems()?.lastEditor.isNullOrEmpty()) {
            spotData.getItems()?.lastEditor = FriendsManagePrefs.getFriendManageDisplayName(context!!)
        }

        when {
            // The limit is checked first: a folder with 100 or more spots rejects the add even if
            // the spot is already in it.
            exsitsSpotList.size >= 100 -> {
                TruckToast.show(activity, R.string.spot_share_folder_spot_create_upper_limit_message, TruckToast.Duration.LENGTH_SHORT)
            }
            // Duplicates are found with isSamePoint against each existing spot.
            exsitsSpotList.isNotEmpty() && exsitsSpotList.any { s -> s.isSamePoint(spotData) } -> {
                TruckToast.show(activity, R.string.spot_share_add_spot_already_exists_in_the_folder_massage, TruckToast.Duration.LENGTH_SHORT)
            }
            else -> {
                // Folders are reloaded and the page goes back only inside the completion callback
                // of the add request.
                requestHelper.requestSpotAdd(spotData) {
                    loadFolders()
                    mapActivity?.actionHandler?.backPage()
                }
            }
        }
    }

    /**
     * スポットの登録をリクエスト
     */
    private fun requestSpotAddition(groupId: Int?) {
        // A null group id, for example from a create result without one, does nothing. Cached
        // spots are used when present; otherwise the list is fetched and the same check runs in
        // its callback.
        groupId?.let { gId ->
            SpotShareRequestFragmentHelper.getSpotsFromCache(gId)?.let { spots: ArrayList<SpotShareSpotData> ->
                requestSpotAddIfNotExists(gId, spots)
            } ?: run {
                requestHelper.requestGroupSpotList(gId){ spots: ArrayList<SpotShareSpotData> ->
                    requestSpotAddIfNotExists(gId, spots)
                }
            }
        }
    }

    override fun onSelectItem(groupId: Int, groupName: String, isShared: Boolean, ownerUserIconPath: String) {
        // フォルダーに登録
        requestSpotAddition(groupId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ツールバーを設定
        setToolbar(view)?.setTitle(R.string.spot_share_add_spot_folder_select_title)
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        // Only request code 100 with RESULT_OK from a SpotShareFolderCreateDialogFragment creates
        // a folder, and only when the typed name is non-null. The spot is then added to the new
        // group id.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && dialog is SpotShareFolderCreateDialogFragment) {
                dialog.getInputName()?.let {
                    requestHelper.requestGroupCreate(it){ result: SpotShareGroupCreateResult ->
                        requestSpotAddition(result.groupId)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The nullable cast leaves spotData null when the key is missing, and
            // requestSpotAddIfNotExists then returns at once.
            spotData = getSerializable(BUNDLE_KEY_SPOT_SHARE_SPOT_DATA) as SpotShareSpotData?
        }
    }
}
