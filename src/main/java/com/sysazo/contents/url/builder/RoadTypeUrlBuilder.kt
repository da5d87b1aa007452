/*
 * Builds the road type address from ContentsUrl.ROAD_TYPE with coord and method parameters, then
 * lets CoordinateUrlBuilder append its own parameters. The coordinates start at 0 and 0, so
 * setCoordinates has to run before the parameters are appended. Otherwise coord=0,0 is sent.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class RoadTypeUrlBuilder(context: Context) : CoordinateUrlBuilder(context) {
    private var coordFirst: Int = 0
    private var coordSecond: Int = 0
    /**
     * Starts as car, and nothing in this class changes it, so method=car is always sent.
     */
    private var transportMode: String = "car"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.ROAD_TYPE.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(coordKey, "$coordFirst,$coordSecond")
        builder.appendQueryParameter(methodKey, transportMode)
        // Called after coord and method, so the parent's parameters come after them in the query.
        super.appendQueryParameters(builder)
    }

    fun setCoordinates(coordFirst: Int, coordSecond: Int) {
        this.coordFirst = coordFirst
        this.coordSecond = coordSecond
    }

    companion object {
        private const val coordKey = "coord"
        private const val methodKey = "method"

        const val defaultSize = 8
    }
}
