/*
 * Abstract type for the activity-level component, joining the injector contracts for the
 * initialize, agreement, base, base-map and map activities with Hilt's activity component, its
 * default view model factory entry point and its fragment builder entry point. ActivityCImpl in
 * DaggerApplicationComponent extends it and supplies the method bodies.
 */
package com.sysazo.application;

import com.sysazo.initialize.InitializeComponent;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.BaseActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.BaseMapActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity_GeneratedInjector;

public abstract class ActivityComponentBase implements
        InitializeComponent,
        AgreementActivity_GeneratedInjector,
        BaseActivity_GeneratedInjector,
        BaseMapActivity_GeneratedInjector,
        MapActivity_GeneratedInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {

}
