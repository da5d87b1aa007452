/*
 * Extracts a URL-encoded "func" parameter at construction. It passes the decoded text, or null if
 * the parameter is absent, to the bridge's show-induction action.
 */
package app.action2

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset

class ShowInductionRequest(params: Array<String>, private val context: Context) : IActionRequest {
    private var function: String? = null

    init {
        parseParams(params)
    }

    private fun parseParams(params: Array<String>) {
        if (params.isEmpty()) return // nop

        val arrParam = ArrayList<Array<String>>(params.size)
        for (pStr in params) {
            // Limit 2 splits only at the first '=', leaving any later '=' in the value.
            arrParam.add(pStr.split("=".toRegex(), 2).toTypedArray())
        }

        val matchedParams = ArrayList<Array<String>>()
        for (pv in arrParam) {
            val key = 0
            if (pv[key] == "func") {
                matchedParams.add(pv)
            }
        }

        unsolvedParams@ for (pv in matchedParams) {
            val key = 1
            try {
                // Decoding uses the platform default charset rather than a fixed UTF-8, so
                // percent-escaped bytes are read in that charset. When there are several func
                // entries, the last one decoded is kept.
                val charset = Charset.defaultCharset()
                function = URLDecoder.decode(pv[key], charset.name())
            } catch (e: UnsupportedEncodingException) {
            } catch (e: ArrayIndexOutOfBoundsException) {
            }
        }
    }

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execShowInduction(function) ?: false
    }

    companion object
}
