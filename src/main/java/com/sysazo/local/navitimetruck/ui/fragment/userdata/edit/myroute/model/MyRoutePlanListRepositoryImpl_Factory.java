/*
 * Builds MyRoutePlanListRepositoryImpl objects for injection: get() pulls a Context from the held
 * provider at call time and passes it to newInstance, which calls the constructor, while create
 * only wraps a Context provider in a new factory.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model;

import android.content.Context;

import javax.inject.Provider;

public final class MyRoutePlanListRepositoryImpl_Factory implements Provider<MyRoutePlanListRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public MyRoutePlanListRepositoryImpl_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MyRoutePlanListRepositoryImpl_Factory create(Provider<Context> contextProvider) {
        return new MyRoutePlanListRepositoryImpl_Factory(contextProvider);
    }

    public static MyRoutePlanListRepositoryImpl newInstance(Context context) {
        return new MyRoutePlanListRepositoryImpl(context);
    }

    @Override
    public MyRoutePlanListRepositoryImpl get() {
        return newInstance(contextProvider.get());
    }
}
