/*
 * Builds the dependency graph as a chain of nested components: a root SingletonCImpl from
 * builder(), retained components under it, activity components under those, and view model and
 * fragment components under each activity component. Each child keeps references to its parents
 * and reaches the two root modules through the static getAppModule and getApplicationContextModule
 * accessors, so the root's modules are shared by the whole tree. View models come from
 * ViewModelSwitchingProvider, which picks a constructor by an integer index fixed in
 * ViewModelCImpl.initialize(), and are published both as a class-name keyed provider map and as a
 * key set on the activity component. Calls must run in order:
 * builder().appContextModule(...).build(), then activity(), savedStateHandle() plus
 * viewModelLifecycle(), or fragment() before the matching build().
 */
package com.sysazo.application;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;

import app.di2.AppContextModule;
import app.di2.ApplicationFactory;
import app.di2.ContextFactory;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity;
import com.sysazo.local.navitimetruck.ui.activity.BaseActivity;
import com.sysazo.local.navitimetruck.ui.activity.BaseMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepository;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepositoryImpl;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepositoryModule;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.PostBreakSpotRepository;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepository;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepositoryImpl;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepositoryModule;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory;
import com.sysazo.local.navitimetruck.ui.fragment.help.view.HelpQuestionContactFragment;
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepository;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepositoryImpl;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepositoryModule;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view.LiveCameraSelectSpotFragment;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.route.top.view.MyRoutePlanSelectListTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.IMyRoutePlanListRepository;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.MyRoutePlanListRepositoryImpl;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.MyRoutePlanListRepositoryModule;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanManageListTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import java.util.Map;
import java.util.Set;

/**
 * Entry point to the graph; it holds no state of its own and only hands out builders.
 */
public final class DaggerApplicationComponent {
    /**
     * Each call returns a new Builder, and each Builder's build() makes a new root, so two
     * builders give two independent graphs with no shared instances.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the two modules. appModule must be set before build. applicationContextModule has no
     * setter, so it always takes its default.
     */
    public static final class Builder {
        /**
         * Null until appContextModule() is called; build() rejects it while it is still null.
         */
        private AppContextModule appModule;

        /**
         * Its getMapActivity() result is what view model cases 0, 2, 4, 5, 6 and 8 receive.
         */
        private MapActivityLocator applicationContextModule;

        /**
         * Private, so the only way to obtain a Builder is DaggerApplicationComponent.builder().
         */
        private Builder() {}

        /**
         * checkNotNull rejects a null module here rather than at build(); calling this twice keeps
         * only the second module.
         */
        public Builder appContextModule(final AppContextModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Returns the abstract SingletonComponentBase, so callers see only its interfaces and
         * never the nested implementation classes.
         */
        public SingletonComponentBase build() {
            Preconditions.checkBuilderRequirement(appModule, AppContextModule.class);
            // No setter exists for this field, so it is always null here and every build call
            // creates a new MapActivityLocator.
            if (applicationContextModule == null) {
                applicationContextModule = new MapActivityLocator();
            }
            // Both modules go to the root component, which keeps them for its lifetime and hands
            // them to descendants only through its static accessors.
            return new SingletonCImpl(appModule, applicationContextModule);
        }
    }

    /**
     * Root component; every descendant holds a reference to this one instance and reads the
     * modules from it rather than keeping its own.
     */
    private static final class SingletonCImpl extends SingletonComponentBase {
        private final AppContextModule appModule;

        private final MapActivityLocator applicationContextModule;

        /**
         * Alias of this, passed to child builders so every retained component points back at this
         * same root.
         */
        private final SingletonCImpl self = this;

        private SingletonCImpl(AppContextModule appModuleParam, MapActivityLocator applicationContextModuleParam) {
            appModule = appModuleParam;
            applicationContextModule = applicationContextModuleParam;
        }
        /**
         * Builds a new empty immutable set on every call, so no Boolean value is contributed from
         * this component.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.<Boolean>of();
        }
        @Override
        public void injectApplication(NaviApplication naviApplication) {
        }
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(self);
        }

        /**
         * Static accessor used by nested components and providers; its result is passed to
         * ApplicationFactory.provideApplication for cases 0 and 6 and to
         * ContextFactory.provideContext for every repository impl.
         */
        static AppContextModule getAppModule(SingletonCImpl singletonCImplParam) {
            return singletonCImplParam.appModule;
        }

