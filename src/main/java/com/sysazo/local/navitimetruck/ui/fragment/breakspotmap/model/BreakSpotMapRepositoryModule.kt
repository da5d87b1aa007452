/*
 * Binds the repository interface to its implementation, returning the given instance unchanged.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

class BreakSpotMapRepositoryModule {
    fun provideBreakSpotMapRepository(
        repositoryImpl: BreakSpotMapRepositoryImpl
    ): BreakSpotMapRepository = repositoryImpl
}
