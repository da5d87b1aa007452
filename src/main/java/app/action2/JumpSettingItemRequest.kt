/*
 * Parses key=value strings into settings-jump parameters once, in init. When the action runs,
 * onAction only forwards the stored page, section, item and balloon flag to the bridge. A repeated
 * key keeps its last value.
 */
package app.action2

import android.content.Context
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class JumpSettingItemRequest(params: Array<String>, private val context: Context) : IActionRequest {
    private var page: String? = null
    private var section: String? = null
    private var item: String? = null
    private var balloon: Boolean = true

    init {
        parseParams(params)
    }

    /**
     * jumpsettingitemからバルーン表示のための各種パラメータを解析あるいは取得
     */
    private fun parseParams(params: Array<String>) {
        if (params.isEmpty()) return // nop

        params.forEach { paramVal ->
            val index = 0
            val key = 1
            // Splits on the first '=' only, so "item=a=b" gives the item "a=b". A string with no
            // '=' yields a one-element array, and the catches below absorb the resulting index
            // error.
            val pair = paramVal.split("=".toRegex(), 2).toTypedArray()
            when (pair[index]) {
                "page" -> try {
                    page = pair[key]
                } catch (e: ArrayIndexOutOfBoundsException) { }

                "section" -> try {
                    section = pair[key]
                } catch (e: ArrayIndexOutOfBoundsException) { }

                "item" -> try {
                    item = pair[key]
                } catch (e: ArrayIndexOutOfBoundsException) { }

                "balloon" -> try {
                    // Any value other than a case-insensitive "true" sets false. A bare "balloon"
                    // with no value leaves the flag at its current value, which is true by
                    // default.
                    balloon = pair[key].lowercase() == "true"
                } catch (e: ArrayIndexOutOfBoundsException) { }

                else -> { } // 不明パラメータは無視
            }
        }
    }

    /**
     * Action実行
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execJumpSettingItemAction(page, section, item, balloon) ?: false
    }

    companion object
}
