/*
 * Folds the group creation request's listener callbacks into one onComplete call. Cancel, contents
 * failure and HTTP failure each pass null, and completion passes the response's result, which may
 * itself be null. Starting the request turns the loading indicator on, but this class never turns
 * it off, so the onComplete handler has to.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResponse
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupCreateResult
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * グループ新規作成のリスナー
 *
 * @param onComplete 完了時の処理
 *
 * @see GsonRequest.GsonListener
 */
class GroupCreateListener(
    private val helper: SpotShareRequestFragmentHelper,
    private val onComplete: (SpotShareGroupCreateResult?) -> Unit
) : GsonRequest.GsonListener<SpotShareGroupCreateResponse> {

    override fun onCancel() {
        onComplete.invoke(null)
    }

    override fun onContentsFail(value: ContentsErrorValue?) {
        onComplete.invoke(null)
    }

    override fun onHttpFail(status: HttpErrorStatus?) {
        onComplete.invoke(null)
    }

    override fun onStartRequest() {
        helper.fragmentInterface?.showLoading(true)
    }

    override fun onComplete(response: SpotShareGroupCreateResponse?) {
        onComplete.invoke(response?.result)
    }
}
