/*
 * Chooses which weather map to show from a "type" parameter, defaulting to RAIN. It forwards that
 * WeatherMapType to the bridge when the action runs.
 */
package app.action2

import com.sysazo.consts.app.WeatherMapType
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShowWeatherMapRequest(params: Array<String>) : IActionRequest {
    private var type = WeatherMapType.RAIN

    init {
        parseParams(params)
    }

    /**
     * パラメータを解析あるいは取得
     *
     * @param params 未解析のパラメータ
     */
    private fun parseParams(params: Array<String>) {
        for (pStr in params) {
            val param = pStr.split("=".toRegex(), 2).toTypedArray()
            when (param[0]) {
                "type" -> try {
                    // WeatherMapType.fromTypeStr maps the string to a type. A "type" with no '='
                    // leaves the previous type in place, and later entries overwrite earlier ones.
                    type = WeatherMapType.fromTypeStr(param[1])
                } catch (ignore: ArrayIndexOutOfBoundsException) {

                }
                else -> {
                }
            }
        }
    }

    /**
     * Action実行
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execShowWeatherMap(type) ?: false
    }

    companion object
}
