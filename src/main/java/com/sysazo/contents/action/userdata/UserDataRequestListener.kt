/*
 * Callbacks that the user data request classes use to report start, success, cancel and failure.
 */
package com.sysazo.contents.action.userdata

import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import org.json.JSONObject

/**
 * マイデータ取得リクエストのリスナ.
 */
interface UserDataRequestListener {
    /**
     * 通信が成功した場合.
     * @param result 結果.
     */
    fun onSuccess(result: JSONObject?)

    /**
     * Called when the underlying request starts; the request classes forward this unchanged.
     */
    fun onStartRequest()

    fun onCancel()

    fun onContentsFail(errorValue: ContentsErrorValue?)

    fun onHttpFail(errorStatus: HttpErrorStatus?)
}
