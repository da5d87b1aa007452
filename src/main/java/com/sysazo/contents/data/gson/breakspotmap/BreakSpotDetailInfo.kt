package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * スポット詳細情報クラス
 */

data class BreakSpotDetailInfo(
        /** スポット名  */
        @SerializedName("name")
        val spotName: String = "",

        /** スポットカテゴリー  */
        @SerializedName("spot_category")
        val spotCategory: String = "",

        /** スポットID */
        @SerializedName("breakspot_id")
        val breakSpotId: Int = -1,

        /** レビュー一覧 */
        @SerializedName("review_list")
        val reviewList: List<BreakSpotReview> = emptyList(),

        /** クーポン一覧 */
        @SerializedName("coupon_list")
        val couponList: List<BreakSpotCoupon> = emptyList()): Serializable
