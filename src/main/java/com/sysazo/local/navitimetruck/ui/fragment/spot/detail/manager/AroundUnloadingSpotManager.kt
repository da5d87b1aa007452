/*
 * Searches for up to SEARCH_LIMIT spots of one category within SEARCH_RADIUS of the spot and
 * stores them as the around-unloading-spot part of the shared data. The current spot's code is
 * read once, at construction. It is stripped from the reply before the reply is stored, so the
 * spot is not listed as its own neighbour. start runs only while that part's state is UNKNOWN.
 * Failures clear data, set SEARCH_ERROR and call onUpdate, then onFail, and each finished callback
 * clears request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.url.builder.SpotListUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SpotDataUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

class AroundUnloadingSpotManager(context: Context?, data: IAdditionalData, listener: UpdateManagerListener?)
    : AbsSpotDetailManager(context, data, listener) {

    companion object {
        /**
         * 設定項目群
         */
        private const val SEARCH_LIMIT = 4  // 候補数
        private const val SEARCH_RADIUS = 1000  // 検索範囲(m)
    }

    var request: GsonRequest<SpotInfo>? = null
    /**
     * 処理を行うURL
     */
    val url: String = SpotListUrlBuilder(context).apply {
        addCategory("0506028001")
        setLimit(SEARCH_LIMIT)
        setRadius(SEARCH_RADIUS)
        setCoord(data.latitude, data.longitude)
    }.buildUrl()
    val data = data.aroundUnloadingSpot
    /**
     * Here data is still the constructor parameter; the code is taken only when it is an
     * AdditionalSpotData, otherwise it is null.
     */
    val exclusionSpotCode: String? = (data as? AdditionalSpotData)?.spotCode

    override fun start() {
        if (data.state != AdditionalDataState.UNKNOWN) return

        cancel()
        request = GsonRequest.createGetInstance(context, url, SpotInfo::class.java)
        request?.setRequestListener(object : GsonRequest.GsonListener<SpotInfo> {
            override fun onStartRequest() {}

            // The limit is applied by the search, so removing the own spot can leave fewer than
            // SEARCH_LIMIT entries, for example three of four.
            override fun onComplete(result: SpotInfo) {
                // 検索結果から自スポットを除外する
                SpotDataUtils.exclusionSpot(result, exclusionSpotCode)
                data.setAroundUnloadingSpotData(result)
                listener?.onUpdate()
                request = null
            }

            // State stays UNKNOWN, so start may fetch again.
            override fun onCancel() {
                request = null
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                data.data = null
                data.state = AdditionalDataState.SEARCH_ERROR
                listener?.onUpdate()
                listener?.onFail()
                request = null
            }

            override fun onHttpFail(value: HttpErrorStatus?) {
                data.data = null
                data.state = AdditionalDataState.SEARCH_ERROR
                listener?.onUpdate()
                listener?.onFail()
                request = null
            }
        })
        context?.let { request?.start(it) }
    }

    override fun cancel() {
        request?.cancel()
        request = null
    }
}
