/*
 * Prepares a request that adds a custom share log. The base URI comes from the plain URI builder
 * rather than the web view one. appendQueryParameters adds nothing to that URI, so getQueryParams
 * hands back the log details separately as a string map.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManager

class ShareLogCustomLogAddUrlBuilder(context: Context?, private val logInfo: ShareLogManager.CustomLogRegisterInfo) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder = ContentsUrl.SHARE_LOG_CUSTOM_LOG_ADD.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    fun getQueryParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            this["logDate"] = logInfo.logDate
            this["logName"] = logInfo.logName
            this["startName"] = logInfo.startName
            this["goalName"] = logInfo.goalName
            // When referenceTruck is null, the safe call yields null and toString turns it into
            // the literal string "null", so every truck key is still present in the map.
            this["carryingDangerousGoods"] = logInfo.referenceTruck?.carryingDangerousGoods.toString()
            this["height"] = logInfo.referenceTruck?.height.toString()
            this["width"] = logInfo.referenceTruck?.width.toString()
            this["length"] = logInfo.referenceTruck?.length.toString()
            this["weight"] = logInfo.referenceTruck?.weight.toString()
            this["maxCapacity"] = logInfo.referenceTruck?.maxCapacity.toString()
            this["chargeDivision"] = logInfo.referenceTruck?.chargeDivision.toString()
            this["spotList"] = logInfo.getSpotListJson()
        }
    }
}
