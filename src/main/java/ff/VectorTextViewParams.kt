package ff

import android.graphics.drawable.Drawable

/**
 * Holds the drawable, size, padding and tint values of a vector text view.
 */
data class VectorTextViewParams(
    var drawableLeftRes: Int? = null,
    var drawableRightRes: Int? = null,
    var drawableBottomRes: Int? = null,
    var drawableTopRes: Int? = null,

    var drawableLeft: Drawable? = null,
    var drawableRight: Drawable? = null,
    var drawableBottom: Drawable? = null,
    var drawableTop: Drawable? = null,

    val compoundDrawablePadding: Int? = null,
    val iconWidth: Int? = null,
    val iconHeight: Int? = null,

    var compoundDrawablePaddingRes: Int? = null,
    var tintColor: Int? = null,
    var widthRes: Int? = null,
    var heightRes: Int? = null,
    var squareSizeRes: Int? = null,

    )
