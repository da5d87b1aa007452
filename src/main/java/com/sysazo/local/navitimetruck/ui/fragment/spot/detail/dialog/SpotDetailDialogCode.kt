/*
 * Lists the dialogs the spot detail screen can show, including NONE for no dialog, and gives each
 * one a numeric code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog

/**
 * 地点詳細画面表示用ダイアログコード.
 */
enum class SpotDetailDialogCode {
    /** 画像ビューア. */
    IMAGE_VIEWER,
    /** SAPA施設アイコン詳細（文言表示）. */
    SAPA_FACILITIES,
    /** 地点情報共有. */
    POINT_SHARE,
    /** 表示ダイアログなし. */
    NONE;

    /**
     * The code is the ordinal, so IMAGE_VIEWER is 0 and NONE is 3. Reordering the entries changes
     * every code.
     */
    val code get() = ordinal
}
