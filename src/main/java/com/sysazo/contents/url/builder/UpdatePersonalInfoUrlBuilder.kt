/*
 * Targets the personal info update endpoint; toParams returns the display name and icon path, and
 * nothing is added to the URI.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 個人情報更新APIの[UrlBuilder]
 */
class UpdatePersonalInfoUrlBuilder(
    context: Context,
    private val displayName: String,
    private val partnerIconPath: String
) : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_UPDATE_PERSONAL_INFO.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {

    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        put("displayName", displayName)
        // The constructor's partnerIconPath is sent under the key userIconPath.
        put("userIconPath", partnerIconPath)
    }

}
