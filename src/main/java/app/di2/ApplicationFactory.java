package app.di2;

import android.app.Application;

import dagger.internal.Preconditions;
import jg.ObjectProvider;

public final class ApplicationFactory implements ObjectProvider {
  public static Application provideApplication(AppContextModule AppContextModule) {
    // The method is static and keeps no state, so each call asks the given module again.
    return Preconditions.d(AppContextModule.provideApplication());
  }
}
