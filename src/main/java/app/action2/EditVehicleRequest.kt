/*
 * Reads a user car id and an optional "from" value from "key=value" strings, then asks the bridge
 * to open the vehicle settings action with both.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

/**
 * 車種設定画面表示リクエスト
 */
class EditVehicleRequest(args: Array<String>) : IActionRequest {
    /**
     * Stays empty when "userCarId" is absent or has no value, and it is passed to the bridge even
     * then.
     */
    private var userCarId: String = ""
    private val params = HashMap<String, String>()

    init {
        for (arg in args) {
            // There is no split limit, so only the text between the first and second "=" is kept.
            // A key can match both checks only if it is one of the two names.
            val query = arg.split("=")
            if (query[0] == "userCarId") {
                try {
                    userCarId = query[1]
                } catch (ignore: IndexOutOfBoundsException) {
                }
            }
            if (query[0] == "from") {
                try {
                    params["from"] = query[1]
                } catch (ignore: IndexOutOfBoundsException) {
                }
            }
        }
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        // A missing "from" sends null params, while the car id is always passed.
        return if (params.isEmpty()) {
            handlerBridge?.execEditVehicle(userCarId, null) ?: false
        } else {
            handlerBridge?.execEditVehicle(userCarId, params) ?: false
        }
    }

    companion object
}
