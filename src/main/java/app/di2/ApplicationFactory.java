/*
 * Static provider that returns the module's Application after Dagger's non-null check for provided
 * values.
 */
package app.di2;

import android.app.Application;

import dagger.internal.Preconditions;

public final class ApplicationFactory {
  public static Application provideApplication(AppContextModule AppContextModule) {
    return Preconditions.checkNotNullFromProvides(AppContextModule.provideApplication());
  }
}
