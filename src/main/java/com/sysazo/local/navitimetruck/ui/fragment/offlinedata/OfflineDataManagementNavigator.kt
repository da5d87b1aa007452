/*
 * Lists the screen actions the offline data view model can ask for, as implemented by
 * OfflineDataManagementFragment: navigation, messages and confirmation dialogs, download progress
 * and retry button state, and analytics events.
 */
package com.sysazo.local.navitimetruck.ui.fragment.offlinedata

import androidx.annotation.StringRes

interface OfflineDataManagementNavigator {
    fun dismiss()
    fun goTopPage()
    fun showErrorMessage(@StringRes messageResId: Int)
    fun showRemoveCompletedMessage()
    fun showCellularDataConfirmation()
    fun showAccountPage()
    fun showAppRelaunchConfirmation()
    fun showRemovalConfirmation()
    fun updateDownloadProgress(downloadedBytes: Long, totalBytes: Long, indeterminate: Boolean)
    fun setRetryButtonVisible(visible: Boolean)
    fun showCancelConfirmation()
    fun sendStartDownloadAnalytics(from: String)
    fun sendFinishDownloadAnalytics(from: String)
    fun sendErrorAnalytics(errorStr: String, from: String)
    fun sendDataRemovedAnalytics()
}
