/*
 * Reads the "area" value from "key=value" strings, URL-decodes it as UTF-8, and asks the bridge to
 * show the full traffic map for that area. The area may be null when none is given.
 */
package app.action2

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class TrafficMapRequest(args: Array<String>, private val context: Context) : IActionRequest {

    private var areaName: String? = null

    init {
        parseArea(args)
    }

    /**
     * エリアを取り出す
     */
    private fun parseArea(args: Array<out String>?) {
        if (args.isNullOrEmpty()) return

        // action=value形式の文字列をkey,値というString配列に再格納する (actionパラメータが「=」を含む場合に備えて)
        val convData = args.map {
            // With limit 2, an encoded value keeps any further "=".
            it.split("=", limit = 2).toTypedArray()
        }

        // エリアパラメータだけを持った配列を作成する
        convData.filterTo(ArrayList()) {
            it[0] == "area"
        }.forEach {
            try {
                // URLDecoder turns "+" into a space and decodes %XX sequences as UTF-8 bytes.
                areaName = URLDecoder.decode(it[1], "UTF-8")
            } catch (ignored: UnsupportedEncodingException) {
            } catch (ignored: ArrayIndexOutOfBoundsException) {
            }
        }
    }

    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        // Returns false when there is no bridge; otherwise it returns whatever the bridge returns.
        return handlerBridge?.execShowTrafficFullMap(areaName) ?: false
    }

    companion object

}
