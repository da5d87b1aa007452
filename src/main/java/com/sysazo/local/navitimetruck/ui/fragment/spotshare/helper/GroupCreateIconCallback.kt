/*
 * Continues group creation once the user's icon path lookup ends. A non-null path becomes a user
 * image URL, which is sent with the group and user names in a create request. A non-null result
 * shows the success message and calls onSuccess, leaving the loading indicator on only while
 * another request is pending. A null result, or a null icon path, shows the error message and
 * hides the indicator.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import android.content.Context
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResult
import com.sysazo.contents.url.AWSImageUrl

/**
 * グループ作成時のユーザーアイコン取得後のコールバック
 */
internal class GroupCreateIconCallback(
    private val thisRun: String,
    private val context: Context,
    private val userName: String,
    private val helper: SpotShareRequestFragmentHelper,
    private val onSuccess: (SpotShareGroupCreateResult) -> Unit,
    private val groupName: String
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        val iconPath = value
        if (iconPath != null) {
            // ユーザーアイコンパス取得成功
            val relativePath = AWSImageUrl.USER_IMAGE.getUrl(context, iconPath)
            SpotShareRequestFragmentHelper.requestGroupCreate(context, groupName, helper, userName, relativePath) { result: SpotShareGroupCreateResult? ->
                if (result != null) {
                    helper.showShareGroupCreateSuccessMessage()
                    onSuccess.invoke(result)
                }

                // When fragmentInterface is null, only the indicator update is skipped; the
                // messages and onSuccess still run.
                val fragmentInterface = helper.fragmentInterface
                if (result != null) {
                    fragmentInterface?.showLoading(helper.isRequestingOther(helper.spotShareGroupCreateRequest))
                } else {
                    helper.showShareGroupCreateErrorMessage()
                    fragmentInterface?.showLoading(false)
                }
            }
        } else {
            // ユーザーアイコンパス取得失敗
            helper.showShareGroupCreateErrorMessage()
            helper.fragmentInterface?.showLoading(false)
        }
    }
}
