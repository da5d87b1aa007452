/*
 * Wires HelpQuestionContactFragment into Hilt. On attach it builds a component-aware context
 * wrapper once and injects the fragment once. It serves that wrapper from getContext() and through
 * the layout inflater. componentContext and the two flags are shared across the attach, context
 * and inflater paths.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;



public abstract class Hilt_HelpQuestionContactFragment extends BaseFragment {
    private ContextWrapper componentContext;

    private boolean disableGetContextFix;

    private boolean injected = false;

    @Override
    public Context getContext() {
        // Before the first attach, super.getContext() is null and disableGetContextFix is still
        // false, so null is returned; after detach, the cached wrapper is returned only if the
        // fix-disable flag was read as true.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // Both onAttach overloads call inject(), so this flag keeps injection to one per fragment
        // instance.
        if (!injected) {
            injected = true;
            ((HelpQuestionContactFragment_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectHelpQuestionContactFragment((HelpQuestionContactFragment) UnsafeCasts.unsafeCast(this));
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A later attach must find the same activity behind the existing wrapper; on the first
        // attach componentContext is null and the check passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
