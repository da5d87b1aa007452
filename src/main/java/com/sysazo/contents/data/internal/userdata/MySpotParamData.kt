package com.sysazo.contents.data.internal.userdata

import java.io.Serializable

/**
 * マイスポット編集地図から検索へ引き継ぐデータ (編集中のレコードIDとマイスポット).
 */
data class MySpotParamData(
    val recordId: Int,
    val mySpot: MySpot?
) : Serializable
