/*
 * Works out the map region and camera options for a shared log, and fetches one day's truck log as
 * a zipped byte response. The coordinate result comes only from the detail data's center and span
 * plus screen dimensions. The request path keeps the most recently started request in a field so
 * cancel() can stop it. Success hands each unzipped entry to the caller as text. Cancel, contents
 * errors and HTTP errors all call the same callback with an empty string, so callers must read ""
 * as "no log".
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.helper

import android.content.Context
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.ArchiveUtils
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.contents.url.builder.TruckLogTransitDataDailyByUserIdUrlBuilder
import com.sysazo.contents.url.builder.TruckLogTransitDataDailyUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest

class ShareLogTruckLogHelper {

    /**
     * Holds the latest request from requestTruckLog; onComplete clears it only while it still
     * points at that same request.
     */
    private var dailyLRequest: ByteArrayRequest? = null

    /**
     * ログ詳細データから共有ログ表示における地図の表示範囲とカメラオプションを計算する
     *
     * @param context コンテキスト
     * @param data ログ詳細データ
     */
    fun calcLogCoordinateRegion(context: Context?, data: TruckLogDetailData?): Pair<NTCoordinateRegion?, RegionOption?> {
        // A null context or null resources gives a pair of nulls, the same result as missing or
        // all-zero data.
        context ?: return Pair(null,null)
        val r = context.resources ?: return Pair(null,null)

        if (data != null &&
            // 全て0の空データは対象外とする
            (data.centerLat != 0.0 ||
                    data.centerLon != 0.0 ||
                    data.spanLat != 0.0 ||
                    data.spanLon != 0.0)
        ) {

            // Top padding is the toolbar height and bottom padding is the bottom sheet's default
            // height, so the region fits the band of map left visible between them.
            val paddingTop = ToolbarHelper.getToolbarHeight(context)
            val paddingBottom = r.getDimensionPixelSize(R.dimen.truck_log_share_detail_bottom_sheet_default_height)
            val padding = MapPadding(0f, paddingTop.toFloat(), 0f, paddingBottom.toFloat())

            val margin = r.getDimension(R.dimen.truck_log_map_padding)
            val marginTop = r.getDimension(R.dimen.truck_log_map_padding_top)

            // The left, right and bottom margins share one dimension and the top margin has its
            // own, so markers near the edges are kept inside the padded band.
            val screenMargin = MapPadding(margin, marginTop, margin, margin)

            val region = NTCoordinateRegion(data.centerLat, data.centerLon, data.spanLat, data.spanLon)

            // Tilt and direction are both fixed at 0, so the camera is flat with zero rotation
            // whatever the map showed before.
            val mapCameraOptions = RegionOption.builder()
                .padding(padding)
                .markerPadding(screenMargin)
                .tilt(0f)
                .direction(0f)
                .build()

            return Pair(region, mapCameraOptions)
        }
        return Pair(null,null)
    }

    fun cancel() {
        dailyLRequest?.cancel()
    }

    /**
     * An empty userId selects the daily URL builder (with its flag set to false); any other value
     * selects the builder keyed by that userId.
     */
    fun requestTruckLog(context: Context, userId: String, date: String, onComplete: (String) -> Unit) {
        // まずはログを取得する
        val request = ByteArrayRequest.createByteGetInstance(
            context, when(userId.isEmpty()) {
                true -> TruckLogTransitDataDailyUrlBuilder(context, date, false)
                false -> TruckLogTransitDataDailyByUserIdUrlBuilder(context, userId, date)
            }.buildUrl()
        )
        // A second call replaces the reference here, so cancel() afterwards reaches only the newer
        // request.
        dailyLRequest = request
        dailyLRequest?.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
            override fun onStartRequest() {
                ShareLogUtils.printForDebug("トラックログ取得通信開始：userId = $userId, date = $date")
            }

            override fun onComplete(result: ByteArray?) {
                // Cleared first so that a later cancel() does nothing to a finished request. A newer
                // request started meanwhile stays in the field, so cancel() still stops it.
                if (dailyLRequest === request) dailyLRequest = null
                ShareLogUtils.printForDebug("トラックログ取得通信完了：result = $result")
                // Each unzipped entry's bytes are decoded with the platform default charset, and
                // onComplete receives the text; the block returns false for each entry.
                ArchiveUtils.forEachFile(result) { _, unzipped ->
                    ShareLogUtils.printForDebug("unzip完了")
                    onComplete.invoke(String(unzipped))
                    false
                }
            }

            override fun onCancel() {
                ShareLogUtils.printForDebug("トラックログ取得通信キャンセル")
                // Cancellation reports an empty string, so callers cannot tell it apart from a
                // failure.
                onComplete.invoke("")
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                ShareLogUtils.printForDebug("トラックログ取得通信失敗：コンテンツエラー, errorValue = $value")
                onComplete.invoke("")
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                ShareLogUtils.printForDebug("トラックログ取得通信失敗：通信エラー, errorStatus = $status")
                onComplete.invoke("")
            }
        })
        dailyLRequest?.start(context)
    }
}
