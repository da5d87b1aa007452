/*
 * Receives the stages of a friend manage HTTP request: its start, its cancel, a contents or HTTP
 * failure, or a completed JSON body. Each callback carries the ConnectionType of the request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import org.json.JSONObject

interface FriendManageConnectionListener {
    fun onStartRequest(connectionType: FriendManageConnectionHelper.ConnectionType)

    fun onCancel(connectionType: FriendManageConnectionHelper.ConnectionType)

    fun onContentsFail(contentsErrorValue: ContentsErrorValue?, connectionType: FriendManageConnectionHelper.ConnectionType)

    fun onHttpFail(httpErrorStatus: HttpErrorStatus?, connectionType: FriendManageConnectionHelper.ConnectionType)

    fun onComplete(jsonObject: JSONObject, connectionType: FriendManageConnectionHelper.ConnectionType)
}
