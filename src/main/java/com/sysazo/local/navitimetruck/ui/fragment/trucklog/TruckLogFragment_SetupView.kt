/*
 * Sets up the truck log screen's tab pager, daily bottom-sheet pager and bottom sheet behavior,
 * and routes loading states to the detail pages. setupViewPagerWithTab fills the page lists on its
 * first call, attaches the adapters and listeners, and creates the behavior, so it must run before
 * getDetailPage, updateLayout or changeLoadingState read those adapters. Selecting a tab or a
 * daily page updates isMonthlyTab or currentDailyKey and requests the matching log. Results come
 * back through updateLayout and changeLoadingState. A page accepts touch only while the bottom
 * sheet is expanded.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.page.DetailTruckLogPage
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget.TruckLogBottomSheetBehavior
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter

import kotlinx.coroutines.launch

/**
 * Returns the sheet to its bottom position and turns nested scrolling off. It does nothing while
 * the fragment is not resumed, and nothing before behavior has been created.
 */
private fun TruckLogFragment.bottomSheetFixToInitState() {
    if (!isResumed) return
    behavior?.scrollTo(TruckLogBottomSheetBehavior.Mode.BOTTOM)
    behavior?.isNestedScrollEnabled = false
}

private fun TruckLogFragment.setupTabLayoutBehavior() {
    tab.setupWithViewPager(viewPagerForTab)
    tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Position 1 is the monthly tab, and a null tab counts as daily.
            isMonthlyTab = tab?.position == 1
            // Only one pager is shown at a time: the daily bottom-sheet pager or the monthly tab
            // pager.
            bottomSheetViewPager.visibility = if (!isMonthlyTab) View.VISIBLE else View.GONE
            viewPagerForTab.visibility = if (isMonthlyTab) View.VISIBLE else View.GONE
            mapHelper?.hideTruckLogAll(false)
            showUpdateTimeViewIfNeed()

            if (isMonthlyTab) {
                requestMonthlyTruckLog(currentMonthlyKey)
            } else {
                // The "realtime" key marks the live log page, which is fetched by
                // requestRealtimeTruckLog instead of by date key.
                if (currentDailyKey == "realtime") {
                    requestRealtimeTruckLog(isRealtimeRequestForce())
                } else {
                    requestDailyTruckLog(currentDailyKey)
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    })
}

fun TruckLogFragment.setupViewPagerWithTab() {
    val context = context ?: return

    // monthlyPageList is the same list as pageListForTab, so the adds below also fill the list the
    // adapter gets, and later calls reuse these pages. Index 0 holds the daily placeholder and
    // index 1 the monthly page that getDetailPage reads.
    val monthlyPageList = pageListForTab
    if (monthlyPageList.isEmpty()) {
        pageListForTab.add(DetailTruckLogPage(context, TruckLogType.DAILY_FOR_TAB_OPERATION))
        pageListForTab.add(
            DetailTruckLogPage(
                context = context,
                type = TruckLogType.MONTHLY,
                pageKey = currentMonthlyKey,
                listener = this
            )
        )
    }

    pageAdapterForTab = PageAdapter(context, monthlyPageList)
    // The tab pager changes page only through the TabLayout, not by swiping.
    viewPagerForTab.setSwipeEnabled(false)
    viewPagerForTab.setAdapter(pageAdapterForTab)

    val dailyPageList = pageList
    if (dailyPageList.isEmpty()) {
        // When realtime is shown, the single first page gets key "realtime" instead of
        // currentDailyKey.
        val logType = if (isShowRealtimeLog) TruckLogType.REALTIME else TruckLogType.DAILY
        val logKey = if (isShowRealtimeLog) "realtime" else currentDailyKey
        pageList.add(
            DetailTruckLogPage(
                context = context,
                type = logType,
                pageKey = logKey,
                listener = this
            )
        )
    }
    pageAdapter = PageAdapter(context, dailyPageList)
    bottomSheetViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The daily pager is hidden on the monthly tab, so its page changes are ignored there.
            if (isMonthlyTab) return

            currentDailyKey = (pageList[position] as DetailTruckLogPage).pageKey
            // A newly selected page takes on the sheet's current touch state, so it is touchable
            // only if the sheet is already expanded.
            getDetailPage(isMonthly = false, key = currentDailyKey)?.isPageTouchable = behavior?.state == BottomSheetBehavior.STATE_EXPANDED

            if (currentDailyKey == "realtime") {
                // Unlike tab selection, this realtime request passes no force flag.
                mapHelper?.showRealtimeUpdateTimeView(null)
                requestRealtimeTruckLog()
            } else {
                requestDailyTruckLog(currentDailyKey)
            }
        }
    })

    bottomSheetViewPager.setAdapter(pageAdapter)
    // behavior is assigned only here, so the earlier behavior?. calls are no-ops until this line
    // has run.
    behavior = TruckLogBottomSheetBehavior.from(bottomSheetViewPager)
    behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val currentItem: Int = viewPagerForTab.getCurrentItem()
            // This reads the tab pager's current item rather than the isMonthlyTab field, which
            // this local name shadows.
            val isMonthlyTab = currentItem == 1
            val key = if (isMonthlyTab) currentMonthlyKey else currentDailyKey
            getDetailPage(isMonthlyTab, key)?.isPageTouchable = newState == BottomSheetBehavior.STATE_EXPANDED
        }
    })

    // Without user log info, the daily pager cannot be swiped between days.
    if (userLogInfo == null) {
        bottomSheetViewPager.setSwipeEnabled(false)
    }
    setupTabLayoutBehavior()
}

