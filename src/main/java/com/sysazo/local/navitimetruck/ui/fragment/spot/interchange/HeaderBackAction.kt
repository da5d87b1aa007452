/*
 * Back handler: calls the activity's backPage, through null-safe calls, only when the fragment's
 * onBackPressed returns false.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

/**
 * ヘッダーの「戻る」をクリックした場合の処理.
 */
internal class HeaderBackAction(private val fragment: InterchangeSelectMapFragment) : () -> Unit {
    override fun invoke() {
        // 戻るをタップ.
        if (!fragment.onBackPressed()) {
            fragment.mapActivity?.actionHandler?.backPage()
        }
    }
}
