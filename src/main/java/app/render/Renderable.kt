/*
 * Exposes the native renderable handle behind a drawable object.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeIRenderable

interface Renderable {
    val native: NativeIRenderable
}
