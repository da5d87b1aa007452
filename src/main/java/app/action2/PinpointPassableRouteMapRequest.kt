/*
 * Reads an "isFreeAvailable" flag from key=value strings at construction. When the action runs, it
 * tells the bridge to open the pinpoint passable-route map, passing whether that flag equals
 * "true".
 */
package app.action2

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import java.io.UnsupportedEncodingException

class PinpointPassableRouteMapRequest(params: Array<String>, private val context: Context) : IActionRequest {
    private var freeAvailable: String? = null

    init {
        parseParams(params)
    }

    private fun parseParams(params: Array<String>) {
        if (params.isEmpty()) return // nop

        // パラメータ解析：
        val arrParam = ArrayList<Array<String>>(params.size)
        // Each string is split at its first '=' only, so the value may itself contain '='.
        for (pStr in params) arrParam.add(pStr.split("=".toRegex(), 2).toTypedArray())

        val matchedParams = ArrayList<Array<String>>()
        for (pv in arrParam) {
            val key = 0
            if (pv[key] == "isFreeAvailable") {
                matchedParams.add(pv)
            }
        }

        // The last isFreeAvailable entry that has a value wins. A bare key with no '=' is skipped
        // by the index catch.
        for (pv in matchedParams) {
            val value = 1
            try {
                freeAvailable = pv[value]
            } catch (e: UnsupportedEncodingException) {
            } catch (ignore: ArrayIndexOutOfBoundsException) { }
        }
    }

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        // The comparison is case-sensitive: "TRUE" or a missing flag gives false.
        return bridge?.execPinpointPassableRouteMap("true" == freeAvailable) ?: false
    }

    companion object
}
