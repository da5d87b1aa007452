/*
 * Base for AgreementActivity that wires Dagger Hilt injection into a FragmentActivity. Each
 * constructor registers a context-available listener that calls inject(). inject() takes the
 * activity component from the lazily created manager in componentManager() and casts it to
 * AgreementActivity_GeneratedInjector. The injected flag keeps injection to one run per instance,
 * and ViewModel creation is routed through Hilt's activity factory.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AgreementActivity extends FragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked locking in componentManager() publishes a fully built manager
     * to other threads.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_AgreementActivity() {
        _initHiltInternal();
    }

    Hilt_AgreementActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // ComponentActivity dispatches context availability at the start of onCreate, so injected
        // fields are set once a subclass's super.onCreate call returns.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The unlocked check skips the lock after first creation; the locked recheck stops two
        // threads that both saw null from building two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; componentManager() calls it at most once per instance.
     */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt can supply ViewModels, keeping the default factory
        // as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((AgreementActivity_GeneratedInjector) generatedComponent()).injectAgreementActivity(((AgreementActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
