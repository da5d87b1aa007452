/*
 * Runs a spot search along a route by posting form data to the SPOT_LIST_LINE URL and parsing the
 * reply as LineSpotInfo. execSearch stores the tag and category, builds the form body on a
 * background loader, then sets the post data and listener and starts the request. The completed
 * result is kept in lineSpotInfo, which total, data, spotsCount and spotInfo read. mergedSpotInfo
 * caches the merged view until a new result arrives or clearData runs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.routeside

import android.content.Context
import android.text.TextUtils
import androidx.loader.content.AsyncTaskLoader
import com.sysazo.contents.data.gson.spot.LineSpotInfo
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import logging.AppLog

class RouteSideSpotSearcher constructor(context: Context) : GsonRequest<LineSpotInfo>(context,
    1, ContentsUrl.SPOT_LIST_LINE.getUrl(context), LineSpotInfo::class.java) {
    companion object {
        private const val IS_TEST = false
        private const val LIMIT_PARAMETER_VALUE = 20
    }
    /**
     * The tag and category are written by execSearch before the body is built and read later by
     * createBody.
     */
    private var searchTag: String? = null

    private var searchCategory: String? = null

    private var coordinateFactors: List<RouteSideSpotSearchCoordinateFactor>? = null

    /**
     * Holds the raw reply from the last completed request. It is null before any completion and
     * after clearData.
     */
    private var lineSpotInfo: LineSpotInfo? = null

    /**
     * Caches the output of spotInfo. While it is set, spotInfo and spotsCount answer from it
     * rather than from lineSpotInfo.
     */
    private var mergedSpotInfo: SpotInfo? = null

    interface RouteSideSpotSearchListener {
        fun onSearchFailure()

        fun onSearchContentsError(errorValue: ContentsErrorValue?)

        fun onSearchStart()

        fun onSearchCancel()

        fun onSearchFinish(spotInfo: SpotInfo?)
    }

    /**
     * Cancels only while a request is in flight; otherwise it does nothing.
     */
    fun cancelSearch() {
        if (isSearching) {
            cancel()
        }
    }

    /**
     * Drops both the raw reply and the cached merge, so total and spotsCount return 0 and spotInfo
     * returns null until the next completion.
     */
    fun clearData() {
        lineSpotInfo = null
        mergedSpotInfo = null
    }

    /**
     * spotSide, add, limit (always 20) and offset (always 0) are fixed. Tag and category are added
     * only when they are non-null and non-empty.
     */
    private fun createBody(coordinateFactors: List<RouteSideSpotSearchCoordinateFactor>): HashMap<String, String> {
        AppLog.log("createBody()")
        val formData = HashMap<String, String>()
        formData["coords"] = createParameterStringCoords(coordinateFactors)
        formData["spotSide"] = "left"

        val tag = searchTag
        if (tag != null && !TextUtils.isEmpty(tag)) {
            formData["tag"] = tag
            AppLog.log("tag=$tag")
        }
        val category = searchCategory
        if (category != null && !TextUtils.isEmpty(category)) {
            formData["category"] = category
            AppLog.log("category=$category")
        }
        formData["add"] = "realtime_status.detail.ticket_sales.opening_hours.partnership"
        formData["limit"] = String.format("%d", LIMIT_PARAMETER_VALUE)
        formData["offset"] = "0"

        return formData
    }

    /**
     * Builds a JSON-like array with one object per factor, keyed by the road type name and holding
     * its points. For example, one factor whose road type is named X, with points (1,2) and (3,4),
     * gives [{"X":[[1,2],[3,4]]}].
     */
    private fun createParameterStringCoords(coordinateFactors: List<RouteSideSpotSearchCoordinateFactor>): String {
        var coordValue = ""
        for (i in coordinateFactors.indices) {
            val factor = coordinateFactors[i]
            var coordsValue = ""
            for (j in factor.coords.indices) {
                val geoLocation = factor.coords[j]
                coordsValue += "[" + geoLocation.lat + "," + geoLocation.lon + "]"
                if (j < factor.coords.size - 1) coordsValue += ","
            }
            coordValue += "{\"" + factor.roadType.name + "\":[" + coordsValue + "]}"
            if (i < coordinateFactors.size - 1) coordValue += ","
        }
        return "[$coordValue]"
    }

    /**
     * Returns false without starting anything, and without storing the tag or category, when the
     * factor list is null or empty. Returns true as soon as the loader is forced, before the
     * request itself runs.
     */
    fun execSearch(searchTag: String?, searchCategory: String?, coordinateFactors: List<RouteSideSpotSearchCoordinateFactor>?, response: RouteSideSpotSearchListener?): Boolean {
        if (coordinateFactors == null || coordinateFactors.isEmpty()) {
            return false
        }

        this.searchTag = searchTag
        this.searchCategory = searchCategory
        // The form body is built inside loadInBackground, and the request is started only in
        // deliverResult. Post data and the listener must be set before start is called.
        object : AsyncTaskLoader<HashMap<String, String>>(context) {
            override fun loadInBackground(): HashMap<String, String> = createBody(coordinateFactors)
            override fun deliverResult(body: HashMap<String, String>?) {
                if (body == null) {
                    return
                }
                setPostData(body)
                setRequestListener(object : GsonRequest.GsonListener<LineSpotInfo> {
                    override fun onStartRequest() {
                        response?.onSearchStart()
                    }

                    override fun onComplete(result: LineSpotInfo?) {
                        // The cached merge is cleared before the new result is stored, so the
                        // spotInfo passed to onSearchFinish is merged from this reply.
                        mergedSpotInfo = null
                        lineSpotInfo = result
                        response?.onSearchFinish(spotInfo)
                    }

                    override fun onContentsFail(error: ContentsErrorValue?) {
                        response?.onSearchContentsError(error)
                    }

                    override fun onHttpFail(errorValue: HttpErrorStatus?) {
                        response?.onSearchFailure()
                    }

                    override fun onCancel() {
                        response?.onSearchCancel()
                    }
                })
                start(context)
            }
        }.forceLoad()
        return true
    }

    val isSearching: Boolean
        get() = isRequesting

    /**
     * Reads count.total from the first result entry only. It is 0 when there is no reply, the
     * result is empty, or the count is null.
     */
    val total: Int
        get() {
            lineSpotInfo?.result?.apply {
                if(this.isNotEmpty()) {
                    first().count?.let { return it.total }
                }
            }
            return 0
        }

    /**
     * The bound check uses spotsCount across all entries, but items are taken from the first
     * result entry only. It returns null when the index is past that entry's items.
     */
    fun data(index: Int): Spot? {
        if (index < spotsCount && lineSpotInfo != null && lineSpotInfo!!.result != null) {
            lineSpotInfo!!.result.firstOrNull()?.items?.let { return it.getOrNull(index) }
        }
        return null
    }

    /**
     * Merges all result entries into the first one by calling add on it with each later entry,
     * then caches the merge. It returns null when spotsCount is 0.
     */
    val spotInfo: SpotInfo?
        get() {
            mergedSpotInfo?.let { return it }
            if (spotsCount <= 0) {
                return null
            }
            val result = this.lineSpotInfo?.result ?: ArrayList<SpotInfo>()
            var spotInfo: SpotInfo? = null
            for (info in result) {
                if (spotInfo == null) {
                    spotInfo = info
                } else {
                    spotInfo.add(info)
                }
            }
            mergedSpotInfo = spotInfo
            return spotInfo
        }

    /**
     * Counts item sizes across every result entry, skipping null items. Once a merge is cached, it
     * returns that merge's item count instead.
     */
    val spotsCount: Int
        get() {
            mergedSpotInfo?.let { return it.items?.size ?: 0 }
            var total = 0
            lineSpotInfo?.result?.apply {
                if(this.isNotEmpty()) {
                    forEach {
                        it.items?.apply {
                            if(this.isNotEmpty()) total += size
                        }
                    }
                }
            }
            return total
        }
}
