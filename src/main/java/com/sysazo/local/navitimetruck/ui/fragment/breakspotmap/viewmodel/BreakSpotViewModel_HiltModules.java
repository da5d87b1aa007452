package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

import androidx.lifecycle.ViewModel;

public final class BreakSpotViewModel_HiltModules {
  private BreakSpotViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Declares BreakSpotViewModel as a ViewModel; the private constructor means the module is never
     * instantiated.
     */
    public abstract ViewModel binds(BreakSpotViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This string must equal BreakSpotViewModel's fully qualified class name; moving or renaming
      // the class without changing it breaks the match.
      return "com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel";
    }
  }
}
