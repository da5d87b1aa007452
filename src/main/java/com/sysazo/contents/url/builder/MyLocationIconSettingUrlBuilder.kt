/*
 * Builds the icon setting page address and adds downloaded and settingItemId as query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.sysazo.contents.url.ContentsUrl

class MyLocationIconSettingUrlBuilder(context: Context,
                                      private val downloaded: String,
                                      private val settingItemId: String) : PagedUrlBuilder(context) {
    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_LOCATION_ICON_SETTING_PAGE.getUriBuilder(context)
    }

    /**
     * Each parameter is appended only when it is not empty, so two blank values give the base
     * address with neither key. When both are present, downloaded comes before settingItemId.
     */
    override fun appendQueryParameters(builder: Uri.Builder) {
        if (!TextUtils.isEmpty(downloaded)) builder.appendQueryParameter("downloaded", downloaded)
        if (!TextUtils.isEmpty(settingItemId)) builder.appendQueryParameter("settingItemId", settingItemId)
    }
}
