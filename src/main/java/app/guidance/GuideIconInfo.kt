package app.guidance

import androidx.car.app.model.k_2

/**
 * With every default, an instance is not visible and has no range or icon.
 */
internal class GuideIconInfo(val minValue: Int? = null,
                             val maxValue: Int? = null,
                             val icon: k_2? = null,
                                val visible: Boolean = false)
