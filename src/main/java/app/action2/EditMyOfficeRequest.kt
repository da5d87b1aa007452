/*
 * Reads an optional "from" value from "key=value" strings and asks the bridge to open the
 * my-office editing action with it.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

/**
 * マイオフィス編集画面表示リクエスト
 */
class EditMyOfficeRequest(args: Array<String>) : IActionRequest {

    /**
     * Only ever holds "from". An empty map is sent to the bridge as null.
     */
    private val params = HashMap<String, String>()

    init {
        for (arg in args) {
            // There is no split limit, so "from=a=b" keeps only "a". A bare "from" has no second
            // element; the resulting exception is caught, and the key is skipped.
            val query = arg.split("=")
            if (query[0] == "from") {
                try {
                    params["from"] = query[1]
                } catch (ignore: IndexOutOfBoundsException) {}
            }
        }
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        return if (params.isEmpty()) {
            handlerBridge?.execEditMyOfficeAction(null) ?: false
        } else {
            handlerBridge?.execEditMyOfficeAction(params) ?: false
        }
    }

    companion object
}
