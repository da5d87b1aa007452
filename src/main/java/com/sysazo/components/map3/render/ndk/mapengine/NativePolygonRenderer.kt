/*
 * Holds a native renderer handle created on construction and forwards init, data-source binding,
 * drawing, disposal and destruction to native calls keyed by that handle, passing the graphic
 * context, camera and data source as their own native handles.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera

class NativePolygonRenderer : NativeIPolygonRenderer {
    override var instance: Long = ndkCreate()
        private set

    @Synchronized
    override fun destroy() {
        ndkDestroy(instance)
        // Set to 0 once the native side has released it, so the field no longer holds the freed
        // handle.
        instance = 0
    }

    override fun dispose() {
        ndkDispose(instance)
    }

    override fun draw(
        graphicContext: NativeGraphicContext,
        camera: NTNvProjectionCamera
    ): Boolean = ndkDraw(instance, graphicContext.instance, camera.native)

    override fun init() {
        ndkInit(instance)
    }

    override fun setDataSource(dataSource: NativeIDataSource) {
        ndkSetDataSource(instance, dataSource.instance)
    }

    private external fun ndkCreate(): Long
    private external fun ndkDestroy(renderer: Long): Boolean
    private external fun ndkDispose(renderer: Long): Boolean
    private external fun ndkDraw(renderer: Long, graphicContext: Long, camera: Long): Boolean
    private external fun ndkInit(renderer: Long): Boolean
    private external fun ndkSetDataSource(renderer: Long, dataSource: Long): Boolean
}
