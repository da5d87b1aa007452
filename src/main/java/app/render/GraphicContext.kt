/*
 * Declares the drawing context that renderers use to bind framebuffers, textures and state, to
 * issue draws and pixel reads, and to create vertex buffers and textures. The four vertex buffer
 * factories all take positions plus a different mix of colors and UVs, mirroring the optional
 * attributes of Gl3VertexBuffer.create.
 */
package app.render

import android.graphics.Bitmap
import app.math.Matrix4
import app.render.Texture2D.TextureOptions
import app.render.VertexBuffer.PositionBuffer
import app.render.VertexBuffer.UvBuffer
import app.render.VertexBuffer.VertexData
import com.sysazo.components.map3.render.gl.NTBlendFactor
import com.sysazo.components.map3.render.gl.NTCapability
import com.sysazo.components.map3.render.gl.NTPrimitiveType
import com.sysazo.components.map3.render.ndk.mapengine.NativeGraphicContext
import java.nio.IntBuffer

interface GraphicContext {
    /**
     * Exposes the engine-side handle, as the other render interfaces here do.
     */
    val native: NativeGraphicContext
    val modelMatrix: Matrix4
    val screenFramebuffer: Mesh
    val offscreenFramebuffer: Mesh
    val state: MapMaterial
    val renderState: RenderStateSetter
    val textureState: TextureTarget

    fun bindFramebuffer(framebuffer: Mesh?)
    fun releaseFramebuffer(framebuffer: Mesh?)
    fun setState(state: Material?)
    fun enableCapability(capability: NTCapability)
    fun setBlendFunc(source: NTBlendFactor, destination: NTBlendFactor)
    fun flush()
    fun bindTexture(texture: Texture2D?)
    fun setLineWidth(width: Float)
    fun setColorMask(r: Boolean, g: Boolean, b: Boolean)

    fun createPrimitives(primitiveType: NTPrimitiveType, vertexBuffer: VertexBuffer): Mesh
    fun drawVertexBuffer(vertexBuffer: VertexBuffer?)
    fun drawPrimitives(first: Int, count: Int, primitiveType: NTPrimitiveType, vertexBuffer: VertexBuffer): Mesh
    fun readPixels(x: Int, y: Int, width: Int, height: Int, pixels: IntBuffer)

    fun createVertexBuffer(count: Int, positions: PositionBuffer, colors: VertexData, uvs: UvBuffer): VertexBuffer
    fun createVertexBufferWithUvs(count: Int, positions: PositionBuffer, uvs: UvBuffer): VertexBuffer
    fun createVertexBufferWithColors(count: Int, positions: PositionBuffer, colors: VertexData): VertexBuffer
    fun createPositionBuffer(count: Int, positions: PositionBuffer): VertexBuffer
    /**
     * options supplies wrap and filter modes. When built with no arguments, it defaults to
     * clamp-to-edge and nearest.
     */
    fun createTexture(bitmap: Bitmap, options: TextureOptions): Texture2D

    fun clearColor(red: Float, green: Float, blue: Float, alpha: Float)
}
