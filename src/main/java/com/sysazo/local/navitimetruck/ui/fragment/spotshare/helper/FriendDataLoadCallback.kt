/*
 * Finishes a friend list load: on success it hands the list given at construction to onSuccess and
 * updates the loading indicator, and on failure it shows a connection error whose retry restarts
 * the load with the same onSuccess.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import com.sysazo.contents.data.gson.truckConnect.FriendData

/**
 * フレンドロード処理のコールバック
 *
 * @param onSuccess ロード成功時の処理
 * @param friendDataList フレンドのリスト
 * @param helper フラグメントヘルパー
 */
internal class FriendDataLoadCallback(
    private val onSuccess: (ArrayList<FriendData>) -> Unit,
    private val friendDataList: ArrayList<FriendData>,
    private val helper: SpotShareRequestFragmentHelper
) : (Boolean, List<String>?) -> Unit {

    override fun invoke(
        value1: Boolean,
        value2: List<String>?
    ) {
        if (value1) {
            onSuccess.invoke(friendDataList)

            val fragmentInterface = helper.fragmentInterface ?: return
            // The indicator stays on only while a request other than the friend list request is
            // still running.
            fragmentInterface.showLoading(helper.isRequestingOther(helper.friendManageListRequest))

        } else {
            helper.showConnectionErrorWithRetry {
                helper.loadFriendData(onSuccess)
            }
        }
    }
}
