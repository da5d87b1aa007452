/*
 * Abstract root component type that Builder.build() returns, joining ApplicationInjector with
 * Hilt's context-fix and retained-builder entry points.
 */
package com.sysazo.application;

public abstract class SingletonComponentBase implements
        ApplicationInjector,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
