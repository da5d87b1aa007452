/*
 * Sends the picked date to the fragment for registration, with a null name, so only the date is
 * supplied.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import java.util.Date

/**
 * 日付選択ダイアログ選択処理ハンドラ
 */
internal class MigrateDateSelectedHandler(
    private val fragment: MyRoutePlanEditFragment,
) : (Date) -> Unit {

    override fun invoke(selectedDate: Date) {
        fragment.registerMyRoutePlan(selectedDate, null)
    }
}
