package com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;

import jg.a_2;

public final class StayTimeSettingViewModel_Factory implements a_2<StayTimeSettingViewModel> {
  private final a_2<IMapActivity> iMapActivityProvider;

  public StayTimeSettingViewModel_Factory(a_2<IMapActivity> iMapActivityProvider) {
    this.iMapActivityProvider = iMapActivityProvider;
  }

  @Override
  public StayTimeSettingViewModel get() {
    // Each get() builds a new StayTimeSettingViewModel. The IMapActivity is taken from the
    // provider at that call, not when the factory is created.
    return newInstance(iMapActivityProvider.get());
  }

  public static StayTimeSettingViewModel_Factory create(a_2<IMapActivity> iMapActivityProvider) {
    return new StayTimeSettingViewModel_Factory(iMapActivityProvider);
  }

  /**
   * Use this when the IMapActivity is already in hand and no provider is needed.
   */
  public static StayTimeSettingViewModel newInstance(IMapActivity iMapActivity) {
    return new StayTimeSettingViewModel(iMapActivity);
  }
}
