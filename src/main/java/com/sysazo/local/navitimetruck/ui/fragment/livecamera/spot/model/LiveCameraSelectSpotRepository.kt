/*
 * Declares what the live camera spot selection screen needs from its data layer. It fetches spot
 * area data and camera images over the network, cancels or checks pending requests, and reads or
 * writes viewed spot history and favorite flags in a local database.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model

import android.graphics.Bitmap
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.net.NetworkResult

interface LiveCameraSelectSpotRepository {
    fun cancelRequest()
    suspend fun getSpotHistory(id: String): LiveCameraData?
    fun isRequesting(): Boolean
    suspend fun requestCachedImage(url: String): NetworkResult<Bitmap?>
    suspend fun requestImage(url: String): NetworkResult<Bitmap?>
    suspend fun requestSpot(spotId: String): NetworkResult<LiveCameraAreaDataList>
    suspend fun saveHistory(data: LiveCameraData): LiveCameraHistoryDBAccessor.SaveResult
    suspend fun updateFavorite(id: String, isFavorite: Boolean): LiveCameraHistoryDBAccessor.FavoriteResult?
}
