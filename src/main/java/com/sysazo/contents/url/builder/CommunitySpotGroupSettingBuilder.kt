/*
 * Points the folder-setting request at COMMUNITY_SPOT_GROUP_SETTING. Query parameters come only
 * from the inherited appendQueryParameters, which is not overridden here.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * フォルダ設定変更実行
 * @param context コンテキスト.
 */
class CommunitySpotGroupSettingBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_GROUP_SETTING.getUriBuilder(context)
    }

}
