/*
 * Constructs MyRoutePlanListViewModel from an Application, an IMapActivity and an
 * IMyRoutePlanListRepository. The constructor and create only store the three providers; get()
 * reads all three in that order and passes them to newInstance, which calls the view model
 * constructor, so nothing is resolved until get() runs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel;

import android.app.Application;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.IMyRoutePlanListRepository;

import javax.inject.Provider;

public final class MyRoutePlanListViewModel_Factory implements Provider<MyRoutePlanListViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<IMapActivity> iMapActivityProvider;
    private final Provider<IMyRoutePlanListRepository> repositoryProvider;

    public MyRoutePlanListViewModel_Factory(
            Provider<Application> applicationProvider,
            Provider<IMapActivity> iMapActivityProvider,
            Provider<IMyRoutePlanListRepository> repositoryProvider
    ) {
        this.applicationProvider = applicationProvider;
        this.iMapActivityProvider = iMapActivityProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static MyRoutePlanListViewModel_Factory create(
            Provider<Application> applicationProvider,
            Provider<IMapActivity> iMapActivityProvider,
            Provider<IMyRoutePlanListRepository> repositoryProvider
    ) {
        return new MyRoutePlanListViewModel_Factory(applicationProvider, iMapActivityProvider, repositoryProvider);
    }

    public static MyRoutePlanListViewModel newInstance(
            Application application,
            IMapActivity iMapActivity,
            IMyRoutePlanListRepository repository
    ) {
        return new MyRoutePlanListViewModel(application, iMapActivity, repository);
    }

    @Override
    public MyRoutePlanListViewModel get() {
        // Each get() builds a new view model; whether its dependencies are new or shared depends
        // on their providers, for example two calls share one repository if that provider returns
        // a single instance.
        return newInstance(applicationProvider.get(), iMapActivityProvider.get(), repositoryProvider.get());
    }
}
