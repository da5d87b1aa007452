/*
 * Supplies a fixed string key naming the HelpTopViewModel class and declares an abstract binding
 * that exposes that view model as a ViewModel; the outer and nested classes cannot be
 * instantiated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

import androidx.lifecycle.ViewModel;

public final class HelpTopViewModel_HiltModules {
  private HelpTopViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(HelpTopViewModel viewModel);
  }
}
