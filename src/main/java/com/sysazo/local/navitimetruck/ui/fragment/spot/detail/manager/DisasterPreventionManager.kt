/*
 * Fetches disaster-prevention information for the spot's coordinates over HTTP and writes the
 * parsed result and a final state into the shared additional-data object. The URL is built once at
 * construction. start sends one GET only while the stored state is UNKNOWN, and the callbacks
 * record the outcome before calling onUpdate, plus onFail on errors. cancel drops the tracked
 * request, and a cancelled request leaves the state UNKNOWN, so the next start retries.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionResult
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.spot.detail.add.StateDisasterPreventionData
import com.sysazo.contents.url.builder.DisasterPreventionUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * 防災情報検索を行うクラスです.
 *
 */
class DisasterPreventionManager(
    context: Context?,
    data: IAdditionalData,
    listener: UpdateManagerListener?
) : AbsSpotDetailManager(context, data, listener) {

    /**
     * This slot of the shared data receives the result, and its state decides whether start does
     * anything.
     */
    private val stateData: StateDisasterPreventionData = data.disasterPrevention
    private var request: GsonRequest<DisasterPreventionResult>? = null

    private val url: String = DisasterPreventionUrlBuilder(
        context,
        data.latitude,
        data.longitude
    )
        .buildUrl()

    override fun cancel() {
        request?.cancel()
        request = null
    }

    override fun start() {
        // Any other state means a result, an empty result or an error is already stored, so
        // repeated starts, such as after the view is recreated, do not fetch again.
        if (stateData.state != AdditionalDataState.UNKNOWN) {
            return
        }
        // Drops any earlier request so that at most one is tracked at a time.
        cancel()
        request = GsonRequest.createGetInstance(context, url, DisasterPreventionResult::class.java)?.apply {
            setRequestListener(object : GsonRequest.GsonListener<DisasterPreventionResult> {
                override fun onStartRequest() {
                    // Nop.
                }

                override fun onComplete(result: DisasterPreventionResult?) {
                    stateData.data = result
                    // Stamps the fetch time on the stored result itself, and is skipped when the
                    // result is null.
                    stateData.data?.updateTime = System.currentTimeMillis()
                    // True when the result, its alert or its item list is null, or when the list
                    // is empty. For example, an alert with zero items gives SEARCH_NONE.
                    val isEmpty = result?.alert?.items.isNullOrEmpty()
                    stateData.state = if (isEmpty) {
                        AdditionalDataState.SEARCH_NONE
                    } else {
                        AdditionalDataState.SUCCESS
                    }
                    listener?.onUpdate()
                    request = null
                }

                override fun onCancel() {
                    request = null
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    stateData.data = null
                    stateData.state = AdditionalDataState.SEARCH_ERROR
                    listener?.onUpdate()
                    listener?.onFail()
                    request = null
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    stateData.data = null
                    stateData.state = AdditionalDataState.SEARCH_ERROR
                    listener?.onUpdate()
                    listener?.onFail()
                    request = null
                }
            })
        }
        // Nothing is sent when context is null or createGetInstance returned null, and the state
        // then stays UNKNOWN.
        context?.let { request?.start(it) }
    }
}
