package drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Builds a drawable from a resource, tinted with [colorRes] when one is set (0 leaves it as it is).
 */
class DrawableBuilder private constructor(
    private val context: Context,
    @DrawableRes private val drawableRes: Int
) {
    @ColorRes
    var colorRes: Int = 0

    /**
     * Null when the resource has no drawable. The tint goes to a mutated copy, so other users of the
     * same resource keep its colour.
     */
    fun build(): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate() ?: return null
        if (colorRes == 0) {
            return drawable
        }
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        return wrapped
    }

    companion object {
        fun create(context: Context, @DrawableRes drawableRes: Int): DrawableBuilder = DrawableBuilder(context, drawableRes)
    }
}
