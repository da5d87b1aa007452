/*
 * Runs an interchange (IC) search from the "name" and "type" parameters. init reads both, and a
 * missing one sets invalid. onAction maps type to an InterchangeSettingType, always uses the VIA_1
 * point type, calls the bridge and logs the type to analytics.
 */
package com.sysazo.intent.action.collaboration.function

import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import logging.AppLog
import app.action2.QueryParams
import java.net.URLDecoder

/**
 * 乗降IC検索
 */
internal class CollaborateIcListAction(args: Array<out String>?): IActionRequest {

    private lateinit var name: String
    private lateinit var type: String

    private var invalid = false

    private enum class SearchType(val option: String) {
        IN("in"),
        OUT("out"),
        VIA("via")
    }

    init {
        parseParams(args)
    }

    private fun parseParams(args: Array<out String>?) {
        if (args.isNullOrEmpty()) {
            return
        }

        val params = QueryParams.parseParams(args)
        if (params.isEmpty()) {
            return
        }

        val name = params["name"]
        if (name == null) {
            invalid = true
            return
        }
        // URL-decoded as UTF-8, so "%2B" becomes "+" and a literal '+' becomes a space. A
        // malformed escape makes decode throw IllegalArgumentException from the constructor.
        this.name = URLDecoder.decode(name, "UTF-8")

        val type = params["type"]
        if (type == null) {
            invalid = true
            return
        }
        // Kept as the raw string and validated only when onAction maps it.
        this.type = type
    }

    override fun onAction(actionRequestListener: AbstractActionHandlerBridge?): Boolean {
        if (invalid) {
            return false
        }

        AppLog.log("システム連携：乗降IC検索実行")
        // "in" maps to GETTING_ON, "out" to GETTING_OFF and "via" to VIA_JUNCTION. Any other
        // value, compared case-sensitively, returns false before searching.
        val interchangeSettingType = when (type) {
            SearchType.IN.option -> InterchangeSettingType.GETTING_ON
            SearchType.OUT.option -> InterchangeSettingType.GETTING_OFF
            SearchType.VIA.option -> InterchangeSettingType.VIA_JUNCTION
            else -> return false
        }

        // Unlike the free-word search, VIA_1 is set without checking navigation state.
        val options = SpotSearchOptions().apply {
            routePointSearchType = RoutePointType.VIA_1
        }
        // With a null bridge the search is skipped, but analytics is still logged and true is
        // returned.
        actionRequestListener?.execIcSearchAction(name, interchangeSettingType, options)

        TruckAnalytics.SystemCollabAnalytics.logIcSearch(type)
        return true
    }

    /**
     * Always true, regardless of the parsed parameters.
     */
    override fun needsRestoreRouteDialog(): Boolean {
        return true
    }

    companion object

}
