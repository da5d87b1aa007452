/*
 * Closes the migration date dialog without registering, and does nothing if the activity or its
 * handler is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

/**
 * 日付選択ダイアログを閉じる処理ハンドラ
 */
internal class DismissMigrationDialogAction(
    private val fragment: MyRoutePlanEditFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
