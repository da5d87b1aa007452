package com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel;

/**
 * Hands Hilt's view model map the key of DestinationArrivedPausingViewModel, taken from DestinationArrivedPausingViewModel_HiltModules.KeyModule.
 */
public final class DestinationArrivedPausingViewModel_HiltModules_KeyModule_ProvideFactory {
    private DestinationArrivedPausingViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return DestinationArrivedPausingViewModel_HiltModules.KeyModule.provide();
    }
}
