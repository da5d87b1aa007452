/*
 * Kodein module for TrafficMapUseCase; its constructor argument is resolved by type from the
 * container.
 */
package com.sysazo.di

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model.TrafficMapUseCase

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * UseCaseを管理するモジュール.
 */
val useCaseModule = Kodein.Module("UseCaseModule") {
    // A provider binding builds a new use case on every lookup, unlike the singleton bindings in
    // the other modules.
    bind<TrafficMapUseCase>() with provider {
        TrafficMapUseCase(instance())
    }
}
