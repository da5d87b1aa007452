/*
 * Declares what a spot dialog view model offers: writable UI state, a one-way action stream, and
 * show, dismiss and image progress handlers.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.SharedFlow

interface ILiveCameraSelectSpotDialogViewModel {

    val uiState: MutableState<LiveCameraSelectSpotDialogViewModel.UiState>

    val action: SharedFlow<LiveCameraSelectSpotDialogViewModel.Action>

    fun onShow(cameraSpotId: String)

    fun onDismiss()

    fun onProgressImageChanged(progress: Float, maxProgress: Float)
}
