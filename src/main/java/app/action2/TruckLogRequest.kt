/*
 * Reads an optional "from" value from "key=value" strings and asks the bridge to run the log
 * action with it.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

/**
 * トラックNAVI LOG起動
 */
class TruckLogRequest(args: Array<String>) : IActionRequest {

    /**
     * Holds only "from". An empty map is sent to the bridge as null, not as an empty map.
     */
    private val logParams = HashMap<String, String>()

    init {
        for (arg in args) {
            // There is no split limit, so "from=a=b" keeps "a". A bare "from" throws on query[1],
            // and the exception is caught and ignored.
            val query = arg.split("=")
            if (query[0] == "from") {
                try {
                    logParams["from"] = query[1]
                } catch (ignore: IndexOutOfBoundsException) {
                }
            }
        }
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        // Returns false when there is no bridge.
        return if (logParams.isEmpty()) {
            handlerBridge?.execTruckLogAction(null) ?: false
        } else {
            handlerBridge?.execTruckLogAction(logParams) ?: false
        }
    }

    companion object

}
