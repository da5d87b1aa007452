/*
 * Fetches the spot's own detail record by its spot code and stores it in the spot part of the
 * shared data. Whether a fetch is possible is decided once, at construction. The URL, which also
 * carries the truck-pro membership flag, is null when the code is empty or the spot state is no
 * longer UNKNOWN. Otherwise start sends one GET, and the reply is stored only when it holds
 * exactly one item. Success and failure both end in onUpdate, and server and HTTP errors add
 * onFail.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import android.text.TextUtils
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.MemberUtils

class DetailInfoManager(context: Context?,
                        addData: IAdditionalData,
                        listener: UpdateManagerListener?) : AbsSpotDetailManager(context, addData, listener) {

    companion object {

        /**
         * スポットの追加情報取得可能な状況かを判定する
         *
         * @param data 各付加情報を保持するデータ群
         */
        private fun isEnableAddSearch(data: IAdditionalData): Boolean {
            val spotCode = data.spotCode
            // TextUtils.isEmpty is true for null as well as for an empty string.
            if (TextUtils.isEmpty(spotCode)) return false

            return data.spot.state == AdditionalDataState.UNKNOWN
        }
    }

    /**
     * 処理を行うURL
     */
    private var url: String? = if (!isEnableAddSearch(addData)) null
    else SpotSearchUrlBuilder(context).addCode(addData.spotCode)
            .setTruckPro(MemberUtils.isTruckPro(context))
            .buildUrl()

    /**
     * Kept from construction and passed with every setSpotData call, so the stored record is tied
     * to the code that was searched.
     */
    private val spotCode = addData.spotCode
    val data = addData.spot

    var request: GsonRequest<SpotInfo>? = null

    override fun start() {
        if (TextUtils.isEmpty(url)) return
        // Checked again because the state can be set after the URL was chosen.
        if (data.state != AdditionalDataState.UNKNOWN) return

        cancel()
        request = GsonRequest.createGetInstance(context, url, SpotInfo::class.java)
        request?.setRequestListener(object : GsonRequest.GsonListener<SpotInfo> {
            override fun onStartRequest() {}

            override fun onComplete(info: SpotInfo?) {
                // A null info does not count as empty here; it reaches the else branch, where its
                // null items also lead to null data.
                if (info?.isEmpty() == true) {
                    data.setSpotData(null, spotCode)
                } else {
                    // アイテムが1件の場合のみ設定
                    val items = info?.items
                    // Zero or several items, for example two matches for one code, are stored as
                    // null rather than picking one.
                    if (items != null && items.size == 1) {
                        data.setSpotData(items[0], spotCode)
                    } else {
                        data.setSpotData(null, spotCode)
                    }
                }
                listener?.onUpdate()
                request = null
            }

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
