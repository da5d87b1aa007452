package com.sysazo.application;

/**
 * Base type of SingletonCImpl. ApplicationInjector adds the injectApplication requirement.
 */
public abstract class SingletonComponentBase implements
        ApplicationInjector,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
