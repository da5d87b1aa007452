/*
 * Kodein module that binds one TrafficMapRepository singleton, built from the given context and
 * file directory.
 */
package com.sysazo.di

import android.content.Context

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model.TrafficMapRepository

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Repositoryを管理するモジュール.
 */
internal fun repositoryModule(context: Context, fileDir: String) = Kodein.Module("RepositoryModule") {
    bind<TrafficMapRepository>() with singleton {
        // The third argument is resolved by type from the container when the singleton is first
        // requested, so a module that supplies it must be imported too.
        TrafficMapRepository(
            context,
            fileDir,
            instance()
        )
    }
}
