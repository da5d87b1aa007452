/*
 * Dagger provider that builds a new PostBreakSpotRepository on every get() from the Context
 * currently supplied by contextProvider. create() wraps a provider, and the static newInstance()
 * does the construction directly from a Context.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model;

import android.content.Context;

import javax.inject.Provider;

public final class PostBreakSpotRepository_Factory implements Provider<PostBreakSpotRepository> {
    private final Provider<Context> contextProvider;

    public PostBreakSpotRepository_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PostBreakSpotRepository get() {
        return newInstance(contextProvider.get());
    }

    public static PostBreakSpotRepository_Factory create(Provider<Context> contextProvider) {
        return new PostBreakSpotRepository_Factory(contextProvider);
    }

    public static PostBreakSpotRepository newInstance(Context context) {
        return new PostBreakSpotRepository(context);
    }
}
