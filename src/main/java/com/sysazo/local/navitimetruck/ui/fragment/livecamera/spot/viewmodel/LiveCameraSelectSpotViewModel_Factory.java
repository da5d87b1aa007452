/*
 * Dagger factory for LiveCameraSelectSpotViewModel, shaped like the dialog view model's factory.
 * It holds providers for the map activity and the repository and resolves both whenever get() is
 * called.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LiveCameraSelectSpotViewModel_Factory implements Factory<LiveCameraSelectSpotViewModel> {
  private final Provider<IMapActivity> iMapActivityProvider;

  private final Provider<LiveCameraSelectSpotRepository> repositoryProvider;

  public LiveCameraSelectSpotViewModel_Factory(Provider<IMapActivity> iMapActivityProvider,
      Provider<LiveCameraSelectSpotRepository> repositoryProvider) {
    this.iMapActivityProvider = iMapActivityProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveCameraSelectSpotViewModel get() {
    return newInstance(iMapActivityProvider.get(), repositoryProvider.get());
  }

  /**
   * Wraps the two providers in a new factory without resolving either of them.
   */
  public static LiveCameraSelectSpotViewModel_Factory create(
      Provider<IMapActivity> iMapActivityProvider,
      Provider<LiveCameraSelectSpotRepository> repositoryProvider) {
    return new LiveCameraSelectSpotViewModel_Factory(iMapActivityProvider, repositoryProvider);
  }

  public static LiveCameraSelectSpotViewModel newInstance(IMapActivity iMapActivity,
      LiveCameraSelectSpotRepository repository) {
    return new LiveCameraSelectSpotViewModel(iMapActivity, repository);
  }
}