        /**
         * Static accessor for the MapActivityLocator; getMapActivity() is called on it each time a
         * view model needing it is built, not once per component.
         */
        static MapActivityLocator getApplicationContextModule(SingletonCImpl singletonCImplParam) {
            return singletonCImplParam.applicationContextModule;
        }

        /**
         * Has no settable inputs, so build() can be called at once; each build() yields a separate
         * retained component with its own lifecycle.
         */
        private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
            private final SingletonCImpl singletonComponent;

            private ActivityRetainedCBuilder(SingletonCImpl singletonComponentParam) {
                singletonComponent = singletonComponentParam;
            }
            @Override
            public ActivityRetainedComponentBase build() {
                return new ActivityRetainedCImpl(singletonComponent);
            }
        }

        /* activity-retained scope provided instances */

        private static final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
            /**
             * Activity-retained scope. Each instance creates one lifecycle provider in initialize,
             * and every getActivityRetainedLifecycle() call goes through that same provider object.
             */
            private final SingletonCImpl singletonComponent;
            /**
             * Passed to the lifecycle provider and to activity builders so they refer back to this
             * retained component.
             */
            private final ActivityRetainedCImpl self = this;
            /**
             * Set only by initialize(), which the constructor calls, so it is never null once
             * construction returns.
             */
            private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

            private ActivityRetainedCImpl(SingletonCImpl singletonComponentParam) {
                singletonComponent = singletonComponentParam;
                // Runs inside the constructor, so no caller can reach
                // getActivityRetainedLifecycle() before the provider exists.
                initialize();
            }

            private void initialize() {
                // DoubleCheck.provider memoizes: the first get() runs the switching provider with
                // index 0, and every later get() returns that same ActivityRetainedLifecycle,
                // giving one lifecycle per retained component.
                activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<ActivityRetainedLifecycle>(singletonComponent, self, 0));
            }

