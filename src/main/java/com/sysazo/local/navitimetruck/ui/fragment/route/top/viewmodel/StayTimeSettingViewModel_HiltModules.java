/*
 * Groups the Hilt module pieces for StayTimeSettingViewModel. BindsModule binds it as a ViewModel,
 * and KeyModule supplies its fully qualified class name as the lookup key. Private constructors
 * keep all three classes from being instantiated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel;

import androidx.lifecycle.ViewModel;

public final class StayTimeSettingViewModel_HiltModules {
  private StayTimeSettingViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(StayTimeSettingViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel";
    }
  }
}
