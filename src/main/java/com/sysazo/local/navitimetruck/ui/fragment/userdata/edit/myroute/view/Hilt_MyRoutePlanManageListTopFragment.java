/*
 * Prepares a fragment for Hilt injection before its subclass runs. On attach it wraps the host
 * context in a component-aware ContextWrapper, then injects MyRoutePlanManageListTopFragment once
 * through its generated injector, guarded by the injected flag. getContext and the layout inflater
 * both hand out wrapped contexts, so code and views in the fragment see the component context
 * instead of the raw host.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_MyRoutePlanManageListTopFragment extends BaseFragment {
    private boolean disableGetContextFix;
    private boolean injected = false;
    private ContextWrapper componentContext;

    /**
     * Hilt生成のbase context初期化
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            // Built only once; later calls keep the first wrapper, which the Activity check in
            // onAttach(Activity) compares against.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach or after detach super.getContext() is null, and unless the flag read
        // during initialization is true this returns null instead of an old wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        // Avoid injecting twice.
        if (!injected) {
            injected = true;
            MyRoutePlanManageListTopFragment_GeneratedInjector injector = ((MyRoutePlanManageListTopFragment_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this))
                    .generatedComponent());
            MyRoutePlanManageListTopFragment myRoutePlanManageListTopFragment = (MyRoutePlanManageListTopFragment) UnsafeCasts.unsafeCast(this);
            injector.injectMyRoutePlanManageListTopFragment(myRoutePlanManageListTopFragment);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapper gives views inflated through it a context tied to
        // this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // If a wrapper already exists for a different Activity this check fails, so a fragment
        // kept across a new host is rejected.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
