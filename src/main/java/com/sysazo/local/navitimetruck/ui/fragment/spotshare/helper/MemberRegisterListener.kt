/*
 * Reports the outcome of a member add request to the screen and to the caller. Cancel passes false
 * with no result and hides the loading indicator without a message. Contents and HTTP failures do
 * the same but also show the add-member error message. A completed response counts as success only
 * when its result is non-null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberAddResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareMemberAddResult
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * メンバー登録のリスナー
 * @param helper フラグメントヘルパー
 * @param onComplete リクエスト完了時の処理
 */
 class MemberRegisterListener(
    private val helper: SpotShareRequestFragmentHelper,
    private val onComplete: (Boolean, SpotShareMemberAddResult?) -> Unit
) : GsonRequest.GsonListener<SpotShareMemberAddResponse> {

    override fun onCancel() {
        onComplete.invoke(false, null)

        // The caller's handler runs before this check, so it runs even when the fragment interface
        // is gone.
        val fragmentInterface = helper.fragmentInterface ?: return
        fragmentInterface.showLoading(false)
    }

    override fun onContentsFail(value: ContentsErrorValue?) {
        helper.showAddMemberErrorMessage()
        onComplete.invoke(false, null)

        val fragmentInterface = helper.fragmentInterface ?: return
        fragmentInterface.showLoading(false)
    }

    override fun onHttpFail(status: HttpErrorStatus?) {
        helper.showAddMemberErrorMessage()
        onComplete.invoke(false, null)

        val fragmentInterface = helper.fragmentInterface ?: return
        fragmentInterface.showLoading(false)
    }

    override fun onStartRequest() {
        helper.fragmentInterface?.showLoading(true)
    }

    override fun onComplete(response: SpotShareMemberAddResponse?) {
        val result = response?.result
        if (result != null) {
            helper.showAddMemberSuccessMessage()
            onComplete.invoke(true, result)
        } else {
            helper.showAddMemberErrorMessage()
            onComplete.invoke(false, null)
        }

        val fragmentInterface = helper.fragmentInterface ?: return
        // After completion, the indicator stays on only while a request other than the member add
        // request is still running, whereas every failure path hides it outright.
        fragmentInterface.showLoading(helper.isRequestingOther(helper.spotShareMemberAddRequest))
    }
}
