/*
 * Closes the template dialog without applying a template, and does nothing if the activity or its
 * handler is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

/**
 * テンプレート選択ダイアログを閉じる処理ハンドラ
 */
internal class DismissTemplateDialogAction(
    private val fragment: MyRoutePlanEditFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
