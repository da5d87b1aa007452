/*
 * Supplies a fixed string key naming the HelpQuestionContactViewModel class and declares an
 * abstract binding that exposes that view model as a ViewModel; both nested classes have private
 * constructors and are never instantiated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

import androidx.lifecycle.ViewModel;

public final class HelpQuestionContactViewModel_HiltModules {
  private HelpQuestionContactViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(HelpQuestionContactViewModel viewModel);
  }
}
