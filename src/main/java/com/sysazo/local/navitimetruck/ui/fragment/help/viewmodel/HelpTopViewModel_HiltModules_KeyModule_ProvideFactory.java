package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

/**
 * Hands Hilt's view model map the key of HelpTopViewModel, taken from HelpTopViewModel_HiltModules.KeyModule.
 */
public final class HelpTopViewModel_HiltModules_KeyModule_ProvideFactory {
    private HelpTopViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return HelpTopViewModel_HiltModules.KeyModule.provide();
    }
}
