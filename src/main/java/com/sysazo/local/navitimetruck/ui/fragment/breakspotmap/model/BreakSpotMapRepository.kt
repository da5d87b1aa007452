/*
 * Declares the suspend calls the break spot map uses to fetch a spot detail, spot info, a coupon
 * image and the compressed spot list, each wrapped in NetworkResult. It also lets callers check
 * for and cancel requests in flight.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

import android.graphics.Bitmap
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailResponse
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.net.NetworkResult
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException

interface BreakSpotMapRepository {
    suspend fun requestSpotDetail(breakSpotId: Int): NetworkResult<BreakSpotDetailResponse>
    suspend fun requestCouponImage(url: String, index: Int): NetworkResult<Pair<Int, Bitmap?>>
    suspend fun requestSpotInfo(code: String, spotId: String): NetworkResult<SpotInfo>

    /**
     * These exceptions come from building the request URL, before any NetworkResult exists, so
     * they reach the caller directly.
     */
    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    suspend fun requestSpotListComp(): NetworkResult<ArrayList<BreakSpotInfo>>

    fun isRequesting(): Boolean

    fun cancelRequest()
}
