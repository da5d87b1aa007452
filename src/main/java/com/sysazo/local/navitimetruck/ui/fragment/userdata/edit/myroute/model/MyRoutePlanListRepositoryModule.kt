/*
 * Hands the given concrete repository back unchanged as its IMyRoutePlanListRepository interface.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

class MyRoutePlanListRepositoryModule {

    fun provideMyRoutePlanListRepository(
        myRoutePlanListRepositoryImpl: MyRoutePlanListRepositoryImpl
    ): IMyRoutePlanListRepository {
        return myRoutePlanListRepositoryImpl
    }
}
