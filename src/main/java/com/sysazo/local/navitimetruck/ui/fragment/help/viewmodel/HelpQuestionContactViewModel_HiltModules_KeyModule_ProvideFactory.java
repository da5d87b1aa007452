package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

/**
 * Hands Hilt's view model map the key of HelpQuestionContactViewModel, taken from HelpQuestionContactViewModel_HiltModules.KeyModule.
 */
public final class HelpQuestionContactViewModel_HiltModules_KeyModule_ProvideFactory {
    private HelpQuestionContactViewModel_HiltModules_KeyModule_ProvideFactory() {
    }

    public static String provide() {
        return HelpQuestionContactViewModel_HiltModules.KeyModule.provide();
    }
}
