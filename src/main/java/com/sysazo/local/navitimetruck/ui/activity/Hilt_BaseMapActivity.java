/*
 * Adds BaseMapActivity injection on top of an ancestor that owns the component manager. It
 * registers its own context-available listener that calls inject(). It overrides inject() to
 * inject this instance as a BaseMapActivity, using its own injected flag. There is no manager
 * here: the component is read from this activity cast to GeneratedComponentManagerHolder, which an
 * ancestor must implement.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import android.content.Context;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseMapActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_BaseMapActivity() {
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
     * Because this overrides the ancestor's inject(), listeners registered by ancestors also land
     * here, and the flag below turns the later calls into no-ops.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((BaseMapActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBaseMapActivity(((BaseMapActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
