/*
 * Casts the generic index-buffer, vertex-buffer and mesh interfaces down to their GLES3 classes,
 * throwing IllegalStateException when the object is any other implementation.
 */
package app.render

internal fun IndexBufferHolder.asGl3Type(): IndexBufferImpl =
    this as? IndexBufferImpl ?: throw IllegalStateException("$this is not GLES3 type.")

internal fun VertexBuffer.asGl3(): Gl3VertexBuffer =
    this as? Gl3VertexBuffer ?: throw IllegalStateException("$this is not GLES3 type.")

internal fun Mesh.asGl3Mesh(): MeshImpl =
    this as? MeshImpl ?: throw IllegalStateException("$this is not GLES3 type.")
