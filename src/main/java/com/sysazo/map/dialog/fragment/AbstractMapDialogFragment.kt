/*
 * Base class for the map dialogs. It finds the MapContext through the target fragment and skips
 * show when a dialog with the same tag is already visible. It logs a screen transition on show,
 * and on pause it logs the screen's removal with the seconds elapsed. dismiss only raises a flag
 * when fragmentManager or dialog is missing, and onResume calls dismiss again while that flag is
 * set. Subclasses supply japaneseTag as the logged screen name.
 */
package com.sysazo.map.dialog.fragment

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapFragmentHelper

abstract class AbstractMapDialogFragment : DialogFragment() {

    /**
     * It prefers a MapFragment target's mapContext and otherwise follows a chain of dialog
     * targets. If neither is found it throws, so a target must be set before show or
     * onCreateDialog reads this.
     */
    protected val mapContext: MapContext
        get() {
            (targetFragment as? MapFragment)?.mapContext?.let {
                return it
            }
            (targetFragment as? AbstractMapDialogFragment)?.let {
                return it.mapContext
            }
            throw IllegalStateException("targetFragment $this not attached to a mapContext.")
        }

    private var isDismiss = false

    private var displayTime = 0L

    abstract val japaneseTag: String

    protected fun isDismiss(): Boolean {
        return isDismiss
    }

    protected fun setDismiss(isDismiss: Boolean) {
        this.isDismiss = isDismiss
    }

    override fun dismiss() {
        // The flag is set before the early returns so that onResume can retry the dismiss later.
        isDismiss = true
        fragmentManager ?: return
        dialog ?: return
        try {
            // Passes the current dialog to the base onDismiss, and any exception from it is
            // swallowed.
            super.onDismiss(dialog!!)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onAttach(context: Context) {
        requireContext()
        super.onAttach(context)
    }

    override fun onPause() {
        // 画面有効時間ログ出力
        MapFragmentHelper.find(activity)?.let {
            TruckAnalytics.ScreenLogAnalytics.instance.logScreenRemoved(
                className = this::class.java.simpleName,
                screenName = japaneseTag,
                term = (System.currentTimeMillis() - displayTime) / 1000.0f,
                appInCount = it.mapMeshScale,
                memoryLevel = it.mapZoomLevel
            )
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if(isDismiss){
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // When the tag is already showing, nothing is added and nothing is logged.
        if (isShownDialogFragment(manager, tag)) {
            showsDialog = false
            return
        }
        showsDialog = true
        manager.beginTransaction().apply {
            add(this@AbstractMapDialogFragment, tag)
            commit()
        }

        displayTime = System.currentTimeMillis()
        TruckAnalytics.ScreenLogAnalytics.instance.logScreenTransition(
            mapContext,
            this::class.java.simpleName,
            japaneseTag
        )
    }

    fun show(manager: FragmentManager) {
        show(manager, null)
    }

    companion object {

        fun isShownDialogFragment(
            manager: FragmentManager,
            tag: String?
        ): Boolean {
            // An untagged call never counts as a duplicate, so show(manager) always adds the
            // fragment.
            if (tag == null) {
                return false
            }
            // True only when the fragment found is a DialogFragment whose dialog is currently on
            // screen.
            val dialog = manager.findFragmentByTag(tag) as DialogFragment?
            return dialog?.dialog?.isShowing ?: false
        }
    }
}
