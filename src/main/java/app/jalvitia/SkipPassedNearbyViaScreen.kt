package app.jalvitia

import android.text.SpannableString
import android.text.Spanned
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Distance
import androidx.car.app.model.DistanceSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.guidance.GuideIconInfo
import app.guidance.GuidanceNavigator
import app.guidance.GuidePointInfo
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.map.helper.util.RouteSectionUtil

/**
 * After creation the screen waits 15 seconds, and then the next guidance update skips the next via
 * point by rerouting. isVia chooses between the via and goal wording.
 */
class SkipPassedNearbyViaScreen(
    carContext: CarContext,
    private val autoManager: AutoManager,
    private val isVia: Boolean,
    private val viaPoint: GuidePointInfo?
) : BaseAutoScreen(carContext, autoManager) {
    companion object {
        /**
         * 経由地/目的地スキップ画面を生成する
         */
        fun createScreen(
            autoManager: AutoManager, carContext: CarContext, isVia: Boolean, point: GuidePointInfo?
        ): Screen {
            return SkipPassedNearbyViaScreen(
                carContext = carContext,
                autoManager = autoManager,
                isVia = isVia,
                viaPoint = point
            )
        }

        /** @param itemIndex 選択された項目のインデックス */
        private fun onItemClicked(itemIndex: Int) {
            // 項目選択時は何もしない
        }

        /**
         * 「このまま継続」のクリックを処理します
         */
        private fun onContinueClicked(screen: SkipPassedNearbyViaScreen) {
            // Navigation resumes only if a map context exists. Tracking and the template refresh
            // run either way.
            val manager = screen.autoManager.mapContext?.navigationManager
            manager?.resumeNavigation()
            screen.autoManager.mapManager?.setTracking(true, true)
            screen.refreshScreen()
            TruckAnalytics.AndroidAutoAnalytics.sendNearbyViaSkipAction("continue")
        }
    }

    /**
     * Tapping this navigate action resumes guidance through onContinueClicked and does not skip
     * anything.
     */
    private val skipAction = ActionStripHelper.buildAction(
        carContext, GuideIconInfo(
            R.string.navigation_skip_passed_nearby_via_spot_button_text,
            R.drawable.auto_menu_my_spot,
            { onContinueClicked(this) }
        )
    )

    /**
     * Stays 0 until onScreenCreate runs. isTimeoutExpired measures elapsed time from this value.
     */
    private var startTimeMillis: Long = 0

    /** Set once the timer skip has run, so it runs only once. */
    private var isTimerSkipDone = false

    private fun buildViaRow(): Row {
        val builder = Row.Builder()

        // The leading spaces are needed because the DistanceSpan covers index 0 to 1, and the
        // distance is drawn in place of that character. A null spot name leaves only the prefix.
        val buf = SpannableString(
            "  \u5148 ${RouteSectionUtil.restoreViaMarkedPointName(viaPoint?.spotName) ?: ""}"
        )
        // A null viaPoint or kind gives a distance of 0 meters.
        val distance = DistanceSpan.create(
            Distance.create(viaPoint?.kind?.toDouble() ?: 0.0, Distance.UNIT_METERS)
        )
        buf.setSpan(
            distance,
            0,
            1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setTitle(buf)
            .addText(carContext.getString(R.string.navigation_skip_passed_nearby_via_spot_sub_title_for_auto))

        return builder.build()
    }

    override fun onScreenCreate(lifecycleOwner: LifecycleOwner) {
        super.onScreenCreate(lifecycleOwner)
        // 開始時間を取得
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * Restores the default map mode so the paused display set in onScreenResume does not outlive
     * this screen.
     */
    override fun onScreenPause(lifecycleOwner: LifecycleOwner) {
        super.onScreenPause(lifecycleOwner)
        autoManager.mapContext?.let { mapContext ->
            MapHelper(mapContext).setMapDisplayMode(MapDisplayMode.DEFAULT)
        }
    }

    override fun onScreenResume(lifecycleOwner: LifecycleOwner) {
        super.onScreenResume(lifecycleOwner)
        autoManager.mapContext?.let { mapContext ->
            MapHelper(mapContext).setMapDisplayMode(MapDisplayMode.NAVIGATION_PAUSE_CONTENTS_FOR_AUTO)
        }
    }

    override fun onGetTemplate(): Template {
        // Selecting the only row does nothing.
        val listBuilder: ItemList.Builder = ItemList.Builder().setOnSelectedListener { onItemClicked(it) }
        listBuilder.addItem(buildViaRow())

        val list: ItemList = listBuilder.build()

        val builder: RoutePreviewNavigationTemplate.Builder = RoutePreviewNavigationTemplate.Builder()

        builder.setTitle(
            if (isVia) {
                carContext.getString(R.string.navigation_skip_passed_nearby_via_spot_skip_title_for_auto,
                    carContext.getString(R.string.common_via))
            } else {
                carContext.getString(R.string.navigation_skip_passed_nearby_via_spot_skip_title_for_auto,
                    carContext.getString(R.string.common_goal))
            }
        )
        builder.setHeaderAction(Action.BACK)
        builder.setItemList(list)
        builder.setNavigateAction(skipAction)
        builder.setMapActionStrip(buildActionStrip())

        return builder.build()
    }

    override fun onGuideInfo(guideInfo: GuidanceNavigator) {
        super.onGuideInfo(guideInfo)

        // Expiry is checked only when guidance info arrives, so the skip fires at the first update
        // after 15 seconds.
        if (!isTimerSkipDone && isTimeoutExpired()) {
            isTimerSkipDone = true
            // 経由地/目的地のスキップ
            val name: String
            if (isVia) {
                name = carContext.resources.getString(R.string.common_via)
            } else {
                name = carContext.resources.getString(R.string.common_goal)
            }
            val message = carContext.resources.getString(R.string.navigation_skip_passed_nearby_via_spot_skip_tts, name)

            // The spoken message names the via point or the goal, matching the title.
            autoManager.navigationManager?.playAnyGuidanceVoice(
                message,
                2
            )
            autoManager.navigationManager?.startRemoveNextViaReroute(true)

            TruckAnalytics.MapAnalytics.logSkipPassedNearbyVia(TruckAnalyticsParam.Value.SkipPassedNearbyViaAction.TIMER_SKIP)
            TruckAnalytics.AndroidAutoAnalytics.sendNearbyViaSkipAction("skip")
            refreshScreen()
        }
    }

    /**
     * アクションタイムアウトを判定します
     */
    private fun isTimeoutExpired(): Boolean {
        // If the screen is created at 1,000,000 ms, then at 1,015,000 ms the remainder is 15000 −
        // 15000 = 0, so the timeout counts as expired.
        return 15000 - (System.currentTimeMillis() - startTimeMillis).toInt() <= 0
    }
}
