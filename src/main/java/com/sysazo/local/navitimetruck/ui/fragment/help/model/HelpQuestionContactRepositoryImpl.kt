/*
 * Fetches a browser URL for a chosen question item over the network and publishes its progress
 * through requestState. requestBrowserUrl cancels any held request, maps the item to a contents
 * URL, builds a GET request and starts it. The listener callbacks then move the state to Loading,
 * then to Success or a failure, and back to Initial on cancel.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model

import android.content.Context
import com.sysazo.contents.data.gson.help.BrowserUrl
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * ヘルプ画面の問い合わせ(Web)情報のリポジトリ実装
 */
class HelpQuestionContactRepositoryImpl(
    private val context: Context
) : HelpQuestionContactRepository {

    /**
     * Holds only the latest request, so that a new request or cancelBrowserUrlRequest can cancel
     * it; null before the first request.
     */
    private var searcher: GsonRequest<BrowserUrl>? = null

    override val requestState =
        MutableStateFlow<HelpQuestionContactUrlRequestState>(HelpQuestionContactUrlRequestState.Initial)

    override fun requestBrowserUrl(item: HelpQuestionItemType) {
        // Stops the earlier request before replacing it, so at most one request is held.
        searcher?.cancel()

        val url = when (item) {
            HelpQuestionItemType.QUESTION_AND_CONTACT -> ContentsUrl.QUESTIONS_AND_CONTACTS
            HelpQuestionItemType.FAQ_SUPPORT_NUMBER -> ContentsUrl.CONTACTS_WITH_SUPPORT_NUMBER
        }.getUrl(context)

        // If createGetInstance returns null, searcher becomes null, start is skipped and
        // requestState keeps its previous value.
        searcher = GsonRequest.createGetInstance(
            context,
            url,
            BrowserUrl::class.java
        )?.apply {
            setRequestListener(object : GsonRequest.GsonListener<BrowserUrl> {
                override fun onStartRequest() {
                    requestState.value = HelpQuestionContactUrlRequestState.Loading
                }

                override fun onComplete(result: BrowserUrl) {
                    requestState.value = HelpQuestionContactUrlRequestState.Success(result)
                }

                override fun onContentsFail(errorInfo: ContentsErrorValue?) {
                    requestState.value = HelpQuestionContactUrlRequestState.ContentsFailure
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    requestState.value = HelpQuestionContactUrlRequestState.HttpFailure
                }

                // Resetting to Initial on cancel means no Loading state is left behind by a
                // stopped request.
                override fun onCancel() {
                    requestState.value = HelpQuestionContactUrlRequestState.Initial
                }

            })
        }
        searcher?.start(context)
    }

    /**
     * Does nothing when no request has been created.
     */
    override fun cancelBrowserUrlRequest() {
        searcher?.cancel()
    }
}
