package app.action

import android.content.Context
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.car.app.model.ParkedOnlyOnClickListener
import androidx.core.graphics.drawable.IconCompat
import app.guidance.GuideIconInfo
import app.guidance.MapPadding
import com.sysazo.local.navitimetruck.R

object ActionStripHelper {
/**
 * Values are dimension resources in pixels, passed in the order top, left, right, bottom.
 */
fun getMapPadding(context: Context): MapPadding {
    return MapPadding(
        context.resources.getDimension(R.dimen.auto_map_padding_top),
        context.resources.getDimension(R.dimen.auto_map_padding_left),
        context.resources.getDimension(R.dimen.auto_map_padding_right),
        context.resources.getDimension(R.dimen.auto_map_padding_bottom)
    )
}

/**
 * titleResId supplies the title string resource and iconResId the icon drawable resource; each is
 * applied only when non-null.
 */
fun buildAction(context: Context, actionStripData: GuideIconInfo): Action {
    val title = actionStripData.titleResId
    val icon = actionStripData.iconResId

    return Action.Builder()
        .apply { title?.let { setTitle(context.getString(it)) } }
        .apply { icon?.let { setIcon(createCarIcon(context, it)) } }
        .apply {
            // With no listener the action gets no click handler; when mustOpenOnPhone is true the
            // listener only fires while the car is parked.
            actionStripData.onClick?.let { listener ->
                setOnClickListener(if (actionStripData.mustOpenOnPhone) ParkedOnlyOnClickListener.create(listener) else listener)
            }
        }
        .build()
}

fun createCarIcon(context: Context, icon: Int): CarIcon =
    CarIcon.Builder(IconCompat.createWithResource(context, icon)).build()
}
