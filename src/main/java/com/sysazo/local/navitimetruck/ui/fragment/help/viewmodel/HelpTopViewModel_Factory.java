/*
 * Builds HelpTopViewModel objects. create() returns one shared factory held in a holder class that
 * the JVM initializes on first use, while get() and newInstance() make a new view model on every
 * call.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel;

import javax.inject.Provider;

public final class HelpTopViewModel_Factory implements Provider {
  @Override
  public HelpTopViewModel get() {
    return newInstance();
  }

  public static HelpTopViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelpTopViewModel newInstance() {
    return new HelpTopViewModel();
  }

  private static final class InstanceHolder {
    private static final HelpTopViewModel_Factory INSTANCE = new HelpTopViewModel_Factory();
  }
}
