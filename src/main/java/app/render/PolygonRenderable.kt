/*
 * Marks a disposable polygon shape backed by a native polygon geometry handle.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeIPolygonGeometry

/**
 * 単純な多角形形状を定義する。
 */
interface PolygonRenderable : Disposable {
    val native: NativeIPolygonGeometry
}
