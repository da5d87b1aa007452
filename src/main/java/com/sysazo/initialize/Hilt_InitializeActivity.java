/*
 * Dagger Hilt base for InitializeActivity. It lazily creates one ActivityComponentManager, injects
 * InitializeActivity's dependencies once when the activity context becomes available, and routes
 * default ViewModel creation through Hilt's factory.
 */
package com.sysazo.initialize;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_InitializeActivity extends FragmentActivity
    implements GeneratedComponentManagerHolder {

  /**
   * volatile together with the lock lets the double-checked creation in componentManager build
   * only one manager and publish it fully built to every thread.
   */
  private volatile ActivityComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  Hilt_InitializeActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener fires inside ComponentActivity's onCreate, so injection is done by the time
    // InitializeActivity's super.onCreate call returns and before the rest of its onCreate runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting so that repeat calls do nothing.
      injected = true;
      ((InitializeComponent) generatedComponent()).inject((InitializeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
