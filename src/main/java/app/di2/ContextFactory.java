/*
 * Static provider that returns the module's stored Context after Dagger's non-null check for
 * provided values.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ContextFactory {
  public static Context provideContext(AppContextModule AppContextModule) {
    return Preconditions.checkNotNullFromProvides(AppContextModule.provideContext());
  }
}
