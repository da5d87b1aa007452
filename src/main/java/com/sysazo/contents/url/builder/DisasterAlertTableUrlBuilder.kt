/*
 * Returns the disaster alert table URI builder from a nullable Context and overrides only
 * createUriBuilder, not the parameter hook.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 災害アラートテーブル取得APIのURL
 */
class DisasterAlertTableUrlBuilder(context: Context?) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.DISASTER_ALERT_TABLE.getUriBuilder(context)
    }

}
