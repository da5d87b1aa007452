/*
 * Drawable helpers that rasterize a drawable to a fixed pixel size and apply a solid tint color.
 */
package app.android.ext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.resize(context: Context, width: Int?, height: Int?): Drawable {
    val resizeDrawable =
        if (width != null && height != null) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // setBounds changes this drawable's own bounds as a side effect of drawing it into the
            // bitmap.
            setBounds(0, 0, width, height)
            draw(canvas)
            BitmapDrawable(context.resources, bitmap)
        } else {
            this
        }
    return resizeDrawable
}

fun Drawable.tint(color: Int?): Drawable {
    color?.let {
        val drawableTint = DrawableCompat.wrap(this)
        DrawableCompat.setTintList(drawableTint, ColorStateList.valueOf(it))
    }
    return this
}
