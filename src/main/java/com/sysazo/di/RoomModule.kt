/*
 * Kodein module that binds one shared Room TrafficMapDatabase, stored in the file
 * "TrafficMapDatabase.db".
 */
package com.sysazo.di

import android.content.Context

import androidx.room.Room

import com.sysazo.contents.db.trafficMap.TrafficMapDatabase

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * Roomを管理するモジュール.
 */
internal fun roomModule(context: Context) = Kodein.Module("RoomModule") {
    bind<TrafficMapDatabase>() with singleton {
        Room.databaseBuilder(
            context,
            TrafficMapDatabase::class.java,
            "TrafficMapDatabase.db"
        )
            .addMigrations(TrafficMapMigration1To2())
            .build()
    }
}