fun TruckLogFragment.adjustRegion(key: String) {
    // A key with no entry gives null data. The map region moves only when both parts of the result
    // are non-null.
    val userLogDetailData = userLogDetailDataMap[key] as TruckLogDetailData?
    val (region, mapRegionInfo) = truckLogHelper.calcLogCoordinateRegion(context, userLogDetailData)

    if (region != null && mapRegionInfo != null) {
        mapHelper?.setRegion(region, mapRegionInfo, true)
    }
}

fun TruckLogFragment.getDetailPage(
    isMonthly: Boolean,
    key: String? = null
): DetailTruckLogPage? {
    // Monthly always resolves to tab page 1. For daily, a key that matches no page, or a null key,
    // falls back to the page now shown; for example, an unknown key returns
    // bottomSheetViewPager.currentItem.
    val item = if (isMonthly) {
        pageAdapterForTab.getItem(1)
    } else {
        val pageIndex = pageList.indexOfFirst { (it as DetailTruckLogPage).pageKey == key }
        val index = if (pageIndex == -1) bottomSheetViewPager.currentItem else pageIndex
        pageAdapter.getItem(index)
    }
    return item as? DetailTruckLogPage
}

fun TruckLogFragment.updateLayout(isMonthly: Boolean, key: String) {
    val userLogDetailData = userLogDetailDataMap[key] as TruckLogDetailData?
    val detailPage = getDetailPage(isMonthly, key = key)

    if (!isMonthly) {
        // On the daily side the pager switches to the matching page. The monthly side keeps its
        // one page and just sets the new key on it.
        bottomSheetViewPager.currentItem =
            pageList.indexOfFirst { (it as DetailTruckLogPage).pageKey == key }
    } else {
        detailPage?.pageKey = key
    }

    detailPage?.update(userLogDetailData)

    // The map is refit only when the updated page belongs to the tab now shown.
    if (isMonthly == isMonthlyTab) {
        adjustRegion(key)
    }
}

fun TruckLogFragment.changeLoadingState(
    isMonthly: Boolean,
    key: String?,
    state: TruckLogLoadingState,
    loadingViewState: LoadingLayout.State?
) {
    // The page is resolved before launching, so the launched branches use the page that matched
    // when the call was made.
    val detailPage = getDetailPage(isMonthly, key)

    // launch runs in the fragment's own coroutine scope.
    launch {
        when (state) {
            TruckLogLoadingState.USER_INFO_LOADING -> {
                // When realtime logging is enabled, the loading view stays hidden during user info
                // loading.
                loadingView.changeState(if (isEnableRealtimeLog) LoadingLayout.State.GONE else LoadingLayout.State.LOADING)
                loadingView.setClickable(true)
                detailPage?.changeHeaderViewState(state)
                bottomSheetFixToInitState()
            }
            TruckLogLoadingState.USER_INFO_CONNECTION_ERROR -> {
                // A null loadingViewState makes this branch change nothing.
                loadingViewState?.let {
                    loadingView.changeState(it)
                    detailPage?.changeHeaderViewState(state)
                    bottomSheetFixToInitState()
                }
            }
            TruckLogLoadingState.USER_INFO_TERM_LIST_EMPTY -> {
                getDetailPage(false, key)?.changeHeaderViewState(state)
            }
            TruckLogLoadingState.USER_INFO_TERM_LIST_COMPLETE -> {
                // List-level states go to both the monthly page and the current daily page.
                getDetailPage(true)?.changeHeaderViewState(state)
                getDetailPage(false, currentDailyKey)?.changeHeaderViewState(state)
            }
            TruckLogLoadingState.NO_TRUCK_LOG -> {
                loadingView.changeState(LoadingLayout.State.GONE)
                getDetailPage(true)?.changeHeaderViewState(state)
                getDetailPage(false, currentDailyKey)?.changeHeaderViewState(state)
                bottomSheetFixToInitState()
            }

            TruckLogLoadingState.NO_DATA,
            TruckLogLoadingState.TRUCK_LOG_LOADING -> {
                loadingView.changeState(LoadingLayout.State.GONE)
                detailPage?.changeHeaderViewState(state)
                bottomSheetFixToInitState()
            }
            TruckLogLoadingState.REALTIME_TRUCK_LOG_LOADING -> {
                loadingView.changeState(LoadingLayout.State.LOADING)
                detailPage?.changeHeaderViewState(state)
                bottomSheetFixToInitState()
            }
            TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR -> {
                loadingView.changeState(LoadingLayout.State.GONE)
                // isRequestForMonthlyList is true once user log info has loaded.
                detailPage?.changeHeaderViewState(state = state, isRequestForMonthlyList = userLogInfo != null)
                bottomSheetFixToInitState()
            }
            TruckLogLoadingState.COMPLETE -> {
                loadingView.changeState(LoadingLayout.State.GONE)
                detailPage?.changeHeaderViewState(state)
                // With no stay locations, the sheet is reset and the coroutine ends early;
                // otherwise nested scrolling is turned on so the page can scroll inside the sheet.
                detailPage?.detailData?.stayLocations.takeIf { !it.isNullOrEmpty() } ?: run {
                    bottomSheetFixToInitState()
                    return@launch
                }
                behavior?.isNestedScrollEnabled = true
            }
        }
    }
}
