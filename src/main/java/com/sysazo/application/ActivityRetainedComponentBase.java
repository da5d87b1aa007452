/*
 * Abstract activity-retained component type, joining Hilt's retained component, activity builder
 * entry point and retained lifecycle entry point; ActivityRetainedCImpl implements it.
 */
package com.sysazo.application;

public abstract class ActivityRetainedComponentBase implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {

}
