/*
 * Room migration from schema version 1 to 2. It adds a pathCode column to the line shape table,
 * then empties every traffic-map table.
 */
package com.sysazo.di

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room Migration クラス。
 * バージョン1 → バージョン2に上げる際の設定内容が記述されている。
 */
internal class TrafficMapMigration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A NOT NULL column needs a default so that existing rows get a value; here that value is
        // '[]'.
        database.execSQL("ALTER TABLE TRAFFIC_MAP_SHAPE_LINE_T ADD COLUMN pathCode TEXT default '[]' NOT NULL")
        database.execSQL("DELETE FROM TRAFFIC_MAP_SHAPE_CIRCLE_T")
        database.execSQL("DELETE FROM TRAFFIC_MAP_SHAPE_INFO_T")
        database.execSQL("DELETE FROM TRAFFIC_MAP_SHAPE_LINE_T")
        database.execSQL("DELETE FROM TRAFFIC_MAP_SHAPE_POLYLINE_T")
        database.execSQL("DELETE FROM TRAFFIC_MAP_SHAPE_COLOR_T")
        // The version table is cleared as well, so no record of the old stored data remains after
        // the upgrade.
        database.execSQL("DELETE FROM TRAFFIC_MAP_VERSION_T")
    }
}
