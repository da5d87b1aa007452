/*
 * Groups the Hilt module pieces for DestinationArrivedPausingViewModel: BindsModule maps the
 * viewmodel to the ViewModel type, and KeyModule returns its fully qualified class name as the
 * string key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel;

import androidx.lifecycle.ViewModel;

public final class DestinationArrivedPausingViewModel_HiltModules {
  /**
   * Private constructor, because the class only holds the nested modules and is never
   * instantiated.
   */
  private DestinationArrivedPausingViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DestinationArrivedPausingViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel";
    }
  }
}
