/*
 * Abstract view model component type that ViewModelCImpl extends to serve Hilt's view model map.
 */
package com.sysazo.application;

public abstract class ViewModelComponentBase implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {

}
