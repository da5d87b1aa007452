/*
 * Adds MapActivity injection on top of BaseMapActivity. A context-available listener calls
 * inject(), which overrides the ancestor version and injects this instance as a MapActivity. The
 * component comes from this activity viewed as a GeneratedComponentManagerHolder, and a private
 * flag limits injection to one run.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import android.content.Context;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MapActivity extends BaseMapActivity {
    private boolean injected = false;

    Hilt_MapActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Every listener registered up the class chain calls inject() virtually and reaches this body,
     * so the flag is what stops repeated injection.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((MapActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMapActivity(((MapActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
