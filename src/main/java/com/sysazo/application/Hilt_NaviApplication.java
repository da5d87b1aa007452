/*
 * Connects the application to its generated Dagger component. The component manager gets the
 * component from the supplier, which builds it with an AppContextModule that holds this
 * application. onCreate injects the application once, before the superclass's onCreate runs.
 */
package com.sysazo.application;

import androidx.multidex.MultiDexApplication;

import app.di2.AppContextModule;

public abstract class Hilt_NaviApplication extends MultiDexApplication implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * The manager calls this supplier when the component is first requested.
   */
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
      @Override
      public Object get() {
        return DaggerApplicationComponent.builder()
            .appContextModule(new AppContextModule(Hilt_NaviApplication.this))
            .build();
      }
    });

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }
  
  /**
   * Makes sure injection runs at most once, even if injectIfNecessary is called again.
   */
  private boolean injected = false;
  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((ApplicationInjector) generatedComponent())
          .injectApplication(((NaviApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
  
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  @Override public void onCreate() {
    injectIfNecessary();
    super.onCreate();
  }
}
