/*
 * Shows the confirmation screen for a newly found route. Creating the view saves the map's tilt,
 * zoom and tracking state, puts the map in a paused navigation display and turns tracking off. It
 * then lays out a panel with the time difference and road type taken from the newInstance
 * arguments. Each layout pass refits the whole new route between the first sized info balloon and
 * the bottom panel. Every button leaves the page, and onRemoveView brings back the saved map
 * state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.util.AnyBundleSink

/**
 * 新ルート表示時の地図画面
 */
class NewRouteConfirmMapFragment : BaseFragment(), OnBackPressedListener {
    /**
     * 調整レイアウト。
     */
    private var adjustLayout: View? = null

    /**
     * 所要時間の差分の分数。
     */
    private var minutes: Int = 0

    /**
     * 新ルートが有料ルートか。
     */
    private var isToll: Boolean = false

    /**
     * 地図のチルトのバックアップ値。
     */
    private var backupTilt: Float = 0f

    /**
     * 地図のズームバックアップ値。
     */
    private var backupZoomLevel: Float = 0f

    /**
     * トラッキング状態バックアップ値（true=トラッキング）。
     */
    private var isTracking: Boolean = false

    /**
     * ハードウェア戻るキーが押されたときの処理。
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * 調整レイアウトを作り直して表示し、ボタンの処理を設定する。
     */
    private fun layoutAdjustLayout() {
        val routeHelper = MapRouteHelper.find(activity)
        // With no fragment view yet this returns without changes, so a configuration change that
        // arrives while there is no view does nothing.
        val fragmentView = view ?: return
        val parent =
                fragmentView.findViewById<View>(R.id.new_route_confirm_reroute_body) as LinearLayout
        val inflater = LayoutInflater.from(context)

        // The old panel is removed first so that the first call and each later configuration
        // change leave only one copy in the parent.
        adjustLayout?.let {
            parent.removeView(it)
            adjustLayout = null
        }

        // Inflating a new panel picks up resources for the current configuration, and index 0
        // makes it the first child of the body.
        adjustLayout =
                inflater.inflate(R.layout.new_route_confirm_adjust_layout, null).also {
                    parent.addView(it, 0)
                }

        val routeTypeText =
                if (isToll) {
                    resources.getString(R.string.map_baloon_change_new_route_toll_road)
                } else {
                    resources.getString(R.string.map_baloon_change_new_route_ordinary_road)
                }
        (fragmentView.findViewById<View>(R.id.new_route_confirm_reroute_message) as
                        TextView).text =
                resources.getString(
                        R.string.new_route_confirm_reroute_message,
                        routeTypeText,
                        GuidanceUtils.convertAboutDifferenceTime(minutes)
                )

        // The return button only leaves the page and keeps the new route as it is.
        fragmentView.findViewById<View>(R.id.new_route_confirm_return_button).setOnClickListener {
            mapActivity?.actionHandler?.backPage()
        }

        // The delete button leaves the page first and then deletes the new route; if no route
        // helper is found, only the page change happens.
        fragmentView.findViewById<View>(R.id.new_route_confirm_delete_button).setOnClickListener {
            mapActivity?.actionHandler?.backPage()
            routeHelper?.deleteNewRouteByUser()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The panel is rebuilt so that its layout and strings follow the new configuration, and
        // the message and button listeners are set again on the views looked up by id.
        layoutAdjustLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, the screen falls back to 0 minutes and an ordinary road.
        minutes = arguments?.getInt(BUNDLE_KEY_MINUTES) ?: 0
        isToll = arguments?.getBoolean(BUNDLE_KEY_TOLL) ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_route_confirm_map_fragment, container, false)
    }

    /**
     * Returning true marks the map button as handled, and it leaves the page just like the return
     * button.
     */
    override fun onMapButtonClicked(): Boolean {
        mapActivity?.actionHandler?.backPage()
        return true
    }

