/*
 * Abstract fragment-level component type, joining the injector contracts for the base,
 * help-contact, live-camera spot, route plan select and route plan manage fragments with Hilt's
 * fragment component and its fragment view model entry point. FragmentCImpl in
 * DaggerApplicationComponent extends it and takes its view model factory from its activity
 * component.
 */
package com.sysazo.application;

import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.fragment.help.view.HelpQuestionContactFragment_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view.LiveCameraSelectSpotFragment_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.fragment.route.top.view.MyRoutePlanSelectListTopFragment_GeneratedInjector;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanManageListTopFragment_GeneratedInjector;

public abstract class FragmentComponentBase implements
        BaseFragment_GeneratedInjector,
        HelpQuestionContactFragment_GeneratedInjector,
        LiveCameraSelectSpotFragment_GeneratedInjector,
        MyRoutePlanSelectListTopFragment_GeneratedInjector,
        MyRoutePlanManageListTopFragment_GeneratedInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {

}
