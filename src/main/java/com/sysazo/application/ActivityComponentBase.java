package com.sysazo.application;

import com.sysazo.initialize.InitializeComponent;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.BaseActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.BaseMapActivity_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity_GeneratedInjector;

/**
 * Base type for ActivityCImpl. ActivityCImpl must provide an inject method for InitializeActivity
 * and for each of the four activity injector interfaces listed.
 */
public abstract class ActivityComponentBase implements
        InitializeComponent,
        AgreementActivity_GeneratedInjector,
        BaseActivity_GeneratedInjector,
        BaseMapActivity_GeneratedInjector,
        MapActivity_GeneratedInjector,
        nf.a_2,
        rf.a_2.a_3,
        dagger.hilt.android.internal.managers.f_2.a_2,
        uf.a_2 {

}
