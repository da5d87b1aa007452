/*
 * Derives affiliate provider links and coupon links from the detail that SpotCategoryHelper picks
 * for a spot. Each lookup matches URL entries by label and accepts only certain DataProvider
 * values, returning null otherwise. The two result classes are Serializable holders that are
 * filled field by field.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import android.net.Uri
import android.text.TextUtils
import com.sysazo.consts.DataProvider
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.R
import java.io.Serializable

object AffiliateUtils {
    private const val HOTPEPPER_COUPON_PATH = "map/"
    private const val HOTPEPPER_COUPON_VOS_PARAM = "vos"
    private const val GURUNAVI_COUPON_BASE_URL =
        "http://mobile.gnavi.co.jp/iphone/shop/*/spwcoupon/vt-1/"

    /**
     * Returns the first entry labelled URL, but only when the detail's provider is one of the two
     * accepted ones. The provider comes from the detail and not from the entry, so an unaccepted
     * provider makes every entry continue and the result is null.
     */
    fun getMainProviderData(spot: Spot): AffiliateProviderData? {
        val detail =
            SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return null
        if (detail.urls == null || detail.urls!!.isEmpty()) return null
        for (item in detail.urls!!) {
            if (TextUtils.equals(item.label, "URL")) {
                val data = AffiliateProviderData()
                data.provider = DataProvider.fromProviderId(detail.provider!!.id)
                data.providerName = detail.provider!!.name
                data.providerUrl = item.value
                if (data.provider !== DataProvider.HOTPEPPER && data.provider !== DataProvider.GURUNAVI) continue
                return data
            }
        }
        return null
    }

    fun getHotPepperBeautyReservationLink(spot: Spot): AffiliateProviderData? {
        val detail =
            SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return null
        if (detail.urls == null || detail.urls!!.isEmpty()) return null
        val provider = DataProvider.fromProviderId(detail.provider!!.id)
        if (provider !== DataProvider.HOTPEPPER_BEAUTY_HAIR_SALON && provider !== DataProvider.HOTPEPPER_BEAUTY_RELAXATION) {
            return null
        }
        // Only the first URL entry is checked. When its label is not 予約URL, the result is still
        // returned, but with a null providerUrl.
        val item = detail.urls!![0]
        val data = AffiliateProviderData()
        data.provider = provider
        data.providerUrl = if (TextUtils.equals(item.label, "予約URL")) item.value else null
        return data
    }

    fun getMainCouponData(spot: Spot): CouponData? {
        val detail =
            SpotCategoryHelper.pickPreferredDetail(spot.details) ?: return null
        // A coupon flag is required in addition to at least one URL entry.
        if (!hasCoupon(detail) || detail.urls == null || detail.urls!!.isEmpty()) return null
        for (item in detail.urls!!) {
            if (TextUtils.equals(item.label, "URL")) {
                val data = CouponData()
                data.provider = DataProvider.fromProviderId(detail.provider!!.id)
                if (data.provider === DataProvider.HOTPEPPER) {
                    val uriBuilder =
                        Uri.parse(item.value)
                            .buildUpon()
                    uriBuilder.appendEncodedPath(HOTPEPPER_COUPON_PATH)
                    // This call replaces any query the entry's URL already had, and the decode on
                    // the next line unescapes the whole built string.
                    uriBuilder.query(
                        java.lang.StringBuilder().append(HOTPEPPER_COUPON_VOS_PARAM).append("=")
                            .append("YOUR_HOTPEPPER_VOS_ID").toString()
                    )
                    data.url = Uri.decode(uriBuilder.build().toString())
                    data.drawableIconId = R.drawable.gourmet_coupon_ic_hotpepper
                    data.drawableButtonId = R.drawable.gourmet_coupon_btn_hotpepper_selector
                    return data
                }
                if (data.provider === DataProvider.GURUNAVI) {
                    val code = spot.code
                    // Every * in the base URL is replaced with the spot code.
                    data.url =
                        GURUNAVI_COUPON_BASE_URL.replace("*", code)
                    data.drawableIconId = R.drawable.gourmet_coupon_ic_gnavi
                    data.drawableButtonId = R.drawable.gourmet_coupon_btn_gnavi_selector
                    return data
                }
            }
        }
        // Reached when no entry is labelled URL or when the provider matches neither branch.
        return null
    }

    /**
     * Returns true only when some flag is set and labelled クーポンあり. A null detail or a null or
     * empty flag list gives false.
     */
    fun hasCoupon(detail: SpotDetail?): Boolean {
        if (detail == null || detail.flags == null || detail.flags!!.isEmpty()) return false
        for (item in detail.flags!!) {
            if (item.isValue && TextUtils.equals(
                    "クーポンあり",
                    item.label
                )
            ) return true
        }
        return false
    }

    class AffiliateProviderData : Serializable {
        var provider: DataProvider? = null
        var providerName: String? = null
        var providerUrl: String? = null

        companion object {
            private const val serialVersionUID = -1L
        }
    }

    class CouponData : Serializable {
        var provider: DataProvider? = null
        var url: String? = null
        /**
         * These are drawable resource ids, which stay 0 unless a provider branch sets them.
         */
        var drawableIconId = 0
        var drawableButtonId = 0

        companion object {
            private const val serialVersionUID = -1L
        }
    }
}
