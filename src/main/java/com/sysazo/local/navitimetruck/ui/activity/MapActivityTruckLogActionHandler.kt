/*
 * Opens the share log and truck log pages on the map activity's contents page controller. Each is
 * guarded, so a page of the same fragment class is not added while one is already shown. The log
 * manage list and truck log entries first look up the route helper, and refuse with a long toast
 * while navigation is running and not paused. The detail entry first steps back from the custom
 * log register page when that page is shown.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.contents.data.gson.sharelog.ShareLogSpotInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogListFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogRegisterFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogType
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogDetailFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManageListFragment
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.TruckLogFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapRouteHelper

import java.util.ArrayList

class MapActivityTruckLogActionHandler(
    private val mMapActivity: MapActivity,
) {
    /**
     * Assigned only here, from the activity at construction, and never reassigned within this
     * class.
     */
    private var mContentsPageController: MapActivity.ContentsPageController = mMapActivity.contentsPageController

    fun showCustomLogList() {
        if (!mContentsPageController.isShown(ShareLogCustomLogListFragment::class.java)) {
            mContentsPageController.addPage(ShareLogCustomLogListFragment.newInstance())
        }
    }

    fun showCustomLogRegister(logDate: String, spotList: ArrayList<ShareLogSpotInfo>) {
        if (!mContentsPageController.isShown(ShareLogCustomLogRegisterFragment::class.java)) {
            mContentsPageController.addPage(ShareLogCustomLogRegisterFragment.newInstance(logDate, spotList))
        }
    }

    fun showLogDetail(logKey: String, logType: ShareLogCustomLogType, entryPoint: ShareLogDetailFragment.EntryPoint) {
        if (!mContentsPageController.isShown(ShareLogDetailFragment::class.java)) {
            // This runs only inside the outer guard, so when a detail page is already shown, the
            // register page is not stepped back either.
            if (mContentsPageController.isShown(ShareLogCustomLogRegisterFragment::class.java)) {
                mContentsPageController.backPage()
            }
            mContentsPageController.addPage(ShareLogDetailFragment.newInstance(logKey, logType, entryPoint))
        }
    }

    fun showLogManageList() {
        val helper: MapRouteHelper? = MapRouteHelper.find(mMapActivity)
        // The page is blocked only when a helper is found, navigation is active and it is not
        // paused. With no helper, or with navigation paused, the list opens. For example,
        // navigating and paused makes the last term false, so no toast is shown.
        if (helper != null && helper.isDuringNavigation() && !helper.isPauseNavigation()) {
            TruckToast.show(
                mMapActivity,
                R.string.share_log_manage_disable_during_navigation,
                TruckToast.Duration.LENGTH_LONG,
            )
            return
        }
        if (!mContentsPageController.isShown(ShareLogManageListFragment::class.java)) {
            mContentsPageController.addPage(ShareLogManageListFragment.newInstance())
        }
    }

    /**
     * requestRefresh defaults to true, so a bare showTruckLog() asks the new fragment to refresh.
     * The navigation check mirrors showLogManageList but uses its own message.
     */
    fun showTruckLog(requestRefresh: Boolean = true) {
        val helper: MapRouteHelper? = MapRouteHelper.find(mMapActivity)
        if (helper != null && helper.isDuringNavigation() && !helper.isPauseNavigation()) {
            TruckToast.show(
                mMapActivity,
                R.string.disable_truck_log_during_navigation,
                TruckToast.Duration.LENGTH_LONG,
            )
            return
        }
        if (!mContentsPageController.isShown(TruckLogFragment::class.java)) {
            // This uses addPageClearTop, unlike the share log pages in this class, which use
            // addPage.
            mContentsPageController.addPageClearTop(TruckLogFragment.newInstance(requestRefresh))
        }
    }
}
