package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel;

/**
 * Hands Hilt's view model map the key of LiveCameraSelectSpotDialogViewModel, taken from LiveCameraSelectSpotDialogViewModel_HiltModules.KeyModule.
 */
public final class LiveCameraSelectSpotDialogViewModel_HiltModules_KeyModule_ProvideFactory {
    private LiveCameraSelectSpotDialogViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return LiveCameraSelectSpotDialogViewModel_HiltModules.KeyModule.provide();
    }
}
