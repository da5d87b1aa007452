/*
 * Supplies IMyRoutePlanListRepository by routing a MyRoutePlanListRepositoryImpl through the
 * stored module's instance method provideMyRoutePlanListRepository. get() resolves the Impl from
 * its provider on each call and hands it, with the module, to the static
 * provideMyRoutePlanListRepository, so code without a factory instance can take the same path
 * directly.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory implements Provider<IMyRoutePlanListRepository> {
    private final MyRoutePlanListRepositoryModule module;
    private final Provider<MyRoutePlanListRepositoryImpl> myRoutePlanListRepositoryImplProvider;

    public MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory(MyRoutePlanListRepositoryModule module,
                                                                                   Provider<MyRoutePlanListRepositoryImpl> myRoutePlanListRepositoryImplProvider) {
        this.module = module;
        this.myRoutePlanListRepositoryImplProvider = myRoutePlanListRepositoryImplProvider;
    }

    public static MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory create(MyRoutePlanListRepositoryModule module,
                                                                                                Provider<MyRoutePlanListRepositoryImpl> myRoutePlanListRepositoryImplProvider) {
        return new MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory(module, myRoutePlanListRepositoryImplProvider);
    }

    public static IMyRoutePlanListRepository provideMyRoutePlanListRepository(MyRoutePlanListRepositoryModule module,
                                                                              MyRoutePlanListRepositoryImpl myRoutePlanListRepositoryImpl) {
        // The module's result goes through Preconditions.checkNotNullFromProvides before it is returned. Keep that
        // wrapping if the provide method changes.
        return Preconditions.checkNotNullFromProvides(module.provideMyRoutePlanListRepository(myRoutePlanListRepositoryImpl));
    }

    @Override
    public IMyRoutePlanListRepository get() {
        // The Impl is requested from its provider only here, when get() runs, not when the factory
        // is built; whatever that provider hands back, new or shared, decides whether repeated
        // get() calls see one repository or several.
        return provideMyRoutePlanListRepository(module, myRoutePlanListRepositoryImplProvider.get());
    }
}
