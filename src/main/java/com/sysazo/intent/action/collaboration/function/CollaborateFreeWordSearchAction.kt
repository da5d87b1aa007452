/*
 * Runs a free-word spot search from the "word" and "side" parameters. init reads both, and a
 * missing one sets invalid. onAction builds search options marked as intent-launched, turns side
 * into a boolean, hands the word and options to the bridge, and logs the side to analytics.
 */
package com.sysazo.intent.action.collaboration.function

import androidx.fragment.app.FragmentActivity
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.map.helper.MapRouteHelper
import logging.AppLog
import app.action2.QueryParams
import java.net.URLDecoder

/**
 * フリーワード検索
 */
internal class CollaborateFreeWordSearchAction(args: Array<out String>?, private val activity: FragmentActivity): IActionRequest {

    private lateinit var word: String
    private lateinit var side: String

    private var invalid = false

    private enum class SideType(val option: String) {
        LEFT("left"),
        RIGHT("right"),
        OFF("off")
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

        val word = params["word"]
        if (word == null) {
            invalid = true
            return
        }
        // Percent escapes are decoded as UTF-8 and '+' becomes a space, so "tokyo+station" becomes
        // "tokyo station". A malformed escape makes decode throw IllegalArgumentException from the
        // constructor.
        this.word = URLDecoder.decode(word, "UTF-8")

        val side = params["side"]
        if (side == null) {
            invalid = true
            return
        }
        // Stored raw and validated only in onAction.
        this.side = side
    }

    override fun onAction(actionRequestListener: AbstractActionHandlerBridge?): Boolean {
        if (invalid) {
            return false
        }

        AppLog.log("システム連携：FW検索実行")
        val searchOptions = SpotSearchOptions().apply {
            isIntentLaunch = true
            // The search gets the VIA_1 point type only when a map route helper is found and no
            // navigation is running. Otherwise the type is left at its default.
            MapRouteHelper.find(activity)?.let { mapRouteHelper ->
                if (!mapRouteHelper.isDuringNavigation()) {
                    routePointSearchType = RoutePointType.VIA_1
                }
            }
        }

        // "left" gives true, and "right" or "off" give false. Any other value, for example "Left",
        // returns false before any search runs, which FunctionAction treats as an invalid
        // parameter.
        val isLeft = when (side) {
            SideType.LEFT.option -> true
            SideType.RIGHT.option, SideType.OFF.option -> false
            else -> return false
        }
        searchOptions.isSide = isLeft

        // With a null bridge the search is skipped, but analytics is still logged and true is
        // returned.
        actionRequestListener?.execFreewordSearchAction(word, searchOptions)

        TruckAnalytics.SystemCollabAnalytics.logFreewordSearch(side)
        return true
    }

    override fun needsRestoreRouteDialog(): Boolean {
        return true
    }

    companion object

}
