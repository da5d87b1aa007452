/*
 * Casts a VertexBuffer to Gl3VertexBuffer, throwing IllegalStateException for any other
 * implementation.
 */
package app.render

fun VertexBuffer.asGl3Type(): Gl3VertexBuffer {
    check(this is Gl3VertexBuffer) { "$this is not GLES3 type." }
    return this
}
