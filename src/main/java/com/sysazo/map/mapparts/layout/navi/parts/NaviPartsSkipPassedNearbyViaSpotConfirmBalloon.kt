package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.SkipPassedNearbyViaAction
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.mapparts.MapPartsViewer
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class NaviPartsSkipPassedNearbyViaSpotConfirmBalloon : View, INaviPartsLayout {
    companion object {
        /**
         * Countdown length in milliseconds; calculateProgress subtracts the elapsed milliseconds
         * from it.
         */
        private const val WAIT_MAX = 15000
    }

    private var mapPartsViewer: MapPartsViewer? = null
    private var balloon: Balloon? = null
    private var messageText: TextView? = null
    private var progressBar: ProgressBar? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(mapPartsViewer: MapPartsViewer) {
        balloon = Balloon.Builder(context)
            .setLayout(R.layout.navi_parts_skip_passed_nearby_via_spot_confirm_layout)
            .setCornerRadius(0f)
            .setElevation(0)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .setBackgroundColorResource(android.R.color.transparent)
            .setWidthResource(R.dimen.navi_parts_skip_passed_nearby_via_spot_confirm_balloon_width)
            .setHeightResource(R.dimen.navi_parts_skip_passed_nearby_via_spot_confirm_balloon_height)
            .setIsVisibleArrow(false)
            .build()
        messageText = balloon?.getContentView()?.findViewById(R.id.skip_passed_nearby_via_spot_message)
        progressBar = balloon?.getContentView()?.findViewById(R.id.skip_passed_nearby_via_spot_progressbar)
        progressBar?.max = WAIT_MAX
        // mapPartsViewer is still null here because it is assigned last, so the bar starts full.
        progressBar?.progress = calculateProgress()
        balloon?.getContentView()?.findViewById<View>(R.id.skip_passed_nearby_via_spot_continue_button)
            ?.setOnClickListener {
                balloon?.dismiss()
                // Continue cancels the skip and is logged as CONTINUE.
                mapPartsViewer.cancelSkipPassedNearbyViaSpot()
                TruckAnalytics.MapAnalytics.logSkipPassedNearbyVia(
                    SkipPassedNearbyViaAction.CONTINUE
                )
            }
        this.mapPartsViewer = mapPartsViewer
    }

    private fun calculateProgress(): Int {
        val mapPartsViewer = mapPartsViewer ?: return WAIT_MAX
        // Example: shown 4000 ms ago gives 15000 - 4000 = 11000; after 15 s the value is zero or
        // negative.
        return WAIT_MAX - (System.currentTimeMillis() - mapPartsViewer.skipPassedNearbyViaSpotConfirmShowStartTime).toInt()
    }

    override fun updateGuideView(info: LibraGuidanceInfo) {
        val mapPartsViewer = mapPartsViewer ?: return
        val balloon = balloon ?: return
        val progressBar = progressBar ?: return
        val messageText = messageText ?: return
        // The same via or goal label is used in the message and in the spoken text.
        val goalOrVia = if (mapPartsViewer.isSkipPassedNearbyViaSpotIsVia) {
            context.resources.getString(R.string.common_via)
        } else {
            context.resources.getString(R.string.common_goal)
        }
        messageText.text = context.resources.getString(
            R.string.navigation_skip_passed_nearby_via_spot_message,
            goalOrVia
        )
        if (mapPartsViewer.needsSkipPassedNearbyViaSpotConfirmShow()
            && !balloon.isShowing
        ) mapPartsViewer.findViewById<View>(R.id.navi_parts_skip_passed_nearby_via_spot_confirm_balloon)
            ?.let { anchor ->
                progressBar.progress = calculateProgress()
                // In portrait the balloon is centered on the anchor and then shifted left by the
                // space, e.g. (1080 - 600) / 2 - 20 = 220; in landscape it is aligned to the
                // anchor's left.
                val left =
                    if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        (anchor.width - context.resources.getDimensionPixelSize(
                            R.dimen.navi_parts_skip_passed_nearby_via_spot_confirm_balloon_width
                        )) / 2 - context.resources.getDimensionPixelSize(
                            R.dimen.navi_parts_skip_passed_nearby_via_spot_confirm_balloon_left_bottom_space
                        )
                    } else {
                        0
                    }
                val top = -context.resources.getDimensionPixelSize(
                    R.dimen.navi_parts_skip_passed_nearby_via_spot_confirm_balloon_left_bottom_space
                )
                balloon.showAsDropDown(anchor, left, top)
            }
        if (balloon.isShowing) {
            progressBar.progress = calculateProgress()
            // ProgressBar clamps progress to 0..max, so any elapsed time of WAIT_MAX or more reads
            // as 0 here and the skip fires.
            if (progressBar.progress <= 0) {
                balloon.dismiss()
                val tts = context.resources.getString(
                    R.string.navigation_skip_passed_nearby_via_spot_skip_tts,
                    goalOrVia
                )
                mapPartsViewer.navigationManager?.playAnyGuidanceVoice(
                    tts, 2
                )
                // When the timer ends, the skip is announced by voice, carried out and logged as
                // TIMER_SKIP.
                mapPartsViewer.skipPassedNearbyViaSpot()
                TruckAnalytics.MapAnalytics.logSkipPassedNearbyVia(
                    SkipPassedNearbyViaAction.TIMER_SKIP
                )
            }
        }
    }

    override fun fin() {
        val balloon = balloon
        if (balloon != null && balloon.isShowing) {
            balloon.dismiss()
        }
    }
}
