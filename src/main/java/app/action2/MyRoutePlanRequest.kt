/*
 * Collects the "from" parameter from key=value strings into a map at construction. It passes that
 * map to the bridge's my-route-plan action, or null when no value was found.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class MyRoutePlanRequest(params: Array<String>) : IActionRequest {
    private var params: HashMap<String, String> = HashMap()

    init {
        parseParams(params)
    }

    /**
     * パラメータを解析あるいは取得
     *
     * @param params 未解析のパラメータ
     */
    private fun parseParams(params: Array<String>) {
        unsolvedParams@ for (pStr in params) {
            val index = 0
            val key = 1
            // Splits on every '=', so "from=a=b" stores only "a". A bare "from" throws
            // IndexOutOfBoundsException, which is ignored and leaves the map untouched.
            val param = pStr.split("=")
            when (param[index]) {
                "from" -> try {
                    this.params["from"] = param[key]
                } catch (ignore: IndexOutOfBoundsException) { }
                else -> { } // ignore other params
            }
        }
    }

    /**
     * Action実行
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        // An empty map is sent as null rather than as an empty map.
        return if (params.isEmpty()) {
            bridge?.execMyRoutePlanAction(null) ?: false
        } else {
            bridge?.execMyRoutePlanAction(params) ?: false
        }
    }

    companion object
}
