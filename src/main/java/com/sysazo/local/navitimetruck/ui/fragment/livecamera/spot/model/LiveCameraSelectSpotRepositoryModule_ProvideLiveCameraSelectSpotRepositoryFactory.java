/*
 * Dagger factory for the LiveCameraSelectSpotRepository interface binding. It takes an
 * implementation from its provider and passes it to the module's provide method, and that method's
 * result becomes the value handed out for the interface. Both get() and the static helper go
 * through the same null-checked call.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory implements Factory<LiveCameraSelectSpotRepository> {
  /**
   * Module instance whose provideLiveCameraSelectSpotRepository method decides which object is
   * returned for the interface.
   */
  private final LiveCameraSelectSpotRepositoryModule module;

  private final Provider<LiveCameraSelectSpotRepositoryImpl> liveCameraSelectSpotRepositoryImplProvider;

  public LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory(
      LiveCameraSelectSpotRepositoryModule module,
      Provider<LiveCameraSelectSpotRepositoryImpl> liveCameraSelectSpotRepositoryImplProvider) {
    this.module = module;
    this.liveCameraSelectSpotRepositoryImplProvider = liveCameraSelectSpotRepositoryImplProvider;
  }

  @Override
  public LiveCameraSelectSpotRepository get() {
    return provideLiveCameraSelectSpotRepository(module, liveCameraSelectSpotRepositoryImplProvider.get());
  }

  public static LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory create(
      LiveCameraSelectSpotRepositoryModule module,
      Provider<LiveCameraSelectSpotRepositoryImpl> liveCameraSelectSpotRepositoryImplProvider) {
    return new LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory(module, liveCameraSelectSpotRepositoryImplProvider);
  }

  public static LiveCameraSelectSpotRepository provideLiveCameraSelectSpotRepository(
      LiveCameraSelectSpotRepositoryModule instance,
      LiveCameraSelectSpotRepositoryImpl liveCameraSelectSpotRepositoryImpl) {
    // checkNotNullFromProvides throws if the module method returns null, so callers of get() never
    // receive null from this binding.
    return Preconditions.checkNotNullFromProvides(instance.provideLiveCameraSelectSpotRepository(liveCameraSelectSpotRepositoryImpl));
  }
}
