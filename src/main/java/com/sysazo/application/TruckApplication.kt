/*
 * Extends TruckBaseApplication with a Kodein container built from the room, repository and
 * use-case modules. It starts the Firebase event logger after the base onCreate.
 */
package com.sysazo.application

import com.sysazo.di.repositoryModule
import com.sysazo.di.roomModule
import com.sysazo.di.useCaseModule
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

class TruckApplication : TruckBaseApplication(), KodeinAware, androidx.lifecycle.LifecycleObserver {
    /**
     * Kodein.lazy builds the modules on first access to kodein, once applicationContext and
     * filesDir are available.
     */
    override val kodein = Kodein.lazy {
        import(
            roomModule(
                applicationContext
            )
        )
        import(
            repositoryModule(
                applicationContext,
                applicationContext.filesDir.parent
            )
        )
        import(useCaseModule)
    }

    override fun onCreate() {
        super.onCreate()
        initAnalytics()
    }

    private fun initAnalytics() {
        FirebaseEventLogger.initialize(this)
    }
}
