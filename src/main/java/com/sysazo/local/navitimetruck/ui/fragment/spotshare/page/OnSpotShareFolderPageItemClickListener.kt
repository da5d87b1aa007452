/*
 * Callback contract that a folder page uses to report item clicks, category-filter clicks and taps
 * on its add-new button.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

interface OnSpotShareFolderPageItemClickListener<T> {

    /**
     * アイテムクリック時
     */
    fun onClickItem(data: T)

    /**
     * カテゴリフィルタクリック時
     */
    fun onCategoryFilterClick()

    /**
     * 新規追加ボタンクリック
     */
    fun onClickAddNewButton()

}
