/*
 * Shows a popup over the activity's content root that hosts the supplied info view, and takes it
 * away after a timeout, on the close button, or on a tap outside. show() puts the info view into
 * an internal ConstraintLayout, attaches that layout under android.R.id.content, and schedules
 * remove() on a main-thread handler. The pending runnable doubles as the shown flag. A road
 * regulation is centred over a dimming, clickable background, while a turn restriction sits in the
 * top end corner with a capped height and a one-time layout pass that shrinks its list. remove()
 * cancels the timer, fades the views out, detaches them when the animations end and then notifies
 * the listener.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.util.DeviceInfo
import kotlin.math.min

class MapRoadRegulationPopup(
    val activity: FragmentActivity,
    val mainInfoView: ConstraintLayout,
    val listener: OnRoadRegulationListener? = null
) {
    /**
     * onClickClose fires from the close button just before removal, onRemovedPopup fires once
     * removal has started, and onLayoutAdjusted fires after the turn-restriction layout pass.
     */
    interface OnRoadRegulationListener {
        fun onClickClose()

        fun onRemovedPopup()

        fun onLayoutAdjusted()
    }

    /**
     * Picks the placement, whether a background is added, and the auto-dismiss delay.
     */
    enum class RegulationType {
        ROAD_REGULATION,
        TURN_RESTRICTION
    }

    enum class AnimationType {
        FADE_IN,
        FADE_OUT
    }

    companion object {
        /**
         * Auto-dismiss delays in milliseconds, passed to postDelayed in show().
         */
        private const val DURATION_ROAD_REGULATION: Long = 4000
        private const val DURATION_TURN_RESTRICTION: Long = 10000
    }

    /**
     * The fixed id lets removePopup look this layout up under the content view to tell whether the
     * popup is attached.
     */
    private val baseLayout = ConstraintLayout(activity).apply { id = R.id.map_road_regulation_popup }

    private val removeHandler = Handler(Looper.getMainLooper())
    /**
     * The pending auto-dismiss runnable, set by show() and cleared by remove(), which is what
     * isShown reports.
     */
    private var removeTask: Runnable? = null
    /**
     * Only created for ROAD_REGULATION.
     */
    private var bgView: View? = null

    private val content: ViewGroup?
        get() = activity.findViewById(android.R.id.content)

    /**
     * Height cap for the turn-restriction view, taken from the window size with the footer button
     * size removed on both axes. For example, a portrait 1080x1920 window with a 120 footer and 24
     * spacing gives 960x1800, min(900, 960) = 900, minus 48 = 852.
     */
    private val maxHeight: Int
        get() {
            val res = activity.resources
            val orgDisplayWidth = DeviceInfo.getWindowSize(activity).x
            val orgDisplayHeight = DeviceInfo.getWindowSize(activity).y
            val displayWidth = orgDisplayWidth - res.getDimensionPixelSize(R.dimen.footer_button_size)
            val displayHeight = orgDisplayHeight - res.getDimensionPixelSize(R.dimen.footer_button_size)
            val maxHeight =
                if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    min(displayHeight / 2, displayWidth)
                } else {
                    min(displayHeight, displayWidth / 2)
                }
            return maxHeight - res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium) * 2
        }

    /**
     * Tablets use a fixed dimension. Otherwise the width is the window x in portrait or y in
     * landscape, less the map controls and two spacings, e.g. 1080 - 150 - 48 = 882.
     */
    val layoutWidth: Int
        get() {
            val res = activity.resources
            return if (DeviceInfo.isTablet(content!!.context)) {
                res.getDimensionPixelSize(R.dimen.map_road_regulation_popup_layout_width)
            } else {
                val windowSize = DeviceInfo.getWindowSize(content!!.context)
                val screenWidth =
                    if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) windowSize.x else windowSize.y
                screenWidth - mapPartsWidth - res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium) * 2
            }
        }

    /**
     * Horizontal room kept for the map controls: the controller margin plus the compass size, or
     * only the margin when no map fragment is found.
     */
    val mapPartsWidth: Int
        get() {
            val res = activity.resources
            val margin = res.getDimensionPixelSize(R.dimen.map_parts_controller_margin)
            val fragment = MapFragmentHelper.find(activity)
            return margin + (fragment?.mapCompassSize ?: 0)
        }

    val isShown: Boolean
        get() = removeTask != null

    /**
     * The full-screen clickable view consumes taps so they don't reach the views underneath, and
     * tapping it dismisses the popup.
     */
    private fun addBgView() {
        val content = content ?: return
        if (content.context == null) return
        with (ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )) {
            bgView = View(content.context)
            bgView?.apply {
                layoutParams = this@with
                setBackgroundColor(ContextCompat.getColor(content.context, R.color.map_road_regulation_out_background))
                isClickable = true
                setOnClickListener { remove() }
                animateCrossFade(this, AnimationType.FADE_IN, null)
            }
            // This runs inside addMainView before show() adds baseLayout, so the background sits
            // below the popup in the content view's stacking order.
            content.addView(bgView!!, this)
        }
    }

    private fun addMainView(regulationType: RegulationType) {
        val res = activity.resources ?: return
        val margin = res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium)
        with (ConstraintLayout.LayoutParams(layoutWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)) {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // A road regulation is constrained to all four parent edges so it centres. A turn
            // restriction keeps only top and end constraints with matching margins, pinning it to
            // that corner.
            when (regulationType) {
                RegulationType.ROAD_REGULATION -> {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    addBgView()
                }
                RegulationType.TURN_RESTRICTION -> {
                    setMargins(0, margin, margin, 0)
                    mainInfoView.maxHeight = maxHeight // NOSONAR
                }
            }
            animateCrossFade(mainInfoView, AnimationType.FADE_IN, null)
            baseLayout.addView(mainInfoView, this)
            if (regulationType == RegulationType.TURN_RESTRICTION) {
                // After the first layout, measured title height is known, so the list's allowed
                // height can be derived. For example, 852 - 48 - 100 title - 8 - 24 = 672. The
                // resize is posted so it happens after the current layout pass rather than inside
                // it.
                val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val content = content
                        if (content?.context == null) return
                        val reduceHeight = res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium) * 2
                        val titleHeight =
                            mainInfoView.findViewById<View>(R.id.turn_restriction_regulation_title).height
                        val telephoneHeight = res.getDimensionPixelSize(R.dimen.design_space_xxsmall)
                        val margin = res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium)
                        val maxRecyclerHeight = maxHeight - reduceHeight - titleHeight - telephoneHeight - margin
                        val recyclerView =
                            mainInfoView.findViewById<View>(R.id.turn_restriction_regulation_recycler_view)
                        if (recyclerView.height > maxRecyclerHeight) {
                            Handler(Looper.getMainLooper()).post {
                                val recyclerLayoutParams = recyclerView.layoutParams
                                recyclerLayoutParams.height = maxRecyclerHeight
                                recyclerView.layoutParams = recyclerLayoutParams
                                recyclerView.invalidate()
                            }
                        }
                        // Removing itself makes this run on the first layout only.
                        // onLayoutAdjusted fires whether or not a shrink was needed, and before
                        // the posted resize runs.
                        mainInfoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        listener?.onLayoutAdjusted()
                    }
                }
                mainInfoView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    /**
     * The start alpha is applied at once and then animated to the end value over the platform
     * short animation time. Passing a null listener replaces any listener left on the view's
     * animator by an earlier fade.
     */
    private fun animateCrossFade(
        targetView: View,
        animationType: AnimationType,
        adapterIn: AnimatorListenerAdapter?
    ) {
        val startAlpha: Float
        val endAlpha: Float
        when (animationType) {
            AnimationType.FADE_IN -> {
                startAlpha = 0.0f
                endAlpha = 1.0f
            }
            AnimationType.FADE_OUT -> {
                startAlpha = 1.0f
                endAlpha = 0.0f
            }
        }
        targetView.alpha = startAlpha
        val duration = targetView.context.resources
            .getInteger(android.R.integer.config_shortAnimTime)
        targetView.animate()
            .alpha(endAlpha)
            .setDuration(duration.toLong())
            .setListener(adapterIn)
    }

    /**
     * If baseLayout isn't found under the content view, it reports false and changes nothing.
     * Otherwise it starts both fades and reports true straight away, before the views are detached
     * at the end of the animations.
     */
    private fun removePopup(callback: (Boolean) -> Unit) {
        if (content!!.findViewById<View>(R.id.map_road_regulation_popup) == null) {
            callback.invoke(false)
            return
        }
        animateCrossFade(
            mainInfoView,
            AnimationType.FADE_OUT,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Detaching mainInfoView from baseLayout lets a later show() add it again,
                    // since a view can have only one parent.
                    baseLayout.removeAllViews()
                    content?.removeView(baseLayout)
                }
            }
        )
        bgView?.let { bg ->
            animateCrossFade(
                bg,
                AnimationType.FADE_OUT,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        content?.removeView(bg)
                    }
                }
            )
        }
        callback.invoke(true)
    }

    fun remove() {
        // Nothing to do once removal has already started.
        if (removeTask == null) return
        removeTask?.apply {
            removeHandler.removeCallbacks(this)
        }
        // Cleared before the fade starts, so isShown turns false immediately and a background tap
        // during the fade-out returns early.
        removeTask = null
        removePopup { isSucceeded ->
            if (isSucceeded) {
                listener?.onRemovedPopup()
            }
        }
    }

    /**
     * addMainView runs before baseLayout is attached, so for a road regulation the background is
     * already in the content view underneath it.
     */
    fun show(regulationType: RegulationType) {
        content?.apply {
            addMainView(regulationType)
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(baseLayout, params)
        }
        // The close button notifies the listener first, then removes the popup.
        mainInfoView.findViewById<View>(R.id.regulation_info_close)?.setOnClickListener {
            listener?.onClickClose()
            remove()
        }
        val removeTask = Runnable { remove() }
        val duration = when (regulationType) {
            RegulationType.ROAD_REGULATION -> DURATION_ROAD_REGULATION
            RegulationType.TURN_RESTRICTION -> DURATION_TURN_RESTRICTION
        }
        // For example, a TURN_RESTRICTION popup removes itself after 10000 ms unless remove() runs
        // first and cancels this task.
        removeHandler.postDelayed(removeTask, duration)
        this.removeTask = removeTask
    }
}
