package com.sysazo.contents.data.gson.breakspotmap

import android.graphics.Bitmap

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * クーポン情報
 */

data class BreakSpotCoupon(
        /** サービスごとの識別キー  */
        @SerializedName("provider_key")
        val providerKey: String = "",

        /** クーポン種別  */
        @SerializedName("type")
        val type: String = "",

        /** クーポンのPRテキスト  */
        @SerializedName("pr_text")
        val prText: String = "",

        /** クーポン画像のURL  */
        @SerializedName("image_url")
        val imageUrl: String = "",

        /** 外部サイトのURL */
        @SerializedName("link_url")
        val linkUrl: String = "",

        /* クーポン画像 */
        var image: Bitmap? = null): Serializable
