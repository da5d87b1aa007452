/*
 * Dagger provider for the BreakSpotMapRepository binding. get() takes a BreakSpotMapRepositoryImpl
 * from repositoryImplProvider and hands it to the module's provideBreakSpotMapRepository method,
 * returning that result as the interface type. The static helper makes the module call and rejects
 * a null result, so this binding does not yield null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory implements Provider<BreakSpotMapRepository> {
    private final BreakSpotMapRepositoryModule module;

    private final Provider<BreakSpotMapRepositoryImpl> repositoryImplProvider;

    public BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory(
            BreakSpotMapRepositoryModule module,
            Provider<BreakSpotMapRepositoryImpl> repositoryImplProvider) {
        this.module = module;
        this.repositoryImplProvider = repositoryImplProvider;
    }

    @Override
    public BreakSpotMapRepository get() {
        // The impl is requested again on each get(); whether it is a new object depends on how
        // repositoryImplProvider is scoped.
        return provideBreakSpotMapRepository(module, repositoryImplProvider.get());
    }

    public static BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory create(
            BreakSpotMapRepositoryModule module,
            Provider<BreakSpotMapRepositoryImpl> repositoryImplProvider) {
        return new BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory(module, repositoryImplProvider);
    }

    public static BreakSpotMapRepository provideBreakSpotMapRepository(
            BreakSpotMapRepositoryModule instance, BreakSpotMapRepositoryImpl repositoryImpl) {
        // checkNotNullFromProvides throws a NullPointerException with a provider-method message if
        // the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideBreakSpotMapRepository(repositoryImpl));
    }
}
