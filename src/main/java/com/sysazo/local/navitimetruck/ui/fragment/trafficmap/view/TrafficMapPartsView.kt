/*
 * A ConstraintLayout subclass that adds no behavior; @JvmOverloads generates the standard view
 * constructors used when inflating from XML.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class TrafficMapPartsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
