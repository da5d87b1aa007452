package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel;

/**
 * Hands Hilt's view model map the key of LiveCameraSelectSpotViewModel, taken from LiveCameraSelectSpotViewModel_HiltModules.KeyModule.
 */
public final class LiveCameraSelectSpotViewModel_HiltModules_KeyModule_ProvideFactory {
    private LiveCameraSelectSpotViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return LiveCameraSelectSpotViewModel_HiltModules.KeyModule.provide();
    }
}
