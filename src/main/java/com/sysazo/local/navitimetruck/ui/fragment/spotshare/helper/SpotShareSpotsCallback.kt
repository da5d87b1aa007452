/*
 * Stores fetched spots in a search options object. It replaces the returned search data with a new
 * value that takes the given index and the fetched list, and copies the other fields from the
 * original value.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue

/**
 * 取得したスポットで検索オプションの検索値を更新するコールバック
 *
 * @param options 更新する検索オプション
 * @param value 元の検索値
 */
internal class SpotShareSpotsCallback(
    private val options: SpotSearchOptions,
    private val index: Int,
    private val value: SpotShareSpotSearchValue
) : (ArrayList<SpotShareSpotData>) -> Unit {

    override fun invoke(value: ArrayList<SpotShareSpotData>) {
        // The parameter shadows the field, so this.value is the original search value and bare
        // value is the fetched list.
        options.resultReturnSearchData.data = SpotShareSpotSearchValue(
            index,
            this.value.folderName,
            this.value.isOwner,
            this.value.ownerUserIconPath,
            this.value.otherFolderNames,
            value
        )
    }
}
