/*
 * Header detail handler that forwards the tap to the fragment's onClickHeaderDetail.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

/**
 * ヘッダーの詳細をクリックした場合の処理.
 */
internal class HeaderDetailAction(private val fragment: InterchangeSelectMapFragment) : () -> Unit {
    override fun invoke() {
        // 詳細表示をタップ
        fragment.onClickHeaderDetail()
    }
}
