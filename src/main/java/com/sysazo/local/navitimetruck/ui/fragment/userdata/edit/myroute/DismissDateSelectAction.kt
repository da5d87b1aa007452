/*
 * Closes the open Compose dialog, and does nothing when the activity or its dialog handler is
 * null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

/**
 * 日付選択ダイアログを閉じる処理ハンドラ
 */
internal class DismissDateSelectAction(
    private val fragment: MyRoutePlanEditFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
