/*
 * Base for a screen-anchored map overlay whose drawing, position and touch state live in a wrapped
 * NTGLView. Each render recomputes the anchor from gravity and margins, drops cached textures if
 * invalidate was called, and picks PRESSED or NORMAL. It asks the subclass's createTexture only
 * when the view holds no texture of that type. Subclasses call invalidate after changing content;
 * that call and view updates reach statusListener, which OverlayManager uses to request a redraw,
 * while clicks go to listener.
 */
package app.map.enums

import android.content.Context
import app.render.GraphicContext
import app.texture.SpriteHandler
import com.sysazo.components.map3.config.NTMapDataType.NTGravity
import com.sysazo.components.map3.render.internal.NTTouchEvent
import com.sysazo.components.map3.render.layer.internal.math.NTVector2
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import map.view.MapFrame

abstract class OverlayUi(
    val context: Context
) {
    interface OverlayListener {
        fun onOverlayChanged(overlay: OverlayUi)
    }

    interface StatusListener {
        fun onChangeStatus()
    }

    /** 画面端からのマージン値 */
    private var marginLeft: Float = 0F
    private var marginTop: Float = 0F
    private var marginRight: Float = 0F
    private var marginBottom: Float = 0F

    var priority: Int = 0
    var listener: OverlayUi.OverlayListener? = null
    var statusListener: OverlayUi.StatusListener? = null

    /** true の場合、次回 render でテクスチャを再生成する */
    private var dirty: Boolean = false
    var gravity: NTGravity = NTGravity.CENTER
    private var scale: Float = 1f

    /** テクスチャを作成 */
    abstract fun createTexture(
        gcontext: GraphicContext,
        env: MapFrame,
        texType: NTGLTextureType
    ): SpriteHandler?

    /** 状態に応じたテクスチャが利用可能か */
    abstract fun isTextureReady(texType: NTGLTextureType): Boolean

    /**
     * The listener is attached at construction, so view updates and clicks are forwarded from the
     * start.
     */
    private val glView = NTGLView(0f, 0f).apply {
        setListener(createViewListener())
    }

    /** 表示位置のアンカー座標を算出 */
    private fun computeAnchorPosition(camera: NTNvProjectionCamera): NTVector2 {
        // Margins move the anchor inward from the edge they name, and a centered axis ignores
        // them. With a 1080 by 1920 client area, marginRight 20, marginBottom 40 and BOTTOM_RIGHT,
        // the anchor is (1060, 1880).
        val w = camera.getClientWidth().toFloat()
        val h = camera.getClientHeight().toFloat()
        val left = marginLeft
        val hCenter = w / 2f
        val right = w - marginRight
        val top = marginTop
        val vCenter = h / 2f
        val bottom = h - marginBottom

        // There is no else branch, so every NTGravity value must be listed for this to compile.
        return when (gravity) {
            NTGravity.TOP_LEFT -> NTVector2(left, top)
            NTGravity.TOP -> NTVector2(hCenter, top)
            NTGravity.TOP_RIGHT -> NTVector2(right, top)
            NTGravity.LEFT -> NTVector2(left, vCenter)
            NTGravity.CENTER -> NTVector2(hCenter, vCenter)
            NTGravity.RIGHT -> NTVector2(right, vCenter)
            NTGravity.BOTTOM_LEFT -> NTVector2(left, bottom)
            NTGravity.BOTTOM -> NTVector2(hCenter, bottom)
            NTGravity.BOTTOM_RIGHT -> NTVector2(right, bottom)
        }
    }

    /** NTGLView からの変化を OverlayUi のリスナーへ伝達 */
    private fun createViewListener(): NTGLView.Listener {
        return object : NTGLView.Listener {
            override fun onUpdate(nTGLView: NTGLView) {
                this@OverlayUi.notifyFromView()
            }

            override fun onLongClick(nTGLView: NTGLView) {
            }

            override fun onClick(nTGLView: NTGLView) {
                listener?.onOverlayChanged(this@OverlayUi)
            }

            override fun onDragStart(nTGLView: NTGLView, nTVector2: NTVector2) {
            }

            override fun onDragMove(nTGLView: NTGLView, nTVector2: NTVector2) {
            }

            override fun onDragEnd(nTGLView: NTGLView) {
            }
        }
    }


    private fun resolveTextureType(): NTGLTextureType {
        // When the view is pressed but no pressed source is set, this falls back to NORMAL, so the
        // overlay keeps showing its normal image.
        if (glView.getState() == NTGLView.NTTouchState.PRESSED && isTextureReady(NTGLTextureType.PRESSED)) {
            return NTGLTextureType.PRESSED
        }
        return NTGLTextureType.NORMAL
    }

    /** ステータス変更通知 */
    private fun notifyFromView() {
        statusListener?.onChangeStatus()
    }

    fun release() {
        glView.unload()
    }

    fun prepare(gcontext: GraphicContext) {
        glView.releaseTextures(gcontext)
    }

    /**
     * Shares the instance lock with invalidate, dispatchTouchEvent and the subclass setters, so
     * content changes cannot land in the middle of a frame.
     */
    @Synchronized
    fun render(gcontext: GraphicContext, env: MapFrame) {
        val camera = env.getCamera()
        // アンカー座標を再計算して GL ビューに設定
        val anchor = computeAnchorPosition(camera)
        glView.setPosition(anchor)

        // Released before the texture lookup below, so that lookup sees the released state; one
        // invalidate causes one release.
        if (dirty) {
            glView.releaseTextures(gcontext)
            dirty = false
        }

        val texType = resolveTextureType()
        // Textures are built lazily and kept until the next invalidate; a null from createTexture
        // is passed to setTexture as is.
        if (glView.getTexture(texType) == null) {
            val texture = createTexture(gcontext, env, texType)
            glView.setTexture(texture, texType)
        }

        glView.render(
            gcontext,
            camera
        )
    }

    @Synchronized
    fun invalidate() {
        // Set before notifying, so the redraw the listener requests finds the flag already raised.
        dirty = true
        notifyFromView()
    }

    /** スケール値をセット */
    fun setScale(scale: Float) {
        glView.setScale(scale)
    }

    /** 回転角をセット */
    fun setRotation(rotation: Float) {
        glView.setRotatable(true)
        glView.setRotation(rotation)
    }

    /** アンカー位置をセット */
    fun applyGravity(value: NTGravity) {
        // Sets only the view's own gravity; the anchor position still comes from the gravity
        // property.
        glView.setGravity(value)
    }

    /** 画面下からのマージンを設定 */
    fun setBottomMargin(bottom: Float) {
        // Notifies without invalidate: the position is recomputed every render, so the texture can
        // stay.
        marginBottom = bottom
        notifyFromView()
    }

    /** 画面左からのマージンを設定 */
    fun setLeftMargin(left: Float) {
        marginLeft = left
        notifyFromView()
    }

    /** 画面右からのマージンを設定 */
    fun setRightMargin(right: Float) {
        marginRight = right
        notifyFromView()
    }

    /** 可視状態を設定 */
    fun setVisible(visible: Boolean) {
        glView.setVisible(visible)
    }

    @Synchronized
    fun dispatchTouchEvent(event: NTTouchEvent): Boolean {
        return glView.onTouchEvent(event)
    }
}
