/*
 * Adds Hilt dependency injection to the route-plan select list fragment. On attach it wraps the
 * host context in a component context and injects the fragment's fields once, through the
 * fragment's injector interface. getContext returns that wrapper instead of the raw host context.
 * onGetLayoutInflater clones the inflater so that views the fragment inflates also resolve through
 * a wrapper. The Activity form of onAttach checks that a later attach targets the same activity
 * the wrapper was built for.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MyRoutePlanSelectListTopFragment extends BaseFragment {
  /**
   * Created on the first attach, or on the first getContext call once a host exists, and kept from
   * then on, so later attaches reuse the same wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context when the wrapper is made. When true, getContext hands out the
   * wrapper even while the underlying fragment context is null.
   */
  private boolean disableGetContextFix;

  private boolean injected = false;

  /**
   * The null check makes this idempotent, so the repeated calls from both onAttach overloads and
   * getContext build only one wrapper.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, or once the base context is gone, this returns null as a plain fragment
    // would, rather than a stale wrapper; the flag can switch this check off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // The flag is set before injecting, so when both onAttach overloads run during one attach,
    // injection still happens only once per instance.
    if (!injected) {
      injected = true;
      ((MyRoutePlanSelectListTopFragment_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMyRoutePlanSelectListTopFragment((MyRoutePlanSelectListTopFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The base attach runs first so that super.getContext is available for building the wrapper.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater is bound to a wrapper around the original inflater, so inflation goes
    // through the component context rather than the bare host.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // With no wrapper yet, the check passes. Otherwise the activity behind the wrapper must be
    // this same activity instance, so reattaching a retained fragment to a new activity fails
    // checkState.
    ContextWrapper wrappingActivityContext = componentContext;
    boolean preconditionUncheckedForPerformance =
        wrappingActivityContext == null || FragmentComponentManager.findActivity(wrappingActivityContext) == activity;
    Preconditions.checkState(preconditionUncheckedForPerformance, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
