package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.ContentsResponseStatus

import java.io.Serializable

/**
 * ブレイクスポット詳細クラス
 */

data class BreakSpotDetailResponse(
        /** ステータス情報  */
        @SerializedName("status")
        val status: ContentsResponseStatus,

        /** 結果 */
        @SerializedName("result")
        val result: BreakSpotDetailInfo): Serializable
