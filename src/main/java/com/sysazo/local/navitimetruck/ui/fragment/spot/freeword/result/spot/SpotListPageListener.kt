/*
 * Defines the callbacks a spot search result page uses to report a selected spot, a request to add
 * or share one, the start and end of a request, and searched results.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.spot

import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener

interface SpotListPageListener {

    fun notifySelectSpot(result: Spot)

    fun onAddSpotShareSpot(
        spot: Spot,
        spotActionResponseListener: SpotActionResponseListener
    )

    fun onStartRequest()

    fun onSearchedSpotList(spotList: ArrayList<Spot>, isNoCount: Boolean)

    fun onEndRequest()
}
