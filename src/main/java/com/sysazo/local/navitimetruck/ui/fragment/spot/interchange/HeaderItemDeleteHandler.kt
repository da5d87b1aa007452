/*
 * Function object used as the header delete callback; it forwards the InterchangeSettingType being
 * deleted unchanged to the fragment's onClickDeleteHeaderItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * ヘッダーの削除をクリックした時のハンドラ.
 */
internal class HeaderItemDeleteHandler(private val fragment: InterchangeSelectMapFragment) : (InterchangeSettingType) -> Unit {
    override fun invoke(value: InterchangeSettingType) {
        // 削除をクリックした場合
        fragment.onClickDeleteHeaderItem(value)
    }
}
