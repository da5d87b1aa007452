/*
 * Shows a custom message view over an activity's content and removes it after a delay. The view is
 * wrapped in one full-size RelativeLayout, which show adds to the android.R.id.content view. A
 * handler on the main looper then runs cancel, which detaches it. show calls cancel first, so one
 * instance never has two overlays or two pending removals. The message text is set on a
 * CustomToastBinding layout, built through its companion factory.
 */
package com.sysazo.local.navitimetruck.ui.widget.toast

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import app.databinding.CustomToastBinding

import com.sysazo.local.navitimetruck.R

class OriginalStyleToast {

    /**
     * Values are milliseconds passed to postDelayed.
     */
    enum class Duration(val value: Long) {
        LENGTH_SHORT(2_000L),
        LENGTH_LONG(4_000L)
    }

    enum class Gravity {
        TOP,
        CENTER,
        BOTTOM
    }

    val activity: Activity?

    val view: View?

    private val removeTask: Runnable = Runnable {
        // The same Runnable instance is posted and removed, so removeCallbacks can drop a pending
        // removal.
        cancel()
    }

    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread.
     */
    private val removeHandler = Handler(Looper.getMainLooper())

    /**
     * A pixel size from a dimension resource, or 0 without an activity; it is used as the side
     * margins and as the fallback vertical margin.
     */
    private var defaultMargin: Int

    /**
     * One wrapper is reused for every show; cancel detaches it so it can be added again.
     */
    private var baseLayout: RelativeLayout?

    constructor(activity: Activity?, message: String) : this(activity, createSimpleView(activity, message))

    /**
     * With a null activity no view is made, and show() attaches nothing.
     */
    constructor(activity: Activity?, messageResId: Int) : this(activity, createSimpleView(activity, activity?.getString(messageResId) ?: ""))

    constructor(activity: Activity?, view: View?) {
        this.activity = activity
        this.view = view
        defaultMargin = activity?.resources?.getDimensionPixelSize(R.dimen.design_space_xlarge) ?: 0
        baseLayout = activity?.let { RelativeLayout(it) }
    }

    /**
     * Passing null for margin falls back to defaultMargin.
     */
    fun show(
        duration: Duration = Duration.LENGTH_SHORT,
        gravity: Gravity = Gravity.BOTTOM,
        margin: Int? = defaultMargin
    ) {
        // Detaches any earlier overlay and clears its timer, so the wrapper can be added again
        // without already having a parent.
        cancel()
        val usedMargin = margin ?: defaultMargin
        activity?.findViewById<View>(android.R.id.content)?.also {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Keeps the view centered horizontally; for TOP and BOTTOM the align-parent rule
                // below sets the vertical edge.
                addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            }
            // For example, TOP with margin 40 and defaultMargin 48 gives margins (48, 40, 48, 0).
            when (gravity) {
                Gravity.TOP -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1)
                    layoutParams.setMargins(
                        defaultMargin,
                        usedMargin,
                        defaultMargin,
                        layoutParams.bottomMargin
                    )
                }
                // CENTER ignores the margin argument and sets only side margins.
                Gravity.CENTER -> {
                    layoutParams.setMargins(
                        defaultMargin,
                        layoutParams.topMargin,
                        defaultMargin,
                        layoutParams.bottomMargin
                    )
                }
                else -> {
                    // BOTTOM puts usedMargin below the view.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                    layoutParams.setMargins(
                        defaultMargin,
                        layoutParams.topMargin,
                        defaultMargin,
                        usedMargin
                    )
                }
            }
            baseLayout?.addView(view, layoutParams)
            (it as? ViewGroup)?.addView(baseLayout, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ))
        }
        // Removal is scheduled even when nothing was attached.
        removeHandler.postDelayed(removeTask, duration.value)
    }

    fun cancel() {
        removeHandler.removeCallbacks(removeTask)
        activity?.findViewById<View>(android.R.id.content)?.also {
            // Clears the toast view out of the wrapper so the next show can add it again.
            baseLayout?.removeAllViews()
            (it as? ViewGroup)?.removeView(baseLayout)
        }
    }

    companion object {

        private fun createSimpleView(context: Context?, text: String): View? {
            // Returns null when there is no context.
            return context?.let { CustomToastBinding.inflate(LayoutInflater.from(it)).apply {
                toastText.text = text
            }.root }
        }

    }

}
