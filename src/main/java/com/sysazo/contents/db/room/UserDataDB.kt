/*
 * Room database declaration for user data that hands out three DAOs covering folders and spot
 * history.
 */
package com.sysazo.contents.db.room

import androidx.room.RoomDatabase
import app.myfolder.FolderDao
import app.myfolder.FolderDao2
import app.myfolder.SpotHistoryDao

abstract class UserDataDB : RoomDatabase() {

    abstract fun folderDao(): FolderDao

    abstract fun mySpotDao(): FolderDao2

    abstract fun spotHistoryDao(): SpotHistoryDao
}
