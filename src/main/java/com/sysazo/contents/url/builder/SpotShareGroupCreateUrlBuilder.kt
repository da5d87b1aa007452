/*
 * Builds the spot SNS group creation API URL with no query parameters. The group name, owner
 * display name and owner icon path are handed out through getParams instead.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.sysazo.contents.url.ContentsUrl
import java.util.HashMap

/**
 * スポットSNSグループを作成URLを作成するクラスです.<br>
 */
class SpotShareGroupCreateUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context  コンテキスト
 * @param groupName グループ名
 * @param ownerDisplayName 作成者表示名
 * @param ownerUserIconPath 作成者アイコンパス
 */
(context: Context, private val groupName: String, private val ownerDisplayName: String, private val ownerUserIconPath: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_GROUP_CREATE.getUriBuilder(context)
    }

    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
    }

    // Each value is added only if TextUtils.isEmpty is false, so an empty string drops its key.
    // For example, with groupName "A", ownerDisplayName "B" and ownerUserIconPath "", the map
    // holds just groupName and ownerDisplayName. A new map is returned on each call.
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(groupName)) {
            params.put(GROUP_NAME, groupName)
        }
        if (!TextUtils.isEmpty(ownerDisplayName)) {
            params.put(OWNER_DISPLAY_NAME, ownerDisplayName)
        }
        if (!TextUtils.isEmpty(ownerUserIconPath)) {
            params.put(OWNER_USER_ICON_PATH, ownerUserIconPath)
        }
        return params
    }

    // Key names used in the map built by getParams.
    companion object {
        /** グループ名パラメータ */
        val GROUP_NAME = "groupName"
        /** 作成者表示名パラメータ */
        val OWNER_DISPLAY_NAME = "ownerDisplayName"
        /** 作成者アイコンパスパラメータ */
        val OWNER_USER_ICON_PATH = "ownerUserIconPath"
    }

}
