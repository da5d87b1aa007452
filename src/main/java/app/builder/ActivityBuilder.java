/*
 * Builder contract: set the Android activity, then build an ActivityComponent.
 */
package app.builder;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;

public interface ActivityBuilder {
    ActivityBuilder setActivity(Activity activity);
    ActivityComponent build();
}
