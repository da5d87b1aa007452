/*
 * Implements the spot-selection view model contract with state fixed at construction. Five of the
 * six states are wrapped in new MutableState holders seeded from the constructor arguments. Every
 * handler has an empty body, so init, paging, selection, rotation and tap calls change nothing.
 * Readers see exactly the values passed in unless they write to the exposed MutableState objects
 * themselves.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.ILiveCameraSelectSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel

import java.util.ArrayList
import java.util.Calendar

internal class LiveCameraSelectSpotViewModelForPreview(
    mainUiState: LiveCameraSelectSpotViewModel.MainUiState,
    pageUiStateList: ArrayList<MutableState<LiveCameraSelectSpotViewModel.PageUiState>>,
    favoriteIconUiState: LiveCameraSelectSpotViewModel.FavoriteIconUiState,
    acquisitionTimeUiState: LiveCameraSelectSpotViewModel.AcquisitionTimeUiState,
    rotateUiState: LiveCameraSelectSpotViewModel.RotateUiState,
    pageScrollUiState: LiveCameraSelectSpotViewModel.PageScrollUiState
) : ILiveCameraSelectSpotViewModel {

    override val mainUiState = mutableStateOf(mainUiState)

    /**
     * Unlike the other five, this list is not wrapped: the caller's ArrayList and its MutableState
     * elements are exposed as the same objects, so later changes made by the caller show through.
     */
    override val pageUiStateList = pageUiStateList

    override val favoriteIconUiState = mutableStateOf(favoriteIconUiState)

    override val acquisitionTimeUiState = mutableStateOf(acquisitionTimeUiState)

    override val rotateUiState = mutableStateOf(rotateUiState)

    override val pageScrollUiState = mutableStateOf(pageScrollUiState)

    override fun onInit(
        spotList: ArrayList<LiveCameraSpotInfo>?,
        spotData: LiveCameraData?,
        selectedId: Int,
        selectedTitle: String?,
        latestTime: Calendar?
    ) {

    }

    override fun onInitPage(index: Int) {

    }

    override fun onLoadingPage() {

    }

    override fun onUpdatePage(spotData: LiveCameraSpotInfo) {

    }

    override fun onPageSelect(index: Int?) {

    }

    override fun onSpotSelect(index: Int) {

    }

    override fun onRotateScreen(orientation: Int) {

    }

    override fun onMenuFavoriteTapped() {

    }

    override fun onArrowBackTapped() {

    }

    override fun onPagerSizeChanged() {

    }
}
