/*
 * Builds two four-vertex triangle-fan meshes through a GraphicContext, one with two-component
 * positions and one with three-component positions. Both carry RGBA colors and two-component UVs,
 * and every value starts as zero. release destroys each cached mesh along with its buffers through
 * bindFramebuffer, while reset only drops the references without any native call.
 */
package app.render

import com.sysazo.components.map3.render.gl.NTPrimitiveType

// Creates the 2D and 3D quad meshes on first use and keeps them until released or reset.
class QuadMeshCache {

    private var quad2d: Mesh? = null
    private var quad3d: Mesh? = null

    private fun createQuad2d(graphicContext: GraphicContext): Mesh {
        // Every buffer holds four vertices of zeros: 2×4 = 8 floats for positions and UVs, and 4×4
        // = 16 floats for colors.
        val vertexBuffer = graphicContext.createVertexBuffer(
            count = 4,
            positions = VertexBuffer.PositionBuffer(
                NTGLUtil.makeFloatBuffer(FloatArray(2 * 4)), 2, 2 * 4
            ),
            colors = VertexBuffer.VertexData(
                NTGLUtil.makeFloatBuffer(FloatArray(4 * 4)), 4, 4 * 4
            ),
            uvs = VertexBuffer.UvBuffer(
                NTGLUtil.makeFloatBuffer(FloatArray(2 * 4)), 2, 2 * 4
            )
        )
        // First index 0 with 4 vertices as a fan gives two triangles that make up the quad.
        return graphicContext.drawPrimitives(0, 4, NTPrimitiveType.TRIANGLE_FAN, vertexBuffer)
    }

    private fun createQuad3d(graphicContext: GraphicContext): Mesh {
        // Identical to createQuad2d except that positions have three components, 3×4 = 12 floats.
        val vertexBuffer = graphicContext.createVertexBuffer(
            count = 4,
            positions = VertexBuffer.PositionBuffer(
                NTGLUtil.makeFloatBuffer(FloatArray(3 * 4)), 3, 3 * 4
            ),
            colors = VertexBuffer.VertexData(
                NTGLUtil.makeFloatBuffer(FloatArray(4 * 4)), 4, 4 * 4
            ),
            uvs = VertexBuffer.UvBuffer(
                NTGLUtil.makeFloatBuffer(FloatArray(2 * 4)), 2, 2 * 4
            )
        )
        return graphicContext.drawPrimitives(0, 4, NTPrimitiveType.TRIANGLE_FAN, vertexBuffer)
    }

    fun release(graphicContext: GraphicContext) {
        // bindFramebuffer ignores null, so an unbuilt quad is skipped; clearing each field makes
        // the next get rebuild it.
        graphicContext.bindFramebuffer(quad2d)
        quad2d = null

        graphicContext.bindFramebuffer(quad3d)
        quad3d = null
    }

    /**
     * Once built, the same mesh comes back even if a different context is passed.
     */
    fun getQuad2d(graphicContext: GraphicContext): Mesh = quad2d
        ?: createQuad2d(graphicContext).also { quad2d = it }

    fun getQuad3d(graphicContext: GraphicContext): Mesh = quad3d
        ?: createQuad3d(graphicContext).also { quad3d = it }

    fun reset() {
        quad2d = null
        quad3d = null
    }
}
