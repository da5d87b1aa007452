package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

/**
 * Hands Hilt's view model map the key of PostBreakSpotViewModel, taken from PostBreakSpotViewModel_HiltModules.KeyModule.
 */
public final class PostBreakSpotViewModel_HiltModules_KeyModule_ProvideFactory {
    private PostBreakSpotViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return PostBreakSpotViewModel_HiltModules.KeyModule.provide();
    }
}
