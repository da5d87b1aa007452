/*
 * Builds Android Auto grid items, rows and resource-backed car icons, with both item builders
 * sharing createIconForResource for their images.
 */
package app.action

import androidx.car.app.CarContext
import androidx.car.app.model.CarIcon
import androidx.car.app.model.GridItem
import androidx.car.app.model.OnClickListener
import androidx.car.app.model.ParkedOnlyOnClickListener
import androidx.car.app.model.Row
import androidx.core.graphics.drawable.IconCompat

/**
 * Android Auto 共通のアイテム/行ビルダー
 */
object CarItemBuilders {

fun buildGridItem(
    context: CarContext,
    title: Int,
    icon: Int? = null,
    isParkedOnly: Boolean = false,
    onClickAction: () -> Unit
): GridItem {
    // The title resource is resolved through the context, and the image is set only when icon is
    // non-null.
    return GridItem.Builder()
        .apply { setTitle(context.getString(title)) }
        .apply { icon?.let { setImage(createIconForResource(context, it)) } }
        .apply {
            // Every grid item gets a click listener; with isParkedOnly set, the callback runs only
            // while the car is parked.
            setOnClickListener(
                if (isParkedOnly) {
                    ParkedOnlyOnClickListener.create { onClickAction() }
                } else {
                    OnClickListener { onClickAction() }
                }
            )
        }
        .build()
}

fun buildRow(
    context: CarContext,
    title: String,
    text: CharSequence? = null,
    drawableResId: Int? = null,
    onClick: (() -> Unit)? = null
): Row {
    return Row.Builder()
        .apply { setTitle(title) }
        .apply { text?.let { addText(it) } }
        .apply { drawableResId?.let { setImage(createIconForResource(context, it)) } }
        .apply { onClick?.let { setOnClickListener { it() } } }
        .build()
}

fun createIconForResource(context: CarContext, resId: Int): CarIcon =
    CarIcon.Builder(IconCompat.createWithResource(context, resId)).build()
}
