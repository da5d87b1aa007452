/*
 * Base for BaseFragment that wires Dagger Hilt injection into an AndroidX Fragment. Both onAttach
 * overloads build the wrapped component context once and then call inject(). inject() injects
 * through the fragment component from the lazily created FragmentComponentManager. getContext()
 * and onGetLayoutInflater() hand out contexts wrapped by FragmentComponentManager with this
 * fragment instead of the raw host context. The injected flag limits injection to one run per
 * instance.
 */
package com.sysazo.local.navitimetruck.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Read when the wrapper is first built. When true, getContext() keeps returning the wrapper
     * even after super.getContext() becomes null.
     */
    private boolean disableGetContextFix;

    private volatile FragmentComponentManager componentManager;

    /**
     * Built on first attach and never rebuilt, so it stays bound to the first host activity;
     * onAttach(Activity) rejects a different one.
     */
    private ContextWrapper componentContext;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_BaseFragment() {
    }

    Hilt_BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // If a wrapper exists and belongs to another activity, for example a retained fragment
        // re-attached after the activity is recreated, checkState throws. A null wrapper means
        // first attach, so the check passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // AndroidX's onAttach(Context) calls onAttach(Activity) when the host is an activity, so
        // both bodies may run. The null check in initializeComponentContext and the injected flag
        // make the second pass a no-op.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // Uses super.getContext() because this class's getContext() calls back into this
            // method and would recurse or return the wrapper itself.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach or after detach, super.getContext() is null and the flag defaults to
        // false, so null is returned as with a plain Fragment. With the fix disabled, the existing
        // wrapper is returned instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext leaves the superclass inflater unchanged and gives views inflated for
        // this fragment a context wrapped with it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking with the volatile field: one manager per fragment, and no lock
        // after it exists.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory takes precedence, and the superclass factory is kept as the
        // fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Flag set first, so the second onAttach path and later attaches skip re-injection.
        if (!injected) {
            injected = true;
            ((BaseFragment_GeneratedInjector) generatedComponent()).injectBaseFragment(((BaseFragment) UnsafeCasts.unsafeCast(this)));
        }
    }
}
