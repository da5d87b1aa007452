package com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel;

/**
 * Hands Hilt's view model map the key of StayTimeSettingViewModel, taken from StayTimeSettingViewModel_HiltModules.KeyModule.
 */
public final class StayTimeSettingViewModel_HiltModules_KeyModule_ProvideFactory {
    private StayTimeSettingViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return StayTimeSettingViewModel_HiltModules.KeyModule.provide();
    }
}
