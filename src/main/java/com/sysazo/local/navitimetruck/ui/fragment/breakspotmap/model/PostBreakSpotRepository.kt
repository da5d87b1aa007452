/*
 * Fetches the break-spot list with a POST request and turns the request's callback listener into
 * one suspending call. The URL is built from ContentsUrl, and the same context is used to create
 * and start the request. Each listener outcome resumes the coroutine with a matching
 * NetworkResult.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

import android.content.Context
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.NetworkResult
import com.sysazo.net.okhttp.GsonRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PostBreakSpotRepository(private val context: Context) {

    /**
     * 休憩スポット一覧を取得します
     */
    suspend fun requestSpotList(): NetworkResult<BreakSpotListResponse> = suspendCoroutine { continuation ->
        val url = ContentsUrl.BREAK_SPOT_SEARCH.getUriBuilder(context).toString()
        // A null request resumes at once with ContentsError(null). The ?. chain then skips
        // listener setup and start, so the continuation is still resumed only once.
        GsonRequest.createPostInstance(context, url, BreakSpotListResponse::class.java).also {
            if (it == null) continuation.resume(NetworkResult.ContentsError(null))
        }?.apply {
            setRequestListener(object : GsonRequest.GsonListener<BreakSpotListResponse> {
                override fun onCancel() {
                    // A cancelled request resumes with Loading, not with an error value, so in
                    // that case callers receive Loading as the final result.
                    continuation.resume(NetworkResult.Loading)
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    continuation.resume(NetworkResult.ContentsError(error))
                }

                override fun onHttpFail(error: HttpErrorStatus?) {
                    continuation.resume(NetworkResult.HttpError(error))
                }

                override fun onComplete(response: BreakSpotListResponse) {
                    continuation.resume(NetworkResult.Success(response))
                }

                // The start of the request is not reported to the caller, and the coroutine stays
                // suspended until another callback fires.
                override fun onStartRequest() {
                    // no-op
                }
            })
        }?.start(context)
    }
}
