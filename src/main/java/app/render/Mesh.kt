/*
 * Pairs a vertex buffer and an optional index buffer with a native mesh.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeIMesh

interface Mesh {

    val vertexBuffer: VertexBuffer

    val indexBuffer: IndexBufferHolder?

    val native: NativeIMesh

}
