/*
 * Context helpers for reading dimension resources, display size and dp-to-pixel conversion, and
 * for finding or checking the Activity behind a context.
 */
package app.android.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import androidx.activity.ComponentActivity
import androidx.annotation.DimenRes

/**
 * Resource dimension helpers
 */
fun Context.dimen(@DimenRes resId: Int): Float {
    return resources.getDimension(resId)
}

fun Context.dimenPixel(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

/**
 * Get display size
 */
fun Context.displaySize(): Point {
    val width = resources.displayMetrics.widthPixels
    val height = resources.displayMetrics.heightPixels
    return Point(width, height)
}

/**
 * Dp to pixel conversion
 */
fun Context.dp2Px(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

fun Context.dp2Px(dp: Int): Int {
    // The product is truncated, so 10 dp at density 2.625 gives 26 pixels.
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.getActivity(): ComponentActivity? {
    var context = this
    // Unwraps baseContext until a ComponentActivity is found; reaching a context that is not a
    // ContextWrapper returns null.
    while (context is ContextWrapper) {
        if (context is ComponentActivity) {
            return context
        }
        context = (context as ContextWrapper).baseContext
    }
    return null
}

/**
 * ActivityがfinishingかどうかをcheckするExtension
 */
fun Context.isFinishing(): Boolean {
    // Contexts that are not an Activity always report false.
    return this is Activity && this.isFinishing
}
