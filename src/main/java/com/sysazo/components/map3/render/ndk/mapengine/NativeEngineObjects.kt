package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera

// The engine objects the Kotlin render layer hands to the native map engine. Each wraps the
// engine's handle (instance); 0 means no engine object.

/** The engine's graphic context. */
interface NativeGraphicContext {
    val instance: Long
}

/** A mesh: primitives over a vertex buffer (and an index buffer). */
interface NativeIMesh {
    val instance: Long
}

/** A vertex buffer in the engine. */
interface NativeIVertexBuffer {
    val instance: Long
}

/** An index buffer in the engine. */
interface NativeIIndexBuffer {
    val instance: Long
}

/** A texture in the engine, with its size in texels. */
interface NativeITexture2D {
    val instance: Long
    val texWidth: Int
    val texHeight: Int
}

/** Anything the engine can draw from a data source. */
interface NativeIRenderable {
    val instance: Long
}

/** A polygon geometry (the outline a polygon renderable fills). */
interface NativeIPolygonGeometry {
    val instance: Long
    fun destroy()
}

/** A polygon drawn with a material; released through the graphic context that made it. */
interface NativeIPolygonRenderable : NativeIRenderable {
    fun destroy(graphicContext: NativeGraphicContext)
}

/** Named renderables a renderer draws. */
interface NativeIDataSource {
    val instance: Long
    fun destroy()
    fun addRenderable(name: String, renderable: NativeIRenderable)
    fun clear()
    fun hasRenderable(name: String): Boolean
    fun removeRenderable(name: String)
}

/** Draws the polygons of a data source with a camera. */
interface NativeIPolygonRenderer {
    val instance: Long
    fun destroy()
    fun dispose()
    fun draw(graphicContext: NativeGraphicContext, camera: NTNvProjectionCamera): Boolean
    fun init()
    fun setDataSource(dataSource: NativeIDataSource)
}
