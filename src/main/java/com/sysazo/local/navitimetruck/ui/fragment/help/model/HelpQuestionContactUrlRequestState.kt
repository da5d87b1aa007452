/*
 * States of the browser URL request: Initial before any request or after cancel, Loading once
 * started, Success with the fetched BrowserUrl, or a contents or HTTP failure.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model

import com.sysazo.contents.data.gson.help.BrowserUrl

sealed class HelpQuestionContactUrlRequestState {
    object Initial : HelpQuestionContactUrlRequestState()
    object Loading : HelpQuestionContactUrlRequestState()
    data class Success(val browserUrl: BrowserUrl) : HelpQuestionContactUrlRequestState()
    object ContentsFailure : HelpQuestionContactUrlRequestState()
    object HttpFailure : HelpQuestionContactUrlRequestState()
}
