/*
 * Declares what spot detail widgets can ask of their host: the fragment, page index, image loader,
 * search options and layout position state, plus moving the layout, reloading the page and
 * deleting a MySpot.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailFragment
import com.nostra13.universalimageloader.core.ImageLoader

interface SpotDetailContext {
    val isFinished: Boolean
    val fragment: SpotDetailFragment
    val isBottomPositionLayout: Boolean
    val isBelowMiddlePositionLayout: Boolean

    fun moveNextPositionLayout()
    fun reloadSpotDetailPage()
    fun deleteMySpot(mySpot: MySpot)

    val currentPageIndex: Int
    val imageLoader: ImageLoader
    val spotSearchOptions: SpotSearchOptions?
}
