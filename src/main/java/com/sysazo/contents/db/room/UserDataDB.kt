package com.sysazo.contents.db.room

import androidx.room.RoomDatabase
import userdatadao.MySpotAreaDao
import userdatadao.MyTruckDao
import app.myfolder.SpotHistoryDao

/**
 * Room generates the implementation of this class and of each DAO getter.
 */
abstract class UserDataDB : RoomDatabase() {

    abstract fun getSpotHistoryDao(): SpotHistoryDao

    abstract fun getMySpotAreaDao(): MySpotAreaDao

    abstract fun getMyTruckDao(): MyTruckDao
}
