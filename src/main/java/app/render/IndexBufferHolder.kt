/*
 * Exposes an optional native index buffer; null means none is held.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeIIndexBuffer

interface IndexBufferHolder {

    val native: NativeIIndexBuffer?

}
