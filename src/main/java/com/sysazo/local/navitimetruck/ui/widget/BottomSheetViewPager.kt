package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The pager that forms the truck log's bottom sheet: a SwipeableViewPager, so page swiping can be
 * turned off while the sheet is collapsed or being dragged.
 */
class BottomSheetViewPager : SwipeableViewPager {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
