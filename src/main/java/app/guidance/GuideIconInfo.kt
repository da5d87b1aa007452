package app.guidance

import androidx.car.app.model.OnClickListener

/**
 * With every default, an action has no title, no icon and no click handler.
 */
class GuideIconInfo(val titleResId: Int? = null,
                             val iconResId: Int? = null,
                             val onClick: OnClickListener? = null,
                                val mustOpenOnPhone: Boolean = false)
