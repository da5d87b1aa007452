/*
 * Supplies a dialog view model whose uiState starts at the given UiState and is never changed by
 * its own code, since each of the three event handlers has an empty body. The action flow is a
 * fresh MutableSharedFlow that nothing emits into, so collectors receive no actions.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import androidx.compose.runtime.mutableStateOf

import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.ILiveCameraSelectSpotDialogViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class LiveCameraSelectSpotDialogViewModelForPreview(
    initialState: LiveCameraSelectSpotDialogViewModel.UiState
) : ILiveCameraSelectSpotDialogViewModel {

    override val uiState = mutableStateOf(initialState)

    override val action: SharedFlow<LiveCameraSelectSpotDialogViewModel.Action> =
        MutableSharedFlow<LiveCameraSelectSpotDialogViewModel.Action>()

    override fun onShow(cameraId: String) {

    }

    override fun onDismiss() {

    }

    override fun onProgressImageChanged(min: Float, max: Float) {

    }
}
