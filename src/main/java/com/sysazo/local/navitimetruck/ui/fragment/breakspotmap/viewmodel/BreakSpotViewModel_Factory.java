/*
 * Creates BreakSpotViewModel instances for dependency injection. A caller builds the factory with
 * create() or the constructor, passing three Provider objects. Each get() call then pulls one
 * Application, one IMapActivity and one BreakSpotMapRepository from them. It hands the three to
 * newInstance, which calls the BreakSpotViewModel constructor in that argument order. newInstance
 * can also be called directly with ready values, skipping the providers.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

import android.app.Application;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepository;

import javax.inject.Provider;

/**
 * Builds BreakSpotViewModel from three Provider sources held as fields, so the values are fetched when
 * get() runs, not when the factory is built.
 */
public final class BreakSpotViewModel_Factory implements Provider<BreakSpotViewModel> {
    /**
     * Kept for the factory's whole lifetime and read once on each get() call.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<IMapActivity> iMapActivityProvider;

    private final Provider<BreakSpotMapRepository> repositoryProvider;

    public BreakSpotViewModel_Factory(Provider<Application> applicationProvider,
                                      Provider<IMapActivity> iMapActivityProvider,
                                      Provider<BreakSpotMapRepository> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.iMapActivityProvider = iMapActivityProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public BreakSpotViewModel get() {
        // The three get() calls run left to right, application first, and whether each returns a
        // shared or a fresh object is up to the Provider passed in.
        return newInstance(applicationProvider.get(), iMapActivityProvider.get(), repositoryProvider.get());
    }

    public static BreakSpotViewModel_Factory create(
            Provider<Application> applicationProvider,
            Provider<IMapActivity> iMapActivityProvider,
            Provider<BreakSpotMapRepository> repositoryProvider) {
        return new BreakSpotViewModel_Factory(
                applicationProvider,
                iMapActivityProvider,
                repositoryProvider);
    }

    public static BreakSpotViewModel newInstance(
            Application application,
            IMapActivity iMapActivity,
            BreakSpotMapRepository breakSpotMapRepository) {
        return new BreakSpotViewModel(
                application,
                iMapActivity,
                breakSpotMapRepository);
    }
}
