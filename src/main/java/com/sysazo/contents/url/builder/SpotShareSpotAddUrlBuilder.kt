/*
 * Targets the spot share spot-add endpoint and sends the whole spot list as one JSON string in the
 * map from toParams, instead of as URI query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.google.gson.GsonBuilder
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.url.ContentsUrl

/**
 * スポットグループにスポットが追加された場合のUrlBuilder
 */
class SpotShareSpotAddUrlBuilder(context: Context, private val spotDataList: ArrayList<SpotShareSpotData>) : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_SPOT_ADD.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        // Gson serializes only the fields marked with its Expose annotation, and an empty list is
        // sent as "[]" under addList.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        put("addList", gson.toJson(spotDataList))
    }

}
