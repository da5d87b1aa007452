package compose.text.style

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.i1_2
import androidx.compose.ui.text.platform.i_2
import c0.l_2
import kotlin.Pair

class BrushSpan(
    private val shaderBrush: i1_2,
    private val alpha: Float,
) : CharacterStyle(), UpdateAppearance {

    private var size: Long = l_2.b.a()
    private var lastShader: Pair<l_2, Shader>? = null

    fun setSize(size: Long) {
        this.size = size
    }

    override fun updateDrawState(textPaint: TextPaint) {
        i_2.a(textPaint, alpha)
        val currentSize = size
        // While the size equals l_2.b.a(), only alpha is applied and the shader is left unset.
        if (currentSize == l_2.b.a()) {
            return
        }

        // The shader is rebuilt only when the size changes; otherwise the cached one is reused.
        val cachedShader = lastShader?.takeIf { l_2.f(it.first.m(), currentSize) }?.second
            ?: shaderBrush.b(currentSize).also { shader ->
                lastShader = l_2.c(currentSize) to shader
            }
        textPaint.shader = cachedShader
    }
}
