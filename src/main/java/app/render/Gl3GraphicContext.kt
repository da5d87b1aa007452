/*
 * Puts a native GL3 context and direct GLES30 calls behind GraphicContext. State setters call
 * GLES30 and then GlDebugUtil.check, while the factory methods hand buffers and meshes to the
 * native context and wrap what it returns. bindFramebuffer, drawVertexBuffer, bindTexture,
 * setState and releaseFramebuffer each destroy the native object passed in, and every read of
 * state, renderState or textureState creates a new native material instance. A QuadMeshCache holds
 * the screen and offscreen quads, which are built through this same context.
 */
package app.render

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES30
import app.math.Matrix4
import com.sysazo.components.map3.render.gl.NTBlendFactor
import com.sysazo.components.map3.render.gl.NTCapability
import com.sysazo.components.map3.render.gl.NTPrimitiveType
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3Context
import java.nio.IntBuffer

class Gl3GraphicContext private constructor(
    context: Context,
    private val nativeContext: NativeGL3Context,
) : GraphicContext {

    /**
     * Creates a new NativeGL3Context for each instance.
     */
    constructor(context: Context) : this(context, NativeGL3Context())

    /**
     * modelMatrix returns this one object on every read, so a write through it is seen by every
     * other caller.
     */
    private val sharedMatrix = Matrix4.create()

    override val native: NativeGL3Context
        get() = nativeContext

    override val modelMatrix: Matrix4
        get() = sharedMatrix

    fun release() {
        // The quads are destroyed through native calls, so this must run before native.destroy().
        quadCache.release(this)
        native.destroy()
    }

    fun unload() {
        // Drops the cached quads without any native call, so the next framebuffer read rebuilds
        // them.
        quadCache.reset()
        native.unload()
    }

    fun setViewport(x: Int, y: Int, width: Int, height: Int) {
        GLES30.glViewport(x, y, width, height)
        GlDebugUtil.check()
    }

    override fun flush() {
        native.refresh()
    }

    override fun clearColor(red: Float, green: Float, blue: Float, alpha: Float) {
        GLES30.glClearColor(red, green, blue, alpha)
        GlDebugUtil.check()
    }

    override fun setBlendFunc(src: NTBlendFactor, dst: NTBlendFactor) {
        GLES30.glBlendFunc(src.toGlBlendFactor(), dst.toGlBlendFactor())
        GlDebugUtil.check()
    }

    override fun createTexture(
        bitmap: Bitmap,
        textureOptions: Texture2D.TextureOptions,
    ): Texture2D =
        GlTexture2D.wrap(native, bitmap, textureOptions)

    override fun createVertexBuffer(
        count: Int,
        positions: VertexBuffer.PositionBuffer,
        colors: VertexBuffer.VertexData,
        uvs: VertexBuffer.UvBuffer,
    ): VertexBuffer =
        Gl3VertexBuffer.create(native, count, positions, colors, uvs)

    /**
     * Built on first read and then the same mesh until release or unload.
     */
    override val screenFramebuffer: Mesh
        get() = quadCache.getQuad2d(this)

    override val offscreenFramebuffer: Mesh
        get() = quadCache.getQuad3d(this)

    override fun readPixels(x: Int, y: Int, width: Int, height: Int, buffer: IntBuffer) {
        // Each RGBA unsigned-byte pixel fills one int, so a 4×2 region needs 8 ints of room in
        // buffer.
        GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer)
        GlDebugUtil.check()
    }

    override fun enableCapability(capability: NTCapability) {
        GLES30.glEnable(capability.toGlCapability())
        GlDebugUtil.check()
    }

    override fun createVertexBufferWithUvs(
        count: Int,
        positions: VertexBuffer.PositionBuffer,
        uvs: VertexBuffer.UvBuffer,
    ): VertexBuffer =
        Gl3VertexBuffer.create(native, count, positions = positions, uvs = uvs)

    // Destroys the mesh together with its vertex buffer and index buffer.
    override fun bindFramebuffer(mesh: Mesh?) {
        // A null mesh does nothing; otherwise the vertex buffer is destroyed first, then any index
        // buffer, and the mesh last through releaseFramebuffer.
        mesh?.apply {
            drawVertexBuffer(vertexBuffer)
            indexBuffer?.let { destroyIndexBuffer(it) }
            releaseFramebuffer(this)
        }
    }

    override fun bindTexture(texture: Texture2D?) {
        if (texture != null) native.destroyTexture(texture.native)
    }

    /**
     * x becomes the mesh's first index and y its vertex count, with no index buffer; QuadMeshCache
     * passes 0 and 4.
     */
    override fun drawPrimitives(
        x: Int,
        y: Int,
        primitiveType: NTPrimitiveType,
        vertexBuffer: VertexBuffer,
    ): Mesh =
        native.createMesh(x, y, primitiveType, vertexBuffer.native).let {
            MeshImpl.create(it, x, y, primitiveType, vertexBuffer, null)
        }

    override fun drawVertexBuffer(vertexBuffer: VertexBuffer?) {
        vertexBuffer?.let { native.destroyVertexBuffer(vertexBuffer.native) }
    }

    override val state: MapMaterial
        get() = native.createGradationTextureMaterialInstance()
            .let { GradationMaterialImpl(it) }

    override fun createPositionBuffer(
        count: Int,
        positions: VertexBuffer.PositionBuffer,
    ): VertexBuffer =
        Gl3VertexBuffer.create(native, count, positions)

    override fun setLineWidth(width: Float) {
        GLES30.glLineWidth(width)
        GlDebugUtil.check()
    }

    // Clears the selected buffers; does nothing when none is selected.
    override fun setColorMask(color: Boolean, depth: Boolean, stencil: Boolean) {
        if (!color && !depth && !stencil) return
        // For example, color and depth set gives COLOR|DEPTH, cleared in a single glClear.
        var mask = 0
        if (color) mask = mask or GLES30.GL_COLOR_BUFFER_BIT
        if (depth) mask = mask or GLES30.GL_DEPTH_BUFFER_BIT
        if (stencil) mask = mask or GLES30.GL_STENCIL_BUFFER_BIT
        GLES30.glClear(mask)
        GlDebugUtil.check()
    }

    override fun createVertexBufferWithColors(
        count: Int,
        positions: VertexBuffer.PositionBuffer,
        colors: VertexBuffer.VertexData,
    ): VertexBuffer =
        Gl3VertexBuffer.create(native, count, positions, colors = colors)

    override val renderState: RenderStateSetter
        get() = native.createUnlitColorMaterialInstance()
            .let { UnlitColorMaterial(it) }

    override fun releaseFramebuffer(mesh: Mesh?) {
        // Destroys only the native mesh; its buffers stay alive.
        if (mesh != null) native.destroyMesh(mesh.native)
    }

    override fun createPrimitives(primitiveType: NTPrimitiveType, vertexBuffer: VertexBuffer): Mesh =
        native.createMesh(0, vertexBuffer.count, primitiveType, vertexBuffer.native).let {
            MeshImpl.create(it, 0, vertexBuffer.count, primitiveType, vertexBuffer, null)
        }

    override val textureState: TextureTarget
        get() = native.createUnlitTextureMaterialInstance()
            .let { UnlitTextureMaterial(it) }

    override fun setState(material: Material?) {
        if (material != null) native.destroyMaterialInstance(material.native)
    }

    fun destroyIndexBuffer(indexBuffer: IndexBufferHolder?) {
        // Skips both a null holder and a holder whose native buffer is null.
        indexBuffer?.native?.let { native.destroyIndexBuffer(it) }
    }

    private val quadCache = QuadMeshCache()
}
