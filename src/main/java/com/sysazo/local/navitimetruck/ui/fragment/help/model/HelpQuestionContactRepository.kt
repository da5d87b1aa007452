package com.sysazo.local.navitimetruck.ui.fragment.help.model

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * ヘルプ画面の問い合わせ(Web)情報のリポジトリ
 */
interface HelpQuestionContactRepository {

    /**
     * Web URLのステート
     */
    val requestState: MutableStateFlow<HelpQuestionContactUrlRequestState>

    /**
     * URLのリクエスト
     */
    fun requestBrowserUrl(item: HelpQuestionItemType)

    /**
     * URLのリクエストのキャンセル
     */
    fun cancelBrowserUrlRequest()
}
