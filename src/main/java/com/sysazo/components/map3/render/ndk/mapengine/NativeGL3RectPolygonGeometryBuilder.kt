/*
 * Builds a native rectangle polygon geometry from two corner locations. builder() creates the
 * native builder from the corners' coordinates, and build() turns it into a
 * NativeRectPolygonGeometry.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.common.location.NTGeoLocation

class NativeGL3RectPolygonGeometryBuilder private constructor(location1: NTGeoLocation, location2: NTGeoLocation) {

    companion object {
        /**
         * Corners are sent bottomLeft first, then topRight, with latitude before longitude for
         * each.
         */
        fun builder(bottomLeft: NTGeoLocation, topRight: NTGeoLocation): NativeGL3RectPolygonGeometryBuilder {
            return NativeGL3RectPolygonGeometryBuilder(bottomLeft, topRight)
        }
    }

    /**
     * Created during construction, so the native builder exists as soon as builder() returns.
     */
    var instance = ndkCreate(
            location1.latitude, location1.longitude,
            location2.latitude, location2.longitude)
        private set

    fun build(): NativeRectPolygonGeometry {
        // ndkBuild runs before ndkDestroy, and the geometry handle it returns is the one wrapped
        // below.
        val geometry = ndkBuild(instance)
        // The native builder is released once the geometry has been built
        ndkDestroy(instance)
        return NativeRectPolygonGeometry(geometry)
    }

    private external fun ndkCreate(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Long
    private external fun ndkDestroy(instance: Long): Boolean

    private external fun ndkBuild(instance: Long): Long
}
