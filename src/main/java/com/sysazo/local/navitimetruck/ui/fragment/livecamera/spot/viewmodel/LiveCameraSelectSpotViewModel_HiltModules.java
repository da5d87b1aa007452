/*
 * Hilt modules for LiveCameraSelectSpotViewModel: the abstract binds method exposes it as a
 * ViewModel, and provide() returns its fully qualified class name as the key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel;

import androidx.lifecycle.ViewModel;

public final class LiveCameraSelectSpotViewModel_HiltModules {
  private LiveCameraSelectSpotViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LiveCameraSelectSpotViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel";
    }
  }
}
