/*
 * Hilt modules for LiveCameraSelectSpotDialogViewModel: BindsModule exposes it as a ViewModel, and
 * KeyModule supplies the fully qualified class name used as its map key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel;

import androidx.lifecycle.ViewModel;

public final class LiveCameraSelectSpotDialogViewModel_HiltModules {
  private LiveCameraSelectSpotDialogViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LiveCameraSelectSpotDialogViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel";
    }
  }
}
