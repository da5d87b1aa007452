package com.sysazo.contents.data.internal.truckconnect

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult

import java.io.Serializable

/**
 * コミュニティにある登録地点検索用の戻り値
 *
 * @property groupData グループ情報
 * @property existsSpotList グループに登録されている地点情報リスト
 * @property isUpdated グループマスターが更新されたか
 */
data class CommunitySpotSearchValue(
    var groupData: CommunitySpotGroupResult?,
    var existsSpotList: ArrayList<CommunitySpotData>?,
    var isUpdated: Boolean = false
) : Serializable
