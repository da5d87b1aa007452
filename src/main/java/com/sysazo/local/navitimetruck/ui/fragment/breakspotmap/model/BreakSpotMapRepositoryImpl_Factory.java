/*
 * Dagger provider that builds a new BreakSpotMapRepositoryImpl on every get(), using the Context
 * taken from contextProvider at that moment. create() wraps a provider, and the static
 * newInstance() performs the construction, so code that already holds a Context can bypass the
 * provider.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model;

import android.content.Context;

import javax.inject.Provider;

public final class BreakSpotMapRepositoryImpl_Factory implements Provider<BreakSpotMapRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public BreakSpotMapRepositoryImpl_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public BreakSpotMapRepositoryImpl get() {
        // The Context is fetched per call, so each repository gets whatever contextProvider
        // supplies then.
        return newInstance(contextProvider.get());
    }

    public static BreakSpotMapRepositoryImpl_Factory create(Provider<Context> contextProvider) {
        return new BreakSpotMapRepositoryImpl_Factory(contextProvider);
    }

    public static BreakSpotMapRepositoryImpl newInstance(Context context) {
        return new BreakSpotMapRepositoryImpl(context);
    }
}
