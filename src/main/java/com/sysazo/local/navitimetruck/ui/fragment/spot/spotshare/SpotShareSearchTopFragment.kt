/*
 * Screen for choosing a spot-share folder while searching for spots. newInstance builds the
 * parent's argument bundle in SPOT_SEARCH mode and adds the search options to it. onCreate reads
 * those options back into option, and option is then used in three places: the excluded folder ID,
 * the return button and toolbar set up in onViewCreated, and the call made when a folder is
 * picked. Picking a folder hands the options and the folder's details to the activity's spot
 * action handler, which opens that folder's spot list.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare

import android.os.Bundle
import android.view.View
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareTopFragment

/**
 * 地点共有検索トップ画面Fragment
 */
class SpotShareSearchTopFragment : SpotShareTopFragment() {

    companion object {
        const val JAPANESE_TAG = "地点共有検索トップ画面"

        const val TAG = "SpotShareSearchTopFragment"

        private const val KEY_SEARCH_OPTION = "key_search_option"

        /**
         * searchOptions may be null. In that case null is stored under the key, onCreate reads
         * null back, and option stays null.
         */
        fun newInstance(searchOptions: SpotSearchOptions? = null): SpotShareSearchTopFragment {
            return SpotShareSearchTopFragment().apply {
                arguments = createArguments(SpotShareTopFragment.Companion.SpotShareMode.SPOT_SEARCH).apply {
                    putSerializable(KEY_SEARCH_OPTION, searchOptions)
                }
            }
        }
    }

    override fun getJapaneseScreenName(): String =
        "地点共有トップ画面"

    override fun getScreenName(): String =
        "SpotShareTopFragment"

    /**
     * 検索オプション
     */
    private var option: SpotSearchOptions? = null

    /**
     * 除外フォルダIDを返す
     */
    override fun getExcludedGroupID(): Int? {
        // Uses the option restored in onCreate. If onCreate has not run yet, option is still null
        // and the helper receives null.
        return SpotSearchUtils.getSpotShareAddToGroupId(option)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 引数をメンバ変数に設定
        arguments?.let { bundle ->
            option = bundle.getSerializable(KEY_SEARCH_OPTION) as SpotSearchOptions?
        }
    }

    /**
     * フォルダを選択された時
     */
    override fun onSelectItem(
        groupId: Int,
        groupName: String,
        isOwner: Boolean,
        ownerUserIconPath: String
    ) {
        (getOwnerGroupList() ?: ArrayList())
            .filter {
                it.groupId != groupId && it.groupName != null
            }
            .map {
                it.groupName!!
            }
            .toCollection(ArrayList())
        // The last two arguments are null here. The category filter screen fills those same
        // positions with the chosen category and a spot list.
        mapActivity?.spotActionHandler?.showSpotShareSpotList(
            option,
            groupId,
            groupName,
            isOwner,
            ownerUserIconPath,
            null,
            null
        )
    }

    /**
     * This relies on option already being set, because the Fragment lifecycle runs onCreate before
     * onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 戻るボタンの設定
        SpotSearchUtils.setupSpotShareReturnButton(
            option,
            mapActivity,
            view,
            R.id.spot_share_folder_list_view,
            R.id.spot_share_search_spot_share_folder_return_button
        )
        // ツールバーの設定
        SpotSearchUtils.setToolbarAddingLabel(setToolbar(view), option)
    }
}
