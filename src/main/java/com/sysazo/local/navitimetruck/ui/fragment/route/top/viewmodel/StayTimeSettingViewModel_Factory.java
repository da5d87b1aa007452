/*
 * Builds StayTimeSettingViewModel instances for Dagger. get pulls an IMapActivity from the
 * provider on each call and passes it to newInstance, which constructs a new view model, so every
 * get returns a fresh instance. create wraps a provider in a factory, and newInstance allows
 * construction with an activity already in hand.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StayTimeSettingViewModel_Factory implements Factory<StayTimeSettingViewModel> {
  private final Provider<IMapActivity> iMapActivityProvider;

  public StayTimeSettingViewModel_Factory(Provider<IMapActivity> iMapActivityProvider) {
    this.iMapActivityProvider = iMapActivityProvider;
  }

  @Override
  public StayTimeSettingViewModel get() {
    return newInstance(iMapActivityProvider.get());
  }

  public static StayTimeSettingViewModel_Factory create(Provider<IMapActivity> iMapActivityProvider) {
    return new StayTimeSettingViewModel_Factory(iMapActivityProvider);
  }

  public static StayTimeSettingViewModel newInstance(IMapActivity iMapActivity) {
    return new StayTimeSettingViewModel(iMapActivity);
  }
}
