package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel;

/**
 * Hands Hilt's view model map the key of MyRoutePlanListViewModel, taken from MyRoutePlanListViewModel_HiltModules.KeyModule.
 */
public final class MyRoutePlanListViewModel_HiltModules_KeyModule_ProvideFactory {
    private MyRoutePlanListViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return MyRoutePlanListViewModel_HiltModules.KeyModule.provide();
    }
}
