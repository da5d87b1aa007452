package com.sysazo.local.navitimetruck.ui.dialog

/**
 * ダイアログフラグメントの共通イベント処理を含まれたインターフェース
 */
interface DialogFragmentCallback {
    /** ダイアログを取り消しした時に呼び出されます */
    fun onCancelDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int)

    /** ダイアログを押しした時に呼び出されます */
    fun onClickDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int, which: Int)

    /** ダイアログが破棄された時に呼び出されます */
    fun onDismissDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int)

    /** ダイアログが表示された時に呼び出されます */
    fun onShowDialogFragment(dialog: BaseDialogFragment, dialogFragmentResId: Int)
}
