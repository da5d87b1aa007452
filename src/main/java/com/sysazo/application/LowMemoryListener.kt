package com.sysazo.application

/**
 * A callback for when memory is running low [onLowMemory]
 * or when memory is critically low while running [onTrimMemoryRunningCritical].
 */
interface LowMemoryListener {
    fun onLowMemory()
    /**
     * Implementers must supply both callbacks, because neither has a default body.
     */
    fun onTrimMemoryRunningCritical()
}
