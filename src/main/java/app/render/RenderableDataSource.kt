/*
 * Wraps a native data source that collects renderables by name and native handle, for use in
 * PolygonRenderer.setDataSource; clear and destroy pass straight through to it.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeDataSource

class RenderableDataSource : DataSourceHolder {

    override val native = NativeDataSource()

    fun addRenderable(name: String, renderable: Renderable) {
        native.addRenderable(name, renderable.native)
    }

    fun clear() {
        native.clear()
    }

    fun destroy() {
        native.destroy()
    }
}
