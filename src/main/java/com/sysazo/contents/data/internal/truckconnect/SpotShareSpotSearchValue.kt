package com.sysazo.contents.data.internal.truckconnect

import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData

import java.io.Serializable

/**
 * スポットシェアで登録地点の検索用の戻り値
 *
 * @property groupId グループID
 * @property folderName フォルダ名(グループ名)
 * @property isOwner ログインユーザーがオーナーか否か
 * @property ownerUserIconPath オーナーユーザーアイコンのパス
 * @property otherFolderNames ログインユーザーが選択できる自身の他フォルダ名一覧
 * @property existsSpotList グループに登録されている地点情報リスト
 */
data class SpotShareSpotSearchValue(
    var groupId: Int?,
    var folderName: String?,
    var isOwner: Boolean?,
    var ownerUserIconPath: String?,
    var otherFolderNames: ArrayList<String>?,
    var existsSpotList: ArrayList<SpotShareSpotData>?
) : Serializable
