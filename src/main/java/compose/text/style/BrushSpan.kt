/*
 * A text span that sets the paint's transparency and fills text with a shader made from a brush.
 * The shader is only built once setSize has given a concrete size. The last shader is cached
 * together with its size and is rebuilt only when the size changes.
 */
package compose.text.style

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import kotlin.Pair
import kotlin.math.roundToInt

class BrushSpan(
    private val shaderBrush: ShaderBrush,
    private val alpha: Float,
) : CharacterStyle(), UpdateAppearance {

    private var size: Size = Size.Unspecified
    private var lastShader: Pair<Size, Shader>? = null

    fun setSize(size: Size) {
        this.size = size
    }

    override fun updateDrawState(textPaint: TextPaint) {
        if (!alpha.isNaN()) {
            // A NaN alpha leaves the paint's alpha as it is. Otherwise alpha is clamped to 0..1
            // and scaled, so 0.5 gives round(127.5) = 128 and 1.7 gives 255.
            textPaint.alpha = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
        }
        val currentSize = size
        // While the size is unspecified, only alpha is applied and the shader is left unset.
        if (currentSize == Size.Unspecified) {
            return
        }

        // The cached shader is reused only when its recorded size equals the current size exactly;
        // any other size builds a new shader and replaces the cache.
        val cachedShader = lastShader?.takeIf { it.first == currentSize }?.second
            ?: shaderBrush.createShader(currentSize).also { shader ->
                lastShader = currentSize to shader
            }
        textPaint.shader = cachedShader
    }
}
