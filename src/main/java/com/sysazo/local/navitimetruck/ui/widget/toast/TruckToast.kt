/*
 * Shows short messages as Material Snackbars, anchored on a given view or on an activity's content
 * view. The Context overloads look for an Activity in the context or its direct base context and
 * use the Activity path. If there is none, they fall back to a CarToast when a CarContext is found
 * the same way. Each overload with a resource ID resolves it through the matching context.
 */
package com.sysazo.local.navitimetruck.ui.widget.toast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.TextView

import androidx.car.app.CarContext
import androidx.car.app.CarToast

import com.google.android.material.snackbar.Snackbar
import com.sysazo.local.navitimetruck.R

object TruckToast {

    /**
     * TruckToastの表示時間 (Snackbarの定義と合わせている)
     */
    enum class Duration(val value: Int, val carValue: Int) {
        /**
         * CarToast has no indefinite length, so INDEFINITE shows as a short CarToast.
         */
        LENGTH_INDEFINITE(Snackbar.LENGTH_INDEFINITE, CarToast.LENGTH_SHORT),
        LENGTH_SHORT(Snackbar.LENGTH_SHORT, CarToast.LENGTH_SHORT),
        LENGTH_LONG(Snackbar.LENGTH_LONG, CarToast.LENGTH_LONG)
    }

    private fun createSnackbar(view: View, message: String, duration: Int): Snackbar {
        return Snackbar.make(view, message, duration)
            .apply {
                // Looked up null-safely; when the text view is found, long messages can wrap to 10
                // lines.
                val textView = this.view.findViewById<TextView?>(R.id.snackbar_text)
                textView?.maxLines = 10
            }
    }

    /**
     * Viewを元にToastを表示する
     */
    @JvmStatic
    fun show(
        view: View?,
        message: String,
        duration: Duration
    ) {
        // A null view shows nothing.
        view?.let {
            createSnackbar(it, message, duration.value)
        }?.show()
    }

    /**
     * Viewを元にToastを表示する
     */
    @JvmStatic
    fun show(
        view: View?,
        messageResId: Int,
        duration: Duration
    ) {
        view?.let {
            // The string comes from the view's own context.
            createSnackbar(it, it.context.getString(messageResId), duration.value)
        }?.show()
    }

    /**
     * Activityを元にToastを表示する
     */
    @JvmStatic
    fun show(
        activity: Activity?,
        message: String,
        duration: Duration,
    ) {
        // A null activity or a missing content view shows nothing.
        activity?.findViewById<View?>(android.R.id.content)
            ?.let {
                createSnackbar(it, message, duration.value)
            }?.let {
                if (!it.isShownOrQueued) {
                    it.show()
                }
            }
    }

    /**
     * Activityを元にToastを表示する
     */
    @JvmStatic
    fun show(
        activity: Activity?,
        messageResId: Int,
        duration: Duration,
    ) {
        activity?.findViewById<View?>(android.R.id.content)
            ?.let {
                // The activity is non-null inside this chain.
                createSnackbar(it, activity.getString(messageResId), duration.value)
            }?.let {
                if (!it.isShownOrQueued) {
                    it.show()
                }
            }
    }

    /**
     * Activityが取得できない場合に、CarToastを表示する
     */
    @JvmStatic
    fun show(
        context: Context?,
        message: String,
        duration: Duration,
    ) {
        // Activityで試行
        val activity = context as? Activity
            ?: (context as? ContextWrapper)?.baseContext as? Activity
        // Only one wrapper level is unwrapped: a wrapper around another wrapper around an Activity
        // is not resolved.
        if (activity != null) {
            show(activity, message, duration)
            return
        }
        // 失敗した場合CarToastを表示
        val carContext = context as? CarContext
            ?: (context as? ContextWrapper)?.baseContext as? CarContext
        // When neither an Activity nor a CarContext is found, for example with an application
        // context, nothing is shown.
        carContext?.let {
            // Uses carValue, not the Snackbar value.
            CarToast.makeText(it, message, duration.carValue).show()
        }
    }

    /**
     * Activityが取得できない場合に、CarToastを表示する
     */
    @JvmStatic
    fun show(
        context: Context?,
        messageResId: Int,
        duration: Duration,
    ) {
        // Activityで試行
        val activity = context as? Activity
            ?: (context as? ContextWrapper)?.baseContext as? Activity
        // Same lookup as the String overload; the resource is resolved in the activity path.
        if (activity != null) {
            show(activity, messageResId, duration)
            return
        }
        // 失敗した場合CarToastを表示
        val carContext = context as? CarContext
            ?: (context as? ContextWrapper)?.baseContext as? CarContext
        carContext?.let {
            // The resource ID is passed straight to CarToast, which resolves it.
            CarToast.makeText(it, messageResId, duration.carValue).show()
        }
    }
}
