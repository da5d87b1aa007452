/*
 * Thin wrapper over a native polygon renderer. setDataSource hands over the native data source,
 * draw renders with the context and camera and returns the native result, and destroy frees it.
 */
package app.render

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.render.ndk.mapengine.NativePolygonRenderer

class PolygonRenderer {

    val native = NativePolygonRenderer()

    fun destroy() {
        native.destroy()
    }

    fun draw(graphicContext: GraphicContext, projectionCamera: NTNvProjectionCamera): Boolean =
        native.draw(graphicContext.native, projectionCamera)

    fun setDataSource(dataSource: DataSourceHolder) {
        native.setDataSource(dataSource.native)
    }
}
