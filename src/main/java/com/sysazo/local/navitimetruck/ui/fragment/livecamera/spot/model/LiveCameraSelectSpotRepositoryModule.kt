/*
 * Hilt module scoped to the view model component that binds the repository interface to its
 * injected implementation, so view models asking for the interface receive
 * LiveCameraSelectSpotRepositoryImpl.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
class LiveCameraSelectSpotRepositoryModule {

    @Provides
    fun provideLiveCameraSelectSpotRepository(
        liveCameraSelectSpotRepositoryImpl: LiveCameraSelectSpotRepositoryImpl
    ): LiveCameraSelectSpotRepository {
        return liveCameraSelectSpotRepositoryImpl
    }

}
