/*
 * Builds a native rectangle polygon once at construction from bottom-left and top-right geo
 * corners using the GL3 builder. destroy frees it, and PolygonRenderable2.dispose calls destroy.
 */
package app.render

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3RectPolygonGeometryBuilder
import com.sysazo.components.map3.render.ndk.mapengine.NativeRectPolygonGeometry

class RectPolygonGeometry(bottomLeft: NTGeoLocation, topRight: NTGeoLocation) :
    PolygonRenderable {

    override val native: NativeRectPolygonGeometry =
        NativeGL3RectPolygonGeometryBuilder.builder(bottomLeft, topRight).build()

    override fun destroy() {
        native.destroy()
    }
}
