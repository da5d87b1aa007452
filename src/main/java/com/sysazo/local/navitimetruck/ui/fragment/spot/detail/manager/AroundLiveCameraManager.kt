/*
 * Searches for live cameras around the spot's coordinates and hands the reply to the
 * around-live-camera part of the shared data. The query is fixed at construction: the first page,
 * at most SEARCH_LIMIT entries, sorted by road name, within AROUND_SEARCH_RADIUS and SEARCH_TERM.
 * start runs only while that part's state is UNKNOWN. On success, setAroundLiveCameraData receives
 * the list, which may be null, and decides data and state itself, and then onUpdate follows. A
 * server or HTTP failure clears data, sets SEARCH_ERROR and calls onUpdate, then onFail.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.url.builder.LiveCameraSpotListUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

class AroundLiveCameraManager(context: Context?,
                              data: IAdditionalData,
                              listener: UpdateManagerListener?) : AbsSpotDetailManager(context, data, listener) {

    /**
     * 検索設定項目群
     */
    companion object {
        private const val SEARCH_LIMIT = 5
        private const val SEARCH_TERM = 60
        private const val AROUND_SEARCH_RADIUS = 5000
    }

    /**
     * 処理を行うURL
     */
    val url: String = LiveCameraSpotListUrlBuilder(context).apply {
        setCoord(data.latitude, data.longitude)
        setLimit(SEARCH_LIMIT)
        setOffset(0)
        setRadius(AROUND_SEARCH_RADIUS)
        setSort(LiveCameraSpotListUrlBuilder.SortType.ROAD_NAME)
        setTerm(SEARCH_TERM)
    }.buildUrl()

    /**
     * Above this line data means the constructor's IAdditionalData; from here on it is the
     * around-live-camera entry.
     */
    val data = data.aroundLiveCamera

    var request: GsonRequest<LiveCameraAreaDataList>? = null

    override fun start() {
        if (data.state != AdditionalDataState.UNKNOWN) return

        // Cancels a leftover request so that only one set of callbacks can write the entry.
        cancel()
        request = GsonRequest.createGetInstance(context, url, LiveCameraAreaDataList::class.java)
        request?.setRequestListener(object : GsonRequest.GsonListener<LiveCameraAreaDataList> {
            override fun onStartRequest() {}

            override fun onComplete(list: LiveCameraAreaDataList?) {
                // 取得データの状態を格納
                data.setAroundLiveCameraData(list)
                listener?.onUpdate()
                request = null
            }

            // Leaves state UNKNOWN so start can retry.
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
        // With a null context nothing is sent and the listener is never called.
        context?.let { request?.start(it) }
    }

    override fun cancel() {
        request?.cancel()
        request = null
    }
}
