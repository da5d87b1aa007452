/*
 * Supplies DestinationArrivedPausingViewModel instances through Dagger's Factory interface. The
 * viewmodel takes no constructor arguments, so get simply delegates to newInstance, which builds a
 * new object on every call.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DestinationArrivedPausingViewModel_Factory implements Factory<DestinationArrivedPausingViewModel> {
  @Override
  public DestinationArrivedPausingViewModel get() {
    return newInstance();
  }

  public static DestinationArrivedPausingViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DestinationArrivedPausingViewModel newInstance() {
    return new DestinationArrivedPausingViewModel();
  }

  /**
   * Holds the single shared factory; the JVM initializes this holder class once, on its first use
   * by create, so the instance is made lazily.
   */
  private static final class InstanceHolder {
    private static final DestinationArrivedPausingViewModel_Factory INSTANCE = new DestinationArrivedPausingViewModel_Factory();
  }
}
