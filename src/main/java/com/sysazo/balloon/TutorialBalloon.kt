/*
 * Shows a one-time tutorial balloon from the Balloon library next to an anchor view. A Builder
 * collects the anchor, side, duration, offset, overlay, animation and click listener. show posts
 * the display on the anchor after a delay; the posted runnable builds the balloon, shows it on the
 * chosen side and records its Shape in shared preferences. isShown reads that record, so
 * showIfNeeded skips shapes already shown, and dismiss cancels a pending post and closes a visible
 * balloon.
 */
package com.sysazo.balloon

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.sysazo.util.SharedPrefsUtils

/**
 * チュートリアルバルーン. A balloon pointing at an anchor view, saying its [Shape]'s text, shown once per [Shape]: showIfNeeded
 * shows it only while its shape is not yet marked shown, and showing marks it.
 */
class TutorialBalloon private constructor(private val context: Context, private val builder: Builder) {

    /** Side of the anchor the balloon stands on. */
    enum class Gravity {
        TOP,
        BOTTOM,
        LEFT
    }

    class Builder(val shape: Shape) {
        internal var anchor: View? = null
        internal var gravity = Gravity.BOTTOM
        /**
         * A displayMillis of 0 leaves auto-dismiss off; the value is set through setOffset.
         */
        internal var displayMillis = 0L
        internal var offsetValue = 0
        internal var overlay = false
        internal var animation = BalloonAnimation.FADE
        internal var clickListener: View.OnClickListener? = null

        fun anchor(view: View, gravity: Gravity) = apply {
            anchor = view
            this.gravity = gravity
        }

        /** How long the balloon stays, in milliseconds (0: until dismissed). */
        fun setOffset(millis: Long) = apply { displayMillis = millis }

        /** Distance in pixels added between the anchor and the balloon. */
        fun setOffsetValue(pixels: Int) = apply { offsetValue = pixels }

        fun setOverlay(overlay: Boolean) = apply { this.overlay = overlay }

        fun setAnimation(animation: BalloonAnimation) = apply { this.animation = animation }

        fun setClickListener(listener: View.OnClickListener?) = apply { clickListener = listener }

        fun done(): Builder {
            // done only checks that an anchor was set, throwing IllegalStateException otherwise.
            checkNotNull(anchor) { "TutorialBalloon needs an anchor" }
            return this
        }
    }

    private var delayMillis = DEFAULT_DELAY_MILLIS
    private var balloon: Balloon? = null
    /**
     * One runnable instance is kept so that removeCallbacks can find and cancel the pending post.
     */
    private val showRunnable = Runnable { showNow() }

    /** Delay before the balloon appears, in milliseconds. */
    fun setDelay(millis: Long): TutorialBalloon = apply { delayMillis = millis }

    fun showIfNeeded() {
        if (!isShown(context, builder.shape)) {
            show()
        }
    }

    fun show() {
        val anchor = builder.anchor ?: return
        // Removing the pending post first means repeated show calls restart the delay instead of
        // queuing several balloons; without an anchor nothing happens.
        anchor.removeCallbacks(showRunnable)
        anchor.postDelayed(showRunnable, delayMillis)
    }

    fun dismiss() {
        builder.anchor?.removeCallbacks(showRunnable)
        balloon?.dismiss()
        balloon = null
    }

    private fun showNow() {
        val anchor = builder.anchor ?: return
        // A null window token means the anchor is detached when the delay ends. The balloon is
        // then not shown and the shape stays unmarked, so a later showIfNeeded tries again.
        if (anchor.windowToken == null) {
            return
        }
        val balloonBuilder = Balloon.Builder(context)
            .setText(context.getString(builder.shape.text))
            .setIsVisibleOverlay(builder.overlay)
            .setBalloonAnimation(builder.animation)
            .setDismissWhenClicked(true)
            .setArrowOrientation(
                when (builder.gravity) {
                    // The arrow points back at the anchor, opposite the side the balloon stands
                    // on; for example, TOP gives an arrow on the balloon's bottom.
                    Gravity.TOP -> ArrowOrientation.BOTTOM
                    Gravity.BOTTOM -> ArrowOrientation.TOP
                    Gravity.LEFT -> ArrowOrientation.END
                }
            )
            .setOnBalloonClickListener { view -> builder.clickListener?.onClick(view) }
        if (builder.displayMillis > 0) {
            balloonBuilder.setAutoDismissDuration(builder.displayMillis)
        }
        (context as? LifecycleOwner)?.let { balloonBuilder.setLifecycleOwner(it) }
        val shown = balloonBuilder.build()
        when (builder.gravity) {
            // offsetValue widens the gap away from the anchor: a negative y above, a positive y
            // below and a negative x to the left. For example, 10 on TOP passes a y offset of -10.
            Gravity.TOP -> shown.showAlignTop(anchor, 0, -builder.offsetValue)
            Gravity.BOTTOM -> shown.showAlignBottom(anchor, 0, builder.offsetValue)
            Gravity.LEFT -> shown.showAlignLeft(anchor, -builder.offsetValue, 0)
        }
        balloon = shown
        // The shape is marked as soon as the balloon is displayed, not when it is dismissed, so
        // showIfNeeded skips it afterwards even if it was closed at once.
        setShown(context, builder.shape)
    }

    companion object {
        private const val PREFS_NAME = "tutorial_balloon"
        private const val DEFAULT_DELAY_MILLIS = 500L

        /** A balloon for [builder], or null without a context. */
        @JvmStatic
        fun create(context: Context?, builder: Builder): TutorialBalloon? =
            context?.let { TutorialBalloon(it, builder) }

        /**
         * build and scheduleShowOf only create the balloon, the same as create; neither of them
         * shows it.
         */
        @JvmStatic
        fun build(context: Context?, builder: Builder): TutorialBalloon? = create(context, builder)

        @JvmStatic
        fun scheduleShowOf(context: Context?, builder: Builder): TutorialBalloon? = create(context, builder)

        @JvmStatic
        fun hasShown(context: Context?, builder: Builder): Boolean = isShown(context, builder.shape)

        /**
         * A null context counts as not shown, and a missing flag reads as false.
         */
        @JvmStatic
        fun isShown(context: Context?, shape: Shape): Boolean =
            context != null && SharedPrefsUtils.getBoolean(context, PREFS_NAME, shape.name, false)

        private fun setShown(context: Context, shape: Shape) {
            SharedPrefsUtils.putBoolean(context, PREFS_NAME, shape.name, true)
        }
    }
}
