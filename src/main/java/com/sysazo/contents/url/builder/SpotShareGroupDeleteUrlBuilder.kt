/*
 * Gives the endpoint for leaving a spot share group that the logged-in user belongs to. The group
 * id goes into a one-entry parameter map as a decimal string, so 42 becomes "42".
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーの参加スポット共有グループの脱退.
 */
class SpotShareGroupDeleteUrlBuilder(context: Context, private val groupId: Int) : PagedUrlBuilder(context) {

    companion object {
        private const val KEY_GROUP_ID = "groupId"
    }

    override fun createUriBuilder(context: Context) = ContentsUrl.SPOT_SHARE_GROUP_DELETE.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams(): java.util.HashMap<String, String> {
        return hashMapOf(
                KEY_GROUP_ID to groupId.toString()
        )
    }
}
