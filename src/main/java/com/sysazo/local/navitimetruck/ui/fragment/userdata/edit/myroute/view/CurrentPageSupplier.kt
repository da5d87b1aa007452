/*
 * Wraps a pager state as a function that returns its current page index, read afresh on every call
 * rather than captured once.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal class CurrentPageSupplier(
    private val pageState: PagerState,
) : () -> Int {

    override fun invoke(): Int {
        return pageState.currentPage
    }
}
