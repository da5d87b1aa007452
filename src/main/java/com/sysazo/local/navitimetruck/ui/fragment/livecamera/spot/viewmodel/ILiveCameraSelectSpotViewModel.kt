/*
 * Declares the spot-selection screen's view model contract: five single MutableState holders, one
 * list of per-page states, and ten handlers for setup, page loading and updating, page and spot
 * selection, rotation, favorite, back and pager size events.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel

import androidx.compose.runtime.MutableState

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.internal.livecamera.LiveCameraData

import java.util.ArrayList
import java.util.Calendar

internal interface ILiveCameraSelectSpotViewModel {

    val mainUiState: MutableState<LiveCameraSelectSpotViewModel.MainUiState>

    /**
     * The ArrayList itself is not observable state; only each element's MutableState notifies
     * readers, so adding or removing entries is not tracked by Compose.
     */
    val pageUiStateList: ArrayList<MutableState<LiveCameraSelectSpotViewModel.PageUiState>>

    val favoriteIconUiState: MutableState<LiveCameraSelectSpotViewModel.FavoriteIconUiState>

    val acquisitionTimeUiState: MutableState<LiveCameraSelectSpotViewModel.AcquisitionTimeUiState>

    val rotateUiState: MutableState<LiveCameraSelectSpotViewModel.RotateUiState>

    val pageScrollUiState: MutableState<LiveCameraSelectSpotViewModel.PageScrollUiState>

    fun onInit(
        spotList: ArrayList<LiveCameraSpotInfo>?,
        spotData: LiveCameraData?,
        selectedId: Int,
        selectedTitle: String?,
        latestTime: Calendar?
    )

    fun onInitPage(index: Int)

    fun onLoadingPage()

    fun onUpdatePage(spotData: LiveCameraSpotInfo)

    fun onPageSelect(index: Int?)

    fun onSpotSelect(index: Int)

    fun onRotateScreen(orientation: Int)

    fun onMenuFavoriteTapped()

    fun onArrowBackTapped()

    fun onPagerSizeChanged()
}
