/*
 * Dagger factory that builds a LiveCameraSelectSpotRepositoryImpl from a Context held behind a
 * provider, returning a new repository on each request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LiveCameraSelectSpotRepositoryImpl_Factory implements Factory<LiveCameraSelectSpotRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public LiveCameraSelectSpotRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveCameraSelectSpotRepositoryImpl get() {
    // The Context is resolved here, at call time, not when the factory is built, so the provider
    // is consulted once per get() call.
    return newInstance(contextProvider.get());
  }

  public static LiveCameraSelectSpotRepositoryImpl_Factory create(
      Provider<Context> contextProvider) {
    return new LiveCameraSelectSpotRepositoryImpl_Factory(contextProvider);
  }

  public static LiveCameraSelectSpotRepositoryImpl newInstance(Context context) {
    return new LiveCameraSelectSpotRepositoryImpl(context);
  }
}
