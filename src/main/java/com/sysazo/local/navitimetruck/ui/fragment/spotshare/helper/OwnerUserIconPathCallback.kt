/*
 * Finishes the owner's icon path lookup. On success it converts the returned path into a user
 * image URL and passes it to onSuccess. It keeps the loading indicator on only while a request
 * other than the hashed user ID request is pending. On failure it offers a retry that repeats the
 * lookup with the same onSuccess.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import android.content.Context
import com.sysazo.contents.url.AWSImageUrl

/**
 * オーナーユーザーのアイコンパスロード完了時のコールバック
 *
 * @param onSuccess ロード成功時の処理
 */
internal class OwnerUserIconPathCallback(
    private val onSuccess: (String) -> Unit,
    private val context: Context,
    private val helper: SpotShareRequestFragmentHelper
) : (Boolean, String?) -> Unit {

    override fun invoke(
        value1: Boolean,
        value2: String?
    ) {
        if (value1) {
            // オーナーユーザーのアイコンパス取得成功
            val iconPath = value2
            val relativePath = AWSImageUrl.USER_IMAGE.getUrl(context, iconPath)
            onSuccess.invoke(relativePath)

            val fragmentInterface = helper.fragmentInterface ?: return
            fragmentInterface.showLoading(helper.isRequestingOther(helper.myHashedUserIdRequest))

        } else {
            // オーナーユーザーのアイコンパス取得失敗
            helper.showConnectionErrorWithRetry {
                helper.requestOwnerUserIconPath(onSuccess)
            }
        }
    }
}
