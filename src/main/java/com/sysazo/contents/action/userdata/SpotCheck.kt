package com.sysazo.contents.action.userdata

import android.content.Context
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.HyphenPairUtils

/**
 * Checks a my spot against the spot the server holds under its provider and spot ids: the spot is
 * fetched by its code and its coordinate compared with the one saved in the my spot.
 */
object SpotCheck {

    interface CheckListener {
        fun onStart()

        /**
         * @param spot the spot found under the my spot's ids
         * @param isEqual true when the found spot lies at the my spot's coordinate
         */
        fun onCheckResult(spot: Spot, isEqual: Boolean)

        /** The request failed or the server knows no spot under the ids. */
        fun onCheckFail()
    }

    @JvmStatic
    fun checkSpot(context: Context?, mySpot: MySpot, listener: CheckListener) {
        context ?: return
        val url = SpotSearchUrlBuilder(context)
            .addCode(HyphenPairUtils.joinWithHyphen(mySpot.provId, mySpot.spotId))
            .buildUrl()
        val request = GsonRequest.createGetInstance(context, url, SpotInfo::class.java)
        request.setRequestListener(object : GsonRequest.GsonListener<SpotInfo> {
            override fun onStartRequest() {
                listener.onStart()
            }

            override fun onCancel() {}

            override fun onComplete(result: SpotInfo?) {
                val spot = result?.items?.firstOrNull()
                if (spot == null) {
                    listener.onCheckFail()
                    return
                }
                val coord = spot.coord
                listener.onCheckResult(spot, coord != null && coord.lat == mySpot.lat && coord.lon == mySpot.lon)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                listener.onCheckFail()
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                listener.onCheckFail()
            }
        })
        request.start(context)
    }
}
