package icon

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A drawable resource that can be handed out tinted with a colour resource; each tinted copy is
 * separate, so tinting one does not change the others.
 */
class TintableIcon private constructor(
    private val context: Context,
    @DrawableRes private val drawableId: Int
) {
    companion object {
        fun create(context: Context, @DrawableRes drawableId: Int): TintableIcon = TintableIcon(context, drawableId)
    }

    /** A copy of the icon tinted with the given colour resource. */
    fun tinted(@ColorRes colorId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableId)?.mutate() ?: return null
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorId))
        return wrapped
    }
}
