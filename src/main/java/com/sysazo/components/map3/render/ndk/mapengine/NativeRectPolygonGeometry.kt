/*
 * Wraps a native polygon geometry handle given by the caller; synchronized destroy releases it
 * natively, then zeroes it.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeRectPolygonGeometry(instance: Long) : NativeIPolygonGeometry {
    override var instance: Long = instance
        private set

    @Synchronized
    override fun destroy() {
        ndkDestroy(instance)
        instance = 0
    }

    private external fun ndkDestroy(geometry: Long): Boolean
}
