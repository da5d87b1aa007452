/*
 * Pairs a polygon geometry and a material in one native renderable created at construction.
 * dispose destroys the geometry first and then the native renderable; it does not destroy the
 * material.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativePolygonRenderable

class PolygonRenderable2(
    val geometry: PolygonRenderable,
    val materialInstance: Material,
) : Renderable {

    override val native: NativePolygonRenderable = NativePolygonRenderable(
        geometry.native,
        materialInstance.native
    )

    fun dispose(graphicContext: GraphicContext) {
        geometry.destroy()
        native.destroy(graphicContext.native)
    }
}
