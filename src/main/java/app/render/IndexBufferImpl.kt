/*
 * Exposes an optional native index buffer through IndexBufferHolder; native reads null until
 * nativeBuffer is set.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3IndexBuffer

class IndexBufferImpl : IndexBufferHolder {

    override val native: NativeGL3IndexBuffer?
        get() = nativeBuffer

    companion object IndexBufferFactory

    private var nativeBuffer: NativeGL3IndexBuffer? = null
}
