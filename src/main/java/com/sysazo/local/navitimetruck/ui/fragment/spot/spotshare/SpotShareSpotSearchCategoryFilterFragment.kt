/*
 * Screen for narrowing a spot-share folder's spots by category during a spot search. newInstance
 * passes the spot list and folder details to the parent's createArguments, using null for its last
 * three parameters, and then adds the search options to the same bundle. onCreate restores the
 * options into option. When a category is chosen, the handler receives the options together with
 * the folder fields and spot list held by the parent, so the spot list can be opened already
 * filtered.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare

import android.os.Bundle
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareSpotCategoryFilterFragment

/**
 * 地点共有地点検索ーカテゴリ絞込み画面Fragment
 */
class SpotShareSpotSearchCategoryFilterFragment: SpotShareSpotCategoryFilterFragment() {

    companion object {
        const val JAPANESE_TAG = "地点共有地点検索カテゴリ絞込み画面"

        const val TAG = "SpotShareSpotCategoryFilterFragment"

        private const val BUNDLE_KEY_SEARCH_OPTION = "bundle_key_search_option"

        /**
         * searchOptions has a default value but comes first in the parameter list. A caller who
         * leaves it out must name the arguments that follow it.
         */
        fun newInstance(
            searchOptions: SpotSearchOptions? = null,
            spotList: ArrayList<SpotShareSpotData>?,
            folderId: Int,
            folderName: String,
            isOwner: Boolean,
            ownerUserIconPath: String
        ): SpotShareSpotSearchCategoryFilterFragment {
            return SpotShareSpotSearchCategoryFilterFragment().apply {
                arguments = createArguments(
                    spotList,
                    folderId,
                    folderName,
                    isOwner,
                    ownerUserIconPath,
                    null,
                    null,
                    null
                ).apply {
                    // This entry goes into the bundle built by createArguments, so onCreate can
                    // read it alongside the parent's arguments.
                    putSerializable(BUNDLE_KEY_SEARCH_OPTION, searchOptions)
                }
            }
        }
    }

    override fun getJapaneseScreenName(): String = "地点共有地点検索カテゴリ絞込み画面"

    override fun getScreenName(): String = "SpotShareSpotCategoryFilterFragment"

    /**
     * 検索オプション
     */
    private var option: SpotSearchOptions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 引数をメンバ変数に設定
        arguments?.let { bundle ->
            option = bundle.getSerializable(BUNDLE_KEY_SEARCH_OPTION) as SpotSearchOptions?
        }

    }

    /**
     * category is nullable and is passed on unchanged. groupId, folderName, isOwner,
     * ownerUserIconPath and spotDataList come from state held by the parent class.
     */
    override fun onSelectItem(category: TruckConnectSpotCategory?) {
        mapActivity?.spotActionHandler?.showSpotShareSpotList(
            option,
            groupId,
            folderName,
            isOwner,
            ownerUserIconPath,
            // 地点カテゴリで絞り込む
            category,
            spotDataList
        )
    }
}
