package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

/**
 * Hands Hilt's view model map the key of BreakSpotViewModel, taken from BreakSpotViewModel_HiltModules.KeyModule.
 */
public final class BreakSpotViewModel_HiltModules_KeyModule_ProvideFactory {
    private BreakSpotViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return BreakSpotViewModel_HiltModules.KeyModule.provide();
    }
}
