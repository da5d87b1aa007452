/*
 * Opens the offline data management screen behind two gates: an attention dialog the user must
 * accept once, and an update confirmation when a forced update is asked for.
 * goOfflineDataManagement stores the caller's from value and picks the path. The OK button of
 * either dialog records the agreement through OfflineUtils and adds OfflineDataManagementFragment,
 * which is given the stored from value.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.application.NaviApplication
import com.sysazo.infra.offline.OfflineDataRepository
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.offlinedata.OfflineDataManagementFragment
import com.sysazo.util.OfflineUtils

class MapActivityOfflineActionHandler(private val activity: MapActivity) {
    /**
     * This is null when the application is not a NaviApplication; a null manager counts as having
     * no new data and never requests a download.
     */
    private val offlineDataManager = (activity.application as? NaviApplication)?.offlineComponent

    /**
     * Kept as a field because the dialog callbacks run later and still need the caller's value for
     * the fragment.
     */
    private var from: String = ""

    private fun showOfflineAttentionMessage() {
        val dialog = ComponentDialogFragment.newInstance(
            title = activity.resources.getString(R.string.offline_service_attention_title),
            message = activity.resources.getString(R.string.offline_service_attention_message),
            buttonType = ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
            firstButtonText = activity.resources.getString(R.string.common_text_cancel),
            secondButtonText = activity.resources.getString(R.string.common_text_ok)
        )
        dialog.setOnClickButtonListener(object : ComponentDialogFragment.OnClickButtonListener {
            // Cancel records nothing, so the attention dialog appears again on the next call.
            override fun onClickFirstButton() {}
            override fun onClickSecondButton() {
                OfflineUtils.setAttentionAgreed(activity)
                // After agreeing here, the fragment opens with forceUpdate false, even when
                // hasUpdate would report new data.
                showOfflineDataManagementDialog(forceUpdate = false)
            }
        })
        dialog.show(activity)
    }

    fun goOfflineDataManagement(forceUpdate: Boolean, from: String) {
        this.from = from

        if (forceUpdate) {
            showOfflineUpdateConfirmMessage()
        } else {
            if (OfflineUtils.isAttentionAgreed(activity)) {
                val isExistsNewData = if (forceUpdate) {
                    true
                } else {
                    offlineDataManager != null && offlineDataManager.hasUpdate()
                }
                showOfflineDataManagementDialog(forceUpdate = isExistsNewData)
            } else {
                showOfflineAttentionMessage()
            }
        }
    }

    private fun showOfflineDataManagementDialog(forceUpdate: Boolean) {
        // The fragment is added over contents_frame rather than replacing its content, and is not
        // put on a back stack here.
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.contents_frame,
            OfflineDataManagementFragment.newInstance(forceUpdate, from)
        )
        transaction.commit()
    }

    private fun showOfflineUpdateConfirmMessage() {
        val dialog = ComponentDialogFragment.newInstance(
            title = activity.resources.getString(R.string.offline_data_update_confirm_title),
            message = activity.resources.getString(R.string.offline_data_update_confirm_message),
            buttonType = ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
            firstButtonText = activity.resources.getString(R.string.offline_data_update_confirm_cancel),
            secondButtonText = activity.resources.getString(R.string.offline_data_update_confirm_ok)
        )
        dialog.setOnClickButtonListener(object : ComponentDialogFragment.OnClickButtonListener {
            override fun onClickFirstButton() {}
            override fun onClickSecondButton() {
                OfflineUtils.setAttentionAgreed(activity)
                showOfflineDataManagementDialog(forceUpdate = true)
                // 最新でない場合はダウンロードを要求
                if (offlineDataManager != null && !offlineDataManager.isUpToDate) {
                    OfflineDataRepository.getInstance(activity).requestDownload(true)
                }
            }
        })
        dialog.show(activity)
    }
}
