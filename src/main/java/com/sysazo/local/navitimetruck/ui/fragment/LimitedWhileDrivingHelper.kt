/*
 * Shows and hides the driving restriction dialog for one screen. isPaused starts true, so the
 * dialog can appear only between onResume and onPause. isShowingDialogInstance stops a second copy
 * from being shown while one is already requested. The dialog reports button presses back to this
 * helper as its listener. onDestroy drops the activity and dialog references, after which most
 * methods return early.
 */
package com.sysazo.local.navitimetruck.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.LimitedWhileDrivingDialogFragment
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper

/**
 * 走行中制限ダイアログの表示・非表示を管理するクラス
 */
class LimitedWhileDrivingHelper(private var activity: FragmentActivity?) :
    LimitedWhileDrivingDialogFragment.LimitedWhileDrivingClickListener {
    /**
     * The latest dialog created by showLimitedWhileDrivingDialog, kept so it can be dismissed and
     * its tag read.
     */
    private var limitedWhileDrivingDialog: LimitedWhileDrivingDialogFragment? = null
    private var isPaused: Boolean = true
    /**
     * Set when a show is requested and cleared on hide or on either button press; unlike
     * isShowingDialog, it never checks the fragment manager.
     */
    private var isShowingDialogInstance: Boolean = false

    /**
     * True only when BaseDialogFragment.isShownDialogFragment reports this dialog's tag as shown
     * in the activity's fragment manager.
     */
    private fun isShowingDialog(): Boolean {
        return this.limitedWhileDrivingDialog != null && activity != null && activity!!.getSupportFragmentManager() != null && BaseDialogFragment.isShownDialogFragment(
            activity!!.getSupportFragmentManager(), limitedWhileDrivingDialog!!.getDialogFragmentTag()
        )
    }

    private fun showDialogFragment(dialogFragment: BaseDialogFragment?, requestCode: Int) {
        if (this.activity == null || this.activity!!.getSupportFragmentManager() == null) {
            return
        }
        if (dialogFragment != null) {
            val dialog: BaseDialogFragment? =
                dialogFragment.setCallbackFragment(null, requestCode)
            if (dialog != null) {
                dialog.show(this.activity)
            }
        }
    }

    fun hideLimitedWhileDrivingDialog() {
        // Skipped while paused. onPause calls this before setting isPaused, so the dialog is still
        // dismissed on pause.
        if (isShowingDialog() && !isPaused) {
            if (this.limitedWhileDrivingDialog != null) {
                this.limitedWhileDrivingDialog!!.dismiss()
            }
            isShowingDialogInstance = false
        }
    }

    override fun onClickGoToMap() {
        if (this.activity == null) {
            return
        }
        val helper: MapFragmentHelper? = MapFragmentHelper.find(this.activity)
        if (helper == null) {
            return
        }
        // Resets the map to default display with tracking on before returning to the map.
        helper.setMapDisplayMode(MapDisplayMode.DEFAULT)
        helper.setTrackingMode(true, false)
        isShowingDialogInstance = false
        if (this.activity is IMapActivity) {
            (this.activity as IMapActivity).actionHandler.showMapWithClear()
        }
    }

    override fun onClickNoDriver() {
        if (this.activity == null) {
            return
        }
        val helper: MapFragmentHelper? = MapFragmentHelper.find(this.activity)
        if (helper == null) {
            return
        }
        helper.pauseCheckWhileDriving()
        isShowingDialogInstance = false
    }

    /**
     * Rebuilds the dialog after a configuration change by hiding and then showing it; hiding must
     * clear the instance flag first, or the show would return early.
     */
    fun onConfigurationChanged() {
        if (isShowingDialogInstance) {
            hideLimitedWhileDrivingDialog()
            showLimitedWhileDrivingDialog()
        }
    }

    fun onDestroy() {
        this.activity = null
        this.limitedWhileDrivingDialog = null
    }

    fun onPause() {
        hideLimitedWhileDrivingDialog()
        isPaused = true
    }

    fun onResume() {
        isPaused = false
    }

    fun showLimitedWhileDrivingDialog() {
        if (isShowingDialog() || isPaused || isShowingDialogInstance) {
            return
        }
        // A new fragment is made on every show, so the listener is attached again each time.
        this.limitedWhileDrivingDialog = LimitedWhileDrivingDialogFragment.newInstance()
        if (this.limitedWhileDrivingDialog != null) {
            this.limitedWhileDrivingDialog!!.setListener(this)
        }
        showDialogFragment(this.limitedWhileDrivingDialog, 0)
        isShowingDialogInstance = true
    }
}
