/*
 * Function object used as the header item click callback; it forwards the clicked
 * InterchangeSettingType unchanged to the fragment's onClickHeaderItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * ヘッダーをクリックした場合のハンドラ.
 */
internal class HeaderItemClickHandler(private val fragment: InterchangeSelectMapFragment) : (InterchangeSettingType) -> Unit {
    override fun invoke(value: InterchangeSettingType) {
        // ヘッダーをクリックした場合
        fragment.onClickHeaderItem(value)
    }
}
