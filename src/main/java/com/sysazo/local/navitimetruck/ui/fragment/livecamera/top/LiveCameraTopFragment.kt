/*
 * Hosts the live camera top screen: a ViewPager with a highway area page, a local area page and a
 * history page, tied to a tab host, and it serves as the listener those pages report taps to.
 * newInstance stores an optional page tag in the arguments, and onViewCreated reads it back to
 * choose the first tab shown. onPageAction checks membership first. For non-pro members it only
 * shows an introduction dialog. Otherwise it sends area and spot selections to the map activity's
 * traffic handler, or toggles a favorite in the history database and reloads the history page when
 * that succeeds.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.top

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.MemberUtils

import java.util.ArrayList

/**
 * The page fields outlive the view, so a recreated view can hand the old area pages to their
 * replacements.
 */
class LiveCameraTopFragment : BaseFragment(), LiveCameraAreaPageListener {

    private var highwayPage: LiveCameraAreaPage? = null
    private var localPage: LiveCameraAreaPage? = null
    private var historyPage: LiveCameraHistoryPage? = null

    companion object {

        const val BUNDLE_TARGET_PAGE_TAG = "BUNDLE_TARGET_PAGE_TAG"
        /**
         * These action codes are sent by the pages and dispatched in onPageAction.
         */
        const val ACTION_SELECT_AREA = 100
        const val ACTION_SELECT_SPOT = 200
        const val ACTION_SELECT_FAVORITE = 300
        var TAG = "LiveCameraTopFragment"
        var JAPANESE_TAG = "ライブカメラトップ画面"

        /**
         * A null pageType leaves the arguments without a tag, so no tab is chosen and the pager
         * opens on its default page.
         */
        fun newInstance(pageType: LiveCameraAreaPage.LiveCameraAreaPageType?): LiveCameraTopFragment {
            val fragment = LiveCameraTopFragment()
            val args = Bundle()
            pageType?.let {
                args.putString(BUNDLE_TARGET_PAGE_TAG, it.areaPageTag)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun getScreenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.livecamera_top_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity, no pages or tabs are built.
        val context = activity ?: return
        val toolbar = setToolbar(view)
        toolbar?.setTitle(R.string.livecamera_top_title)

        // New pages take over the state of the previous ones
        val newHighwayPage = LiveCameraAreaPage(context, LiveCameraAreaPage.LiveCameraAreaPageType.HIGHWAY, this)
        // restore receives the previous page instance, which is null the first time the view is
        // created.
        newHighwayPage.restore(highwayPage)
        highwayPage = newHighwayPage
        val newLocalPage = LiveCameraAreaPage(context, LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL, this)
        newLocalPage.restore(localPage)
        localPage = newLocalPage
        // The history page is always rebuilt without restoring anything, and it loads its own
        // list.
        historyPage = LiveCameraHistoryPage(context, this)

        val pages: ArrayList<Page> = ArrayList(3)
        pages.add(highwayPage!!)
        pages.add(localPage!!)
        pages.add(historyPage!!)
        val adapter = PageAdapter(context, pages)
        val viewPager = view.findViewById<ViewPager>(R.id.pager)
        // Setting the limit to the page count (3) keeps every page alive while the user swipes
        // between tabs.
        viewPager.offscreenPageLimit = pages.size
        viewPager.adapter = adapter

        val tabHost: SmoothIndicatorTabHost = view.findViewById(android.R.id.tabhost)
        tabHost.setViewPager(viewPager)
        for (i in pages.indices) {
            // Tab tags are the indices "0", "1" and "2", and each tab's label is its page's title.
            tabHost.addTab(i.toString(), pages[i]?.title)
        }

        val pageTag: String? = arguments?.getString(BUNDLE_TARGET_PAGE_TAG)
        val targetPageType: LiveCameraAreaPage.LiveCameraAreaPageType? = LiveCameraAreaPage.LiveCameraAreaPageType.getTypeFromTag(pageTag)
        if (targetPageType != null) {
            when (targetPageType) {
                // These indices match the order the pages were added above; any other type keeps
                // the default tab.
                LiveCameraAreaPage.LiveCameraAreaPageType.HIGHWAY -> viewPager.currentItem = 0
                LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL -> viewPager.currentItem = 1
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPageAction(actionType: Int, value: Any?) {
        // For non-pro members every action type ends here, after the introduction dialog is shown.
        if (!MemberUtils.isTruckPro(context)) {
            val activity = mapActivity
            if (activity != null) {
                val handler = activity.actionHandler
                if (handler != null) {
                    handler.showIntroductionDialog(InductionType.LIVE_CAMERA, hashMapOf("from" to "mapIcon"))
                }
            }
            return
        }
        when (actionType) {
            ACTION_SELECT_AREA -> {
                // A null value or one of the wrong type ends the action with no feedback.
                val item = value as? LiveCameraAreaPage.LiveCameraAreaItem ?: return
                val activity = mapActivity
                if (activity != null) {
                    val handler = activity.trafficActionHandler
                    if (handler != null) {
                        handler.showLiveCameraSelectArea(
                            item.areaName,
                            item.code,
                            item.areaSearchType
                        )
                    }
                }
            }
            ACTION_SELECT_SPOT -> {
                // Spot selection only forwards the data; the history list is not reloaded here.
                val data = value as? LiveCameraData ?: return
                val activity = mapActivity
                if (activity != null) {
                    val handler = activity.trafficActionHandler
                    if (handler != null) {
                        handler.showLiveCameraSelectSpot(data)
                    }
                }
            }
            ACTION_SELECT_FAVORITE -> {
                // The new flag is the inverse of the current one; for example, an item that is
                // already a favorite is set to false.
                val favoriteData: LiveCameraData = value as LiveCameraData? ?: return
                when (LiveCameraHistoryDBAccessor.setFavorite(activity, favoriteData.getId(),
                    !favoriteData.isFavorite())) {
                    // Only a successful update reloads the history, which rebinds the rows so the
                    // icon shows the new state; ERROR_MAX shows the limit message, and any other
                    // result shows a generic error toast.
                    LiveCameraHistoryDBAccessor.FavoriteResult.SUCCESS -> historyPage?.loadHistory()
                    LiveCameraHistoryDBAccessor.FavoriteResult.ERROR_MAX -> TruckToast.show(
                        activity, R.string.livecamera_favorite_error_max,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                    else -> TruckToast.show(activity, R.string.livecamera_favorite_error_unknown,
                        TruckToast.Duration.LENGTH_SHORT)
                }
            }

        }
    }
}