    override fun onRemoveView() {
        super.onRemoveView()

        // Without a map fragment helper nothing is restored. If onViewCreated returned early,
        // backupTilt is still 0f here.
        val fragmentHelper = MapFragmentHelper.find(activity) ?: return
        // 地図のチルト・ズーム・トラッキング状態を元に戻す
        fragmentHelper.setMapTilt(backupTilt, false)
        // backupZoomLevel starts at 0f and holds whatever mapZoom returned, so zoom is skipped
        // only when that value was -1f.
        if (backupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
            fragmentHelper.setMapZoom(backupZoomLevel, false)
        }
        // Tracking is turned back on only if it was on before; otherwise it stays off as
        // onViewCreated left it.
        if (isTracking) {
            fragmentHelper.setTrackingMode(true, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AnyBundleSink.accept(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val routeHelper = MapRouteHelper.find(activity)
        // If there is no helper, no state is backed up, and neither the reroute button nor the
        // panel is set up.
        val fragmentHelper = MapFragmentHelper.find(activity) ?: return

        // 地図状態をバックアップしておく
        backupTilt = fragmentHelper.mapTilt
        // These values must be read before the display mode and tracking change below, or the
        // restore would bring back the paused state.
        backupZoomLevel = fragmentHelper.mapZoom
        isTracking = fragmentHelper.isTrackingMode

        fragmentHelper.setMapDisplayMode(MapDisplayMode.NAVIGATION_PAUSE_CONTENTS)
        fragmentHelper.setTrackingMode(false, false)

        view.findViewById<View>(R.id.new_route_confirm_reroute_button).setOnClickListener {
            // A null route helper gives null rather than false, so no toast is shown. The page
            // closes whether or not the switch worked.
            if (routeHelper?.switchToNewRoute() == false) {
                TruckToast.show(
                        activity,
                        R.string.new_route_confirm_reroute_fault_message,
                        TruckToast.Duration.LENGTH_SHORT
                )
            }
            mapActivity?.actionHandler?.backPage()
        }

        layoutAdjustLayout()
        // This runs on every layout pass of the fragment view and is never removed here, so every
        // pass recomputes the margins and calls showNewRouteOverallRoute again.
        view.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val contentsMargin = ContentsMargin()
            val baloons = fragmentHelper.getMapMarkerList(MapMarkerType.NEW_ROUTE_INFO_BALOON)
            if (baloons != null) {
                // 高さのある最初の吹き出しに合わせて余白を取る
                for (baloon in baloons) {
                    val balloon = baloon.callout
                    // Balloons that have no callout or a height of 0, for example ones not
                    // measured yet, are skipped.
                    if (balloon == null || balloon.height <= 0) {
                        continue
                    }
                    contentsMargin.top = balloon.height
                    // Half the callout width is used on each side; for a callout 200 px wide that
                    // gives left 100 and right 100.
                    contentsMargin.left = balloon.width / 2
                    contentsMargin.right = balloon.width / 2
                    break
                }
            }
            // The bottom margin is the current height of the body panel, so the route is fitted
            // above it.
            contentsMargin.bottom =
                    view.findViewById<View>(R.id.new_route_confirm_reroute_body).height
            routeHelper?.showNewRouteOverallRoute(contentsMargin)
        }
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    companion object {
        /**
         * タグ
         */
        const val TAG = "NewRouteConfirmMapFragment"
        const val JAPANESE_TAG = "新ルート確認画面"
        /**
         * バックアップされたズームが未設定状態。
         */
        private const val UNKNOWN_ZOOM_LEVEL = -1.0f

        private const val BUNDLE_KEY_MINUTES = "bundle_key_minutes"
        private const val BUNDLE_KEY_TOLL = "bundle_key_toll"

        /**
         * The values go into the arguments Bundle, which the framework keeps across recreation,
         * and onCreate reads them back.
         */
        fun newInstance(minutes: Int, isToll: Boolean): NewRouteConfirmMapFragment {
            val fragment = NewRouteConfirmMapFragment()
            val args = Bundle()
            args.putInt(BUNDLE_KEY_MINUTES, minutes)
            args.putBoolean(BUNDLE_KEY_TOLL, isToll)
            fragment.arguments = args
            return fragment
        }
    }
}
