/*
 * Looks up the address at the spot's coordinates and stores the first result in the address part
 * of the shared data. The URL is built once, at construction. start sends one GET, and only while
 * the address state is UNKNOWN. Every callback except onCancel writes data and state and then
 * calls onUpdate. Server and HTTP failures also call onFail, while an empty reply is only marked
 * SEARCH_ERROR. Each callback clears request, so a later cancel has nothing to stop.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

class AddressManager(context: Context?,
                     data: IAdditionalData,
                     listener: UpdateManagerListener?) : AbsSpotDetailManager(context, data, listener) {

    /**
     * 処理を行うURL
     */
    val url: String = AddressSearchUrlBuilder(context).apply {
        setCoord(data.latitude, data.longitude)
    }.buildUrl()

    /**
     * This property shadows the constructor parameter: above this line data is the whole
     * IAdditionalData, and in start it is only the address entry.
     */
    val data = data.address

    var request: GsonRequest<AddressInfo>? = null

    override fun start() {
        if (data.state != AdditionalDataState.UNKNOWN) return

        // Drops any request still in flight before replacing it.
        cancel()
        request = GsonRequest.createGetInstance(context, url, AddressInfo::class.java)
        request?.setRequestListener(object : GsonRequest.GsonListener<AddressInfo> {
            override fun onStartRequest() {}

            override fun onComplete(info: AddressInfo?) {
                // アイテムが取得できない場合はエラー
                if (info?.items == null || info.items.size < 1) {
                    data.data = null
                    data.state = AdditionalDataState.SEARCH_ERROR
                    listener?.onUpdate()
                    request = null
                    return
                }

                // 住所情報取得
                data.data = info.items[0]
                data.state = if (info.isEmpty()) AdditionalDataState.SEARCH_NONE else AdditionalDataState.SUCCESS
                listener?.onUpdate()
                request = null
            }

            // State stays UNKNOWN, so a later start fetches again.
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
        // Without a context the request is built but never sent, and the listener is not called.
        context?.let { request?.start(it) }
    }

    override fun cancel() {
        request?.cancel()
        request = null
    }
}