            @Override
            public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
                return activityRetainedLifecycleProvider.get();
            }

            @Override
            public ActivityComponentBuilder activityComponentBuilder() {
                // A new builder per call; all activity components built from this retained
                // component share it, and so share its single memoized lifecycle.
                return new ActivityCBuilder(singletonComponent, self);
            }

            /**
             * Builder for one activity component. The activity must be supplied through activity() before
             * build() is called.
             */
            private static final class ActivityCBuilder implements ActivityComponentBuilder {
                private final SingletonCImpl singletonComponent;
                private final ActivityRetainedCImpl activityRetainedComponent;
                /**
                 * Null until activity() is called; build() checks it before constructing.
                 */
                private Activity activity;

                private ActivityCBuilder(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam) {
                    singletonComponent = singletonComponentParam;
                    activityRetainedComponent = activityRetainedComponentParam;
                }

                @Override
                public ActivityCBuilder activity(final Activity activity) {
                    // A null activity fails here through checkNotNull rather than later in
                    // build().
                    this.activity = Preconditions.checkNotNull(activity);
                    return this;
                }

                @Override
                public ActivityComponentBase build() {
                    // The activity set through activity() is required here before the component is
                    // constructed.
                    Preconditions.checkBuilderRequirement(activity, Activity.class);
                    return new ActivityCImpl(singletonComponent, activityRetainedComponent, activity);
                }
            }

            /**
             * Activity-level component; it creates view model and fragment builders on demand and
             * holds no provider fields of its own.
             */
            private static final class ActivityCImpl extends ActivityComponentBase {
                private final SingletonCImpl singletonComponent;

                private final ActivityRetainedCImpl activityRetainedComponent;

                /**
                 * Handed to FragmentCBuilder so fragment components can delegate
                 * getHiltInternalFactoryFactory() back to this activity component.
                 */
                private final ActivityCImpl self = this;

                private ActivityCImpl(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam, Activity activity) {
                    singletonComponent = singletonComponentParam;
                    activityRetainedComponent = activityRetainedComponentParam;
                }

                @Override
                public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                    // Pairs the nine view model keys with a new ViewModelCBuilder on each call.
                    // Fragments reach this same method through FragmentCImpl.getHiltInternalFactoryFactory().
                    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonComponent, activityRetainedComponent));
                }

                /**
                 * Nine keys, one per provider registered in ViewModelCImpl.getHiltViewModelMap(). A view model added
                 * there needs its key factory added here as well.
                 */
                public Set<String> getViewModelKeys() {
                    // ImmutableSet.of drops duplicates, so if two key factories returned the same
                    // string the set would hold fewer than nine entries and one map entry would
                    // have no matching key.
                    return ImmutableSet.of(BreakSpotViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DestinationArrivedPausingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HelpQuestionContactViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HelpTopViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LiveCameraSelectSpotDialogViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LiveCameraSelectSpotViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MyRoutePlanListViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PostBreakSpotViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StayTimeSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide());
                }

                @Override
                public FragmentComponentBuilder fragmentComponentBuilder() {
                    // A new builder per call; fragment components built from it share this
                    // activity component and its parents.
                    return new FragmentCBuilder(singletonComponent, activityRetainedComponent, self);
                }

                /**
                 * Collects the two per-view-model inputs; both setters must be called before
                 * build(), in either order.
                 */
                private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
                    private final SingletonCImpl singletonComponent;

                    private final ActivityRetainedCImpl activityRetainedComponent;

                    /**
                     * Holds the SavedStateHandle given to savedStateHandle(); build() requires it
                     * to be non-null.
                     */
                    private SavedStateHandle viewModelStoreOwner;
                    /**
                     * Holds the ViewModelLifecycle given to viewModelLifecycle(); build() requires
                     * it as well.
                     */
                    private ViewModelLifecycle savedStateHandleHolder;

                    private ViewModelCBuilder(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam) {
                        singletonComponent = singletonComponentParam;
                        activityRetainedComponent = activityRetainedComponentParam;
                    }

                    @Override
                    public ViewModelCBuilder savedStateHandle(final SavedStateHandle viewModelStoreOwner) {
                        // checkNotNull rejects null here, so the build() check only fails when the
                        // setter was never called.
                        this.viewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
                        return this;
                    }

                    @Override
                    public ViewModelCBuilder viewModelLifecycle(final ViewModelLifecycle savedStateHandleHolder) {
                        this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
                        return this;
                    }

                    @Override
                    public ViewModelComponentBase build() {
                        // The checks run in this order, so with both inputs missing the
                        // SavedStateHandle failure is the one reported.
                        Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
                        Preconditions.checkBuilderRequirement(savedStateHandleHolder, ViewModelLifecycle.class);
                        // The four repository modules are created fresh here, so each
                        // ViewModelCImpl owns its own module instances and shares none with other
                        // view model components.
                        return new ViewModelCImpl(singletonComponent, activityRetainedComponent, new BreakSpotMapRepositoryModule(), new HelpQuestionContactRepositoryModule(), new LiveCameraSelectSpotRepositoryModule(), new MyRoutePlanListRepositoryModule(), viewModelStoreOwner, savedStateHandleHolder);
                    }
                }

                /**
                 * One instance per ViewModelCBuilder.build(); it owns nine view model providers
                 * and builds repositories on demand for them.
                 */
                private static final class ViewModelCImpl extends ViewModelComponentBase {
                    private final SingletonCImpl singletonComponent;

                    private final ActivityRetainedCImpl activityRetainedComponent;

                    private final ViewModelCImpl self = this;

                    /**
                     * Each of these four modules is read back by its matching get...Repository()
                     * method, which passes it to that module's provide factory together with a new
                     * impl.
                     */
                    private final BreakSpotMapRepositoryModule breakSpotMapRepositoryModule;

                    private final HelpQuestionContactRepositoryModule helpQuestionContactRepositoryModule;

                    private final LiveCameraSelectSpotRepositoryModule liveCameraSelectSpotRepositoryModule;

                    private final MyRoutePlanListRepositoryModule myRoutePlanListRepositoryModule;

                    /**
                     * These nine providers are not wrapped in DoubleCheck, so every get()
                     * constructs a new view model and, where one is needed, a new repository.
                     */
                    private Provider<BreakSpotViewModel> breakSpotViewModelProvider;
                    private Provider<DestinationArrivedPausingViewModel> destinationArrivedPausingViewModelProvider;
                    private Provider<HelpQuestionContactViewModel> helpQuestionContactViewModelProvider;
                    private Provider<HelpTopViewModel> helpTopViewModelProvider;
                    private Provider<LiveCameraSelectSpotDialogViewModel> liveCameraSelectSpotDialogViewModelProvider;
                    private Provider<LiveCameraSelectSpotViewModel> liveCameraSelectSpotViewModelProvider;
                    private Provider<MyRoutePlanListViewModel> myRoutePlanListViewModelProvider;
                    private Provider<PostBreakSpotViewModel> postBreakSpotViewModelProvider;
                    private Provider<StayTimeSettingViewModel> stayTimeSettingViewModelProvider;

                    /**
                     * Assigns the parents and modules before calling initialize(), because the
                     * providers created there capture the parent fields.
                     */
                    private ViewModelCImpl(
                            SingletonCImpl singletonComponentParam,
                            ActivityRetainedCImpl activityRetainedComponentParam,
                            BreakSpotMapRepositoryModule breakSpotMapRepositoryModuleParam,
                            HelpQuestionContactRepositoryModule helpQuestionContactRepositoryModuleParam,
                            LiveCameraSelectSpotRepositoryModule liveCameraSelectSpotRepositoryModuleParam,
                            MyRoutePlanListRepositoryModule myRoutePlanListRepositoryModuleParam,
                            SavedStateHandle lifecycleParam,
                            ViewModelLifecycle ownerParam) {
                        singletonComponent = singletonComponentParam;
                        activityRetainedComponent = activityRetainedComponentParam;
                        breakSpotMapRepositoryModule = breakSpotMapRepositoryModuleParam;
                        helpQuestionContactRepositoryModule = helpQuestionContactRepositoryModuleParam;
                        liveCameraSelectSpotRepositoryModule = liveCameraSelectSpotRepositoryModuleParam;
                        myRoutePlanListRepositoryModule = myRoutePlanListRepositoryModuleParam;
                        // Has to follow the field assignments: initialize() reads
                        // singletonComponent and activityRetainedComponent, which would still be
                        // null if it ran earlier, and every provider would then capture null
                        // parents.
                        initialize(breakSpotMapRepositoryModuleParam, helpQuestionContactRepositoryModuleParam, liveCameraSelectSpotRepositoryModuleParam, myRoutePlanListRepositoryModuleParam, lifecycleParam, ownerParam);
                    }

                    /**
                     * One class serves all nine view models; the id fixed at construction selects
                     * which constructor get() calls, and the three references let it reach root
                     * modules and this component's repository builders.
                     */
                    private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
                        private final SingletonCImpl singletonComponent;
                        private final ActivityRetainedCImpl activityRetainedComponent;
                        private final ViewModelCImpl viewModelComponent;
                        /**
                         * Valid range is 0 to 8, matching the switch cases in get(); any other
                         * value makes get() throw an AssertionError.
                         */
                        private final int id;

                        ViewModelSwitchingProvider(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam, ViewModelCImpl viewModelComponentParam, int idParam) {
                            singletonComponent = singletonComponentParam;
                            activityRetainedComponent = activityRetainedComponentParam;
                            viewModelComponent = viewModelComponentParam;
                            id = idParam;
                        }

                        // Builds the view model whose index was assigned in initialize().
                        @Override
                        public T get() {
                            // Example: the provider built with id 7 reaches case 7 and returns a
                            // PostBreakSpotViewModel wrapping a newly created
                            // PostBreakSpotRepository; the unchecked cast to T is only as correct
                            // as the id chosen in initialize().
                            switch(id) {
                                case 0:
                                    // Case 0 takes the application from the root AppContextModule,
                                    // the locator's map activity, and a new break-spot repository
                                    // from this view model component, in that argument order.
                                    return (T) new BreakSpotViewModel(ApplicationFactory.provideApplication(SingletonCImpl.getAppModule(singletonComponent)),
                                            SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity(),
                                            ViewModelCImpl.getBreakSpotMapRepositoryFrom(viewModelComponent));
                                case 1:
                                    // Cases 1 and 3 take no constructor arguments and never read
                                    // any component.
                                    return (T) new DestinationArrivedPausingViewModel();
                                case 2:
                                    // Gets a new HelpQuestionContactRepository on every call
                                    // through the static bridge.
                                    return (T) new HelpQuestionContactViewModel(SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity(),
                                            ViewModelCImpl.getHelpQuestionContactRepositoryFrom(viewModelComponent));
                                case 3:
                                    return (T) new HelpTopViewModel();
                                case 4:
                                    // Cases 4 and 5 each request their own
                                    // LiveCameraSelectSpotRepository, so the dialog and screen
                                    // view models never receive the same repository instance.
                                    return (T) new LiveCameraSelectSpotDialogViewModel(SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity(),
                                            ViewModelCImpl.getLiveCameraSelectSpotRepositoryFrom(viewModelComponent));
                                case 5:
                                    return (T) new LiveCameraSelectSpotViewModel(SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity(),
                                            ViewModelCImpl.getLiveCameraSelectSpotRepositoryFrom(viewModelComponent));
                                case 6:
                                    // Same argument order as case 0, with the route plan
                                    // repository in third place.
                                    return (T) new MyRoutePlanListViewModel(ApplicationFactory.provideApplication(SingletonCImpl.getAppModule(singletonComponent)),
                                            SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity(),
                                            ViewModelCImpl.getMyRoutePlanListRepositoryFrom(viewModelComponent));
                                case 7:
                                    // Case 7's repository is built directly, without passing
                                    // through any repository module.
                                    return (T) new PostBreakSpotViewModel(ViewModelCImpl.getPostBreakSpotRepositoryFrom(viewModelComponent));
                                case 8:
                                    // Takes only the locator's map activity and no repository.
                                    return (T) new StayTimeSettingViewModel(SingletonCImpl.getApplicationContextModule(singletonComponent).getMapActivity());
                                default:
                                    // Reached only for an id outside 0 to 8; the id itself becomes
                                    // the error's message.
                                    throw new AssertionError(id);
                            }
                        }
                    }

                    /**
                     * Binds each provider field to its switch index; these numbers and the case
                     * labels in get() must stay in step, or a field would hand back a different
                     * class than its type promises and the caller's cast would fail.
                     */
                    private void initialize(
                            BreakSpotMapRepositoryModule breakSpotMapRepositoryModuleParam,
                            HelpQuestionContactRepositoryModule helpQuestionContactRepositoryModuleParam,
                            LiveCameraSelectSpotRepositoryModule liveCameraSelectSpotRepositoryModuleParam,
                            MyRoutePlanListRepositoryModule myRoutePlanListRepositoryModuleParam,
                            SavedStateHandle lifecycleParam,
                            ViewModelLifecycle ownerParam) {
                        this.breakSpotViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 0/*BreakSpotViewModel*/);
                        this.destinationArrivedPausingViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 1/*DestinationArrivedPausingViewModel*/);
                        this.helpQuestionContactViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 2/*HelpQuestionContactViewModel*/);
                        this.helpTopViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 3/*HelpTopViewModel*/);
                        this.liveCameraSelectSpotDialogViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 4/*LiveCameraSelectSpotDialogViewModel*/);
                        this.liveCameraSelectSpotViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 5/*LiveCameraSelectSpotViewModel*/);
                        this.myRoutePlanListViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 6/*MyRoutePlanListViewModel*/);
                        this.postBreakSpotViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 7/*PostBreakSpotViewModel*/);
                        this.stayTimeSettingViewModelProvider = new ViewModelSwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 8/*StayTimeSettingViewModel*/);
                    }

                    /**
                     * Builds a new impl on each call and lets the module's provide method return
                     * it as the BreakSpotMapRepository interface.
                     */
                    private BreakSpotMapRepository getBreakSpotMapRepository() {
                        return BreakSpotMapRepositoryModule_ProvideBreakSpotMapRepositoryFactory.provideBreakSpotMapRepository(breakSpotMapRepositoryModule, createBreakSpotMapRepositoryImpl());
                    }

                    private BreakSpotMapRepositoryImpl createBreakSpotMapRepositoryImpl() {
                        // The impl receives the context that ContextFactory derives from the
                        // root's AppContextModule, so every repository impl in this component gets
                        // its context from that one module.
                        return new BreakSpotMapRepositoryImpl(ContextFactory.provideContext(SingletonCImpl.getAppModule(singletonComponent)));
                    }

                    /**
                     * Same pattern as getBreakSpotMapRepository(): a new impl per call, passed
                     * through the help module's provide factory.
                     */
                    private HelpQuestionContactRepository getHelpQuestionContactRepository() {
                        return HelpQuestionContactRepositoryModule_ProvideHelpQuestionContactRepositoryFactory.provideHelpQuestionContactRepository(helpQuestionContactRepositoryModule, createHelpQuestionContactRepositoryImpl());
                    }

                    private HelpQuestionContactRepositoryImpl createHelpQuestionContactRepositoryImpl() {
                        return new HelpQuestionContactRepositoryImpl(ContextFactory.provideContext(SingletonCImpl.getAppModule(singletonComponent)));
                    }

                    /**
                     * Same pattern again; cases 4 and 5 each call this separately and so get
                     * separate instances.
                     */
                    private LiveCameraSelectSpotRepository getLiveCameraSelectSpotRepository() {
                        return LiveCameraSelectSpotRepositoryModule_ProvideLiveCameraSelectSpotRepositoryFactory.provideLiveCameraSelectSpotRepository(liveCameraSelectSpotRepositoryModule, createLiveCameraSelectSpotRepositoryImpl());
                    }

                    private LiveCameraSelectSpotRepositoryImpl createLiveCameraSelectSpotRepositoryImpl() {
                        return new LiveCameraSelectSpotRepositoryImpl(ContextFactory.provideContext(SingletonCImpl.getAppModule(singletonComponent)));
                    }

                    /**
                     * Returns the IMyRoutePlanListRepository interface via the route plan module's
                     * provide factory, with a new impl each time.
                     */
                    private IMyRoutePlanListRepository getMyRoutePlanListRepository() {
                        return MyRoutePlanListRepositoryModule_ProvideMyRoutePlanListRepositoryFactory.provideMyRoutePlanListRepository(myRoutePlanListRepositoryModule, createMyRoutePlanListRepositoryImpl());
                    }

                    private MyRoutePlanListRepositoryImpl createMyRoutePlanListRepositoryImpl() {
                        return new MyRoutePlanListRepositoryImpl(ContextFactory.provideContext(SingletonCImpl.getAppModule(singletonComponent)));
                    }

                    /**
                     * The only repository not routed through a module; it is built directly from
                     * the same context source.
                     */
                    private PostBreakSpotRepository createPostBreakSpotRepository() {
                        return new PostBreakSpotRepository(ContextFactory.provideContext(SingletonCImpl.getAppModule(singletonComponent)));
                    }

                    /**
                     * Keys are fully qualified class names, so a lookup by any other string finds
                     * nothing; each call builds a new ImmutableMap over the same nine provider
                     * objects, the raw Provider casts widen each typed provider to
                     * Provider<ViewModel>, and a duplicated key would make build() throw.
                     */
                    @Override
                    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                        return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(9)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel", (Provider) breakSpotViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel", (Provider) destinationArrivedPausingViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel", (Provider) helpQuestionContactViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpTopViewModel", (Provider) helpTopViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel", (Provider) liveCameraSelectSpotDialogViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel", (Provider) liveCameraSelectSpotViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel", (Provider) myRoutePlanListViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel", (Provider) postBreakSpotViewModelProvider)
                                .put("com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel", (Provider) stayTimeSettingViewModelProvider).build();
                    }

                    /**
                     * Static bridges used by ViewModelSwitchingProvider, which holds only a
                     * reference to this component; each one builds a new repository per call.
                     */
                    static BreakSpotMapRepository getBreakSpotMapRepositoryFrom(ViewModelCImpl viewModelCImplParam) {
                        return viewModelCImplParam.getBreakSpotMapRepository();
                    }
                    static HelpQuestionContactRepository getHelpQuestionContactRepositoryFrom(ViewModelCImpl viewModelCImplParam) {
                        return viewModelCImplParam.getHelpQuestionContactRepository();
                    }
                    static IMyRoutePlanListRepository getMyRoutePlanListRepositoryFrom(ViewModelCImpl viewModelCImplParam) {
                        return viewModelCImplParam.getMyRoutePlanListRepository();
                    }
                    static LiveCameraSelectSpotRepository getLiveCameraSelectSpotRepositoryFrom(ViewModelCImpl viewModelCImplParam) {
                        return viewModelCImplParam.getLiveCameraSelectSpotRepository();
                    }
                    /**
                     * Routes to createPostBreakSpotRepository(), which uses no module.
                     */
                    static PostBreakSpotRepository getPostBreakSpotRepositoryFrom(ViewModelCImpl viewModelCImplParam) {
                        return viewModelCImplParam.createPostBreakSpotRepository();
                    }
                }// [ViewModelCImpl]

                /**
                 * Builder for one fragment component. The fragment must be set through fragment() before
                 * build().
                 */
                private static final class FragmentCBuilder implements FragmentComponentBuilder {
                    private final SingletonCImpl singletonComponent;

                    private final ActivityRetainedCImpl activityRetainedComponent;

                    private final ActivityCImpl activityComponent;

                    /**
                     * Null until fragment() is called; build() checks it before constructing.
                     */
                    private Fragment fragment;

                    private FragmentCBuilder(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam, ActivityCImpl activityComponentParam) {
                        singletonComponent = singletonComponentParam;
                        activityRetainedComponent = activityRetainedComponentParam;
                        activityComponent = activityComponentParam;
                    }

                    @Override
                    public FragmentCBuilder fragment(final Fragment fragment) {
                        // A null fragment fails here through checkNotNull rather than in build().
                        this.fragment = Preconditions.checkNotNull(fragment);
                        return this;
                    }

                    @Override
                    public FragmentComponentBase build() {
                        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
                        return new FragmentCImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
                    }
                }

                /**
                 * Fragment-level component; it keeps references to its parents and holds no
                 * providers of its own.
                 */
                private static final class FragmentCImpl extends FragmentComponentBase {
                    private final SingletonCImpl singletonComponent;

                    private final ActivityRetainedCImpl activityRetainedComponent;

                    private final ActivityCImpl activityComponent;

                    private final FragmentCImpl self = this;

                    private FragmentCImpl(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam, ActivityCImpl activityComponentParam, Fragment fragment) {
                        singletonComponent = singletonComponentParam;
                        activityRetainedComponent = activityRetainedComponentParam;
                        activityComponent = activityComponentParam;
                    }

                    @Override
                    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                        // Fragments therefore resolve view models from the same nine-key set as
                        // their activity; a key missing there is missing for every fragment as
                        // well.
                        return activityComponent.getHiltInternalFactoryFactory();
                    }

                    @Override
                    public void injectBaseFragment(BaseFragment baseFragment) {
                    }

                    @Override
                    public void injectHelpQuestionContactFragment(HelpQuestionContactFragment helpQuestionContactFragment) {
                    }

                    @Override
                    public void injectLiveCameraSelectSpotFragment(LiveCameraSelectSpotFragment liveCameraSelectSpotFragment) {
                    }

                    @Override
                    public void injectMyRoutePlanManageListTopFragment(MyRoutePlanManageListTopFragment myRoutePlanManageListTopFragment) {
                    }

                    @Override
                    public void injectMyRoutePlanSelectListTopFragment(MyRoutePlanSelectListTopFragment myRoutePlanSelectListTopFragment) {
                    }
                }// [FragmentCImpl]

                @Override
                public void injectAgreementActivity(AgreementActivity agreementActivity) {
                }

                @Override
                public void injectBaseActivity(BaseActivity baseActivity) {
                }

                @Override
                public void injectBaseMapActivity(BaseMapActivity baseMapActivity) {
                }

                @Override
                public void injectMapActivity(MapActivity mapActivity) {
                }

                @Override
                public void inject(InitializeActivity initializeActivity) {
                }
            }// [ActivityCImpl]

            /**
             * Only index 0 is valid; the single instance made in
             * ActivityRetainedCImpl.initialize() uses it.
             */
            private static final class ActivityRetainedSwitchingProvider<T> implements Provider<T> {
                private final SingletonCImpl singletonComponent;

                private final ActivityRetainedCImpl activityRetainedComponent;

                private final int id;

                ActivityRetainedSwitchingProvider(SingletonCImpl singletonComponentParam, ActivityRetainedCImpl activityRetainedComponentParam, int idParam) {
                    singletonComponent = singletonComponentParam;
                    activityRetainedComponent = activityRetainedComponentParam;
                    id = idParam;
                }

                @Override
                public T get() {
                    // Index 0 asks Hilt's lifecycle module factory for an
                    // ActivityRetainedLifecycle; the DoubleCheck wrapper ensures this runs at most
                    // once per retained component.
                    if (id == 0) {
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                    }
                    // Reached only for an index other than 0; the index becomes the error's
                    // message.
                    throw new AssertionError(id);
                }
            }// [ActivityRetainedSwitchingProvider]
        }// [ActivityRetainedCImpl]
    }// [SingletonCImpl]
}
