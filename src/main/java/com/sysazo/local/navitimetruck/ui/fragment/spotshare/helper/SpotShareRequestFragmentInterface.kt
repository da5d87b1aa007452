package com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper

import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout

/**
 * スポットシェアリクエスト画面のインターフェース
 */
interface SpotShareRequestFragmentInterface {
    /**
     * ローディングレイアウト
     */
    fun getLoadingLayout(): LoadingLayout?

    /**
     * ローディングレイアウトの表示を開始・終了する。
     */
    fun showLoading(isShow: Boolean)
}
