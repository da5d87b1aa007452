/*
 * Reads the display, isRefresh and from values from "key=value" strings and passes them to the
 * bridge's truck connect action. Each field keeps its default when its key is absent or has no
 * value, and a later duplicate overwrites an earlier one.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class TruckConnectRequest(args: Array<String>) : IActionRequest {

    /**
     * Null unless a "display" entry with a value is given.
     */
    private var display: String? = null
    /**
     * Stays false unless the value is "true".
     */
    private var isRefresh: Boolean = false
    private var from: String? = null

    init {
        parseParams(args)
    }

    /**
     * パラメータ文字列を抽出する
     */
    private fun parseParams(args: Array<out String>?) {
        if (args.isNullOrEmpty()) return

        args.forEach { arg ->
            val query = arg.split("=", limit = 2).toTypedArray()
            // Keys are compared exactly and are case-sensitive. Only the three names are read;
            // everything else is ignored.
            if (query[0] == "display") {
                try {
                    display = query[1]
                } catch (ignore: ArrayIndexOutOfBoundsException) {
                }
            } else if (query[0] == "isRefresh") {
                try {
                    // toBoolean ignores case, so "TRUE" gives true, while any other value, such as
                    // "1" or "yes", gives false.
                    isRefresh = query[1].toBoolean()
                } catch (ignore: ArrayIndexOutOfBoundsException) {
                }
            } else if (query[0] == "from") {
                try {
                    from = query[1]
                } catch (ignore: ArrayIndexOutOfBoundsException) {
                }
            }
        }
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        // Returns false when there is no bridge.
        return handlerBridge?.execTruckConnectAction(display, isRefresh, from) ?: false
    }

    companion object

}
