/*
 * Owns a native map engine handle. init loads the MapEngine library before ndkCreate, destroy
 * passes the handle to ndkDestroy and resets it to 0, and hello forwards the handle to ndkHello.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeMapEngine {
    private var instance : Long = 0

    init {
        System.loadLibrary("MapEngine")
        instance = ndkCreate()
    }

    fun destroy() {
        ndkDestroy(instance)
        instance = 0
    }

    fun hello() {
        ndkHello(instance)
    }

    private external fun ndkCreate(): Long
    private external fun ndkDestroy(instance: Long): Boolean
    private external fun ndkHello(instance: Long): Boolean
}
