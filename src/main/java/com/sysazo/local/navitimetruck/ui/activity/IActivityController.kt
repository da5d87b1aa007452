package com.sysazo.local.navitimetruck.ui.activity

/**
 * Activity関連処理
 *
 */
interface IActivityController {
    /**
     * アプリを終了する
     *
     */
    fun finishAllActivity()
}
