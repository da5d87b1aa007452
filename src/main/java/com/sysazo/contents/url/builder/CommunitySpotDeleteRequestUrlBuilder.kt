/*
 * Supplies the endpoint and form parameters for a community spot deletion request. The URI comes
 * from ContentsUrl and gets no query parameters here. buildParams turns the held CommunitySpotData
 * into a three-entry map keyed by the companion constants.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.url.ContentsUrl

/**
 * コミュニティスポット削除申請.
 */
class CommunitySpotDeleteRequestUrlBuilder(context: Context, private val spotData: CommunitySpotData) : PagedUrlBuilder(context) {

    companion object {
        private const val KEY_COMMUNITY_SPOT_ID = "communitySpotId"
        private const val KEY_NAME = "name"
        private const val KEY_ADDRESS = "address"
    }

    override fun createUriBuilder(context: Context) = ContentsUrl.COMMUNITY_SPOT_DELETE_REQUEST.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams(): java.util.HashMap<String, String> {
        // A missing items object or a null addressName becomes an empty address, so the map always
        // carries all three keys.
        val address = spotData.getItems()?.addressName ?: ""

        return hashMapOf(
                KEY_COMMUNITY_SPOT_ID to spotData.id.toString(),
                KEY_NAME to spotData.name,
                KEY_ADDRESS to address
        )
    }
}
