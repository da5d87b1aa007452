/*
 * Wraps a native renderable handle: construction passes the geometry and material-instance handles
 * to native code and stores the returned handle, and destroy releases it against a graphic
 * context's handle.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativePolygonRenderable(
    geometry: NativeIPolygonGeometry,
    materialInstance: NativeIMaterialInstance
) : NativeIPolygonRenderable {
    override val instance: Long = ndkCreate(geometry.instance, materialInstance.instance)

    override fun destroy(graphicContext: NativeGraphicContext) {
        ndkDestroy(instance, graphicContext.instance)
    }

    private external fun ndkCreate(geometry: Long, materialInstance: Long): Long
    private external fun ndkDestroy(renderable: Long, graphicContext: Long): Boolean
}
