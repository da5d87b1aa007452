/*
 * Room database declaration for traffic map data that exposes six DAOs as abstract properties.
 * Room generates their implementations, and each property returns the DAO type declared beside it.
 */
package com.sysazo.contents.db.trafficMap

import androidx.room.RoomDatabase
import app.trafficmap.dao.AreaDao
import app.trafficmap.dao.CircleShapeDao
import app.trafficmap.dao.ColorDao
import app.trafficmap.dao.LineShapeDao
import app.trafficmap.dao.PolylineShapeDao
import app.trafficmap.dao.ShapeInfoDao

abstract class TrafficMapDatabase : RoomDatabase() {

    abstract val signDao: ShapeInfoDao

    abstract val spotDao: PolylineShapeDao

    abstract val pointDao: LineShapeDao

    abstract val congestionDao: CircleShapeDao

    abstract val regulationDao: ColorDao

    abstract val areaDao: AreaDao
}
