/*
 * Works out and caches, for each route via point, a list of arrival coordinates near that point,
 * keyed by the point's latitude and longitude. update runs three network phases in a chain: one
 * spot lookup, then node lookups one ID at a time, then address searches one point at a time. Each
 * phase starts from the previous phase's callback and first filters the via points against the
 * cache again, so a point settled earlier is skipped later. An empty coordinate list is stored as
 * a settled answer meaning no arrival point applies. The public query methods read that cache and
 * compare coordinates against the configured shift distance.
 */
package com.sysazo.contents.action.arrivalpoint

import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.contents.data.gson.other.ConvertCode
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.NodeInfo
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.url.builder.AddressListUrlBuilder
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder
import com.sysazo.contents.url.builder.TransportUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils

/**
 * Only getInstanceOrCreate in the companion constructs this class, so every caller shares one
 * cache, one set of request slots and one set of working collections.
 */
class ArrivalPointCacheManager private constructor() {

    /**
     * There is one request slot per phase, and cancelRequests checks each of them. A phase
     * overwrites its slot whenever it starts a request, including at each step of the recursive
     * node and address loaders.
     */
    private var spotRequest: GsonRequest<SpotInfo>? = null
    private var nodeRequest: GsonRequest<NodeInfo>? = null
    private var addressRequest: GsonRequest<AddressInfo>? = null
    /**
     * Keyed by ConvertCode.createKey of a via point's latitude and longitude, holding at most 100
     * entries before least recently used ones are evicted. An empty coordinate list is a stored
     * answer, not a miss: getCacheData returns it as non-null, so filterUncachedPoints skips that
     * point.
     */
    private val cache = LruCache<String, ExactCacheData>(100)
    /**
     * Collects node results across the recursive loadNodes calls. Only a non-recursive call clears
     * it, and the callback is handed this same list object.
     */
    private val nodes = ArrayList<Node>()
    /**
     * Filled by searchAddresses and keyed by createKey of each searched point. The callback
     * receives this map itself, so the next top-level searchAddresses call clears what an earlier
     * callback was given.
     */
    private val addressResults = HashMap<String, AddressResult>()

    /**
     * キャッシュ用クラス
     */
    private data class ExactCacheData(val coordinates: ArrayList<ConvertCode.Coordinate>, val isFromAddress: Boolean)

    /**
     * One address search outcome per point. address is null when the search gave up, and
     * searchFactor is the point whose codes and position update's third phase checks again.
     */
    data class AddressResult(val address: Address?, val searchFactor: IRoutePoint)

    /**
     * コールバックリスナー
     */
    interface CacheListener {
        fun onStart()
        // count is the number of cache entries written across update's three phases. Express road
        // points are cached empty without being counted.
        fun onComplete(count: Int)
        fun onCancel()
        // Called when any phase ends in a content or HTTP failure. The chain stops there, and
        // entries written by earlier phases stay in the cache.
        fun onError()
    }

    /**
     * スポット検索用リスナー
     */
    private inner class SpotSearchListener(private val callback: (ResponseStatus, ArrayList<Spot>?) -> Unit, private val manager: ArrivalPointCacheManager) : GsonRequest.GsonListener<SpotInfo> {
        override fun onStartRequest() {}

        /**
         * An empty item list is also reported as Success. update then finds no spot for the
         * requested codes and leaves those points for the later phases.
         */
        override fun onComplete(result: SpotInfo) {
            if (result.items.size > 0) {
                callback(ResponseStatus.Success, result.items)
            } else {
                callback(ResponseStatus.Success, result.items)
            }
        }

        override fun onCancel() {
            // The slot is cleared on cancel and on failure, but onComplete leaves it set.
            manager.spotRequest = null
            log("== リクエストキャンセル")
            callback(ResponseStatus.Cancel, null)
        }

        override fun onContentsFail(value: ContentsErrorValue?) {
            manager.spotRequest = null
            callback(ResponseStatus.Fail, null)
        }

        override fun onHttpFail(status: HttpErrorStatus?) {
            manager.spotRequest = null
            callback(ResponseStatus.Fail, null)
        }
    }

    /**
     * レスポンスのステータス
     */
    enum class ResponseStatus {
        Success,
        Cancel,
        Fail
    }

    /**
     * スポットコードからスポットリストを取得する
     * @param codes スポットコード
     * @param callback 取得結果を返すコールバック
     */
    private fun loadSpots(context: Context, codes: List<String>, callback: (ResponseStatus, ArrayList<Spot>?) -> Unit) {
        // With no codes no request is made. The callback runs synchronously with an empty list, so
        // update moves straight into the node phase within the same call.
        if (codes.isEmpty()) {
            log("== リクエスト不要ー結果のみ返却")
            callback(ResponseStatus.Success, ArrayList())
            return
        }

        val spotSearchUrlBuilder = SpotSearchUrlBuilder(context)
        spotSearchUrlBuilder.addCodes(codes)
        spotSearchUrlBuilder.setTruckPro(MemberUtils.isTruckPro(context))
        // A single spot request covers all codes, and the listener reports through callback
        // instead of returning a value.
        spotRequest = GsonRequest.createGetInstance(context, spotSearchUrlBuilder.buildUrl(), SpotInfo::class.java)
        spotRequest?.setRequestListener(SpotSearchListener(callback, this))
        spotRequest?.start(context)
    }

    /**
     * ノードリストを取得する.
     * 再帰呼び出しでノードIDを1件ずつ取得する.
     * @param nodeIds ノードID
     * @param callback 取得結果を返すコールバック
     */
    private fun loadNodes(context: Context, nodeIds: List<String>, isRecursive: Boolean = false, callback: (ResponseStatus, ArrayList<Node>?) -> Unit) {
        // Only the first call of a chain resets the shared list. The recursive calls made from
        // onComplete pass isRecursive true, so nodes already fetched are kept.
        if (!isRecursive) {
            nodes.clear()
        }

        // This is the base case, reached once every ID has been fetched. Example: IDs [a, b]
        // request a, then from its completion request b, then call again with an empty list, which
        // reports the accumulated nodes.
        if (nodeIds.isEmpty()) {
            if (nodes.size == 0) {
                log("** リクエスト不要ー結果のみ返却")
            }
            callback(ResponseStatus.Success, nodes)
            return
        }

        // The list is copied before its head is removed. This leaves the caller's list unchanged
        // and gives the listener the remainder for the next step.
        val ids = ArrayList(nodeIds)
        val id = ids.removeAt(0)

        nodeRequest = GsonRequest.createGetInstance(context, TransportUrlBuilder(context).setId(id).buildUrl(), NodeInfo::class.java)
        nodeRequest?.setRequestListener(object : GsonRequest.GsonListener<NodeInfo> {
            override fun onStartRequest() {}

            // Recursion happens from the completion callback. Requests therefore run strictly one
            // after another, and the next ID is requested only after this one succeeds.
            override fun onComplete(result: NodeInfo) {
                nodes.addAll(result.items)
                loadNodes(context, ids, true, callback)
            }

            // Cancel or failure ends the whole chain without recursing, and the nodes gathered so
            // far are not reported.
            override fun onCancel() {
                log("** リクエストキャンセル")
                callback(ResponseStatus.Cancel, null)
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                callback(ResponseStatus.Fail, null)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                callback(ResponseStatus.Fail, null)
            }
        })
        nodeRequest?.start(context)
    }

    /**
     * 到着地点を代表地点の方向へシフト距離分ずらした座標を計算する.
     */
    private fun calcShiftedCoordinate(center: ConvertCode.Coordinate, coord: ConvertCode.Coordinate): ConvertCode.Coordinate {
        // The shift distance is read from remote config on every call, in the units
        // NTLocationUtil.getDistance returns.
        val offsetDistance = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.ARRIVAL_POINT_LEFT_SIDE_SHIFT_DISTANCE).toDouble()
        val distance = NTLocationUtil.getDistance(center.lon, center.lat, coord.lon, coord.lat)
        // Moves the arrival point along the straight line toward the center so that it ends up
        // closer by the shift distance. Example: with a shift of 10 and a distance of 40, t is
        // 0.25, so lat and lon each move a quarter of the way toward the center, truncated to Int.
        // A point already within the shift distance is returned as an unchanged copy, so the
        // center is never overshot.
        if (distance > offsetDistance) {
            val t = offsetDistance / distance
            val lat = (coord.lat + (center.lat.toDouble() - coord.lat) * t).toInt()
            val lon = (coord.lon + (center.lon.toDouble() - coord.lon) * t).toInt()
            log("到着地点から代表地点まで距離（シフト前）:" + distance)
            log("到着地点シフト:(" + coord.lat + "," + coord.lon + ")->(" + lat + "," + lon + ")")
            log("到着地点から代表地点まで距離（シフト後）:" + NTLocationUtil.getDistance(lon, lat, center.lon, center.lat))
            return ConvertCode.Coordinate(lat, lon)
        } else {
            return ConvertCode.Coordinate(coord.lat, coord.lon)
        }
    }

    /**
     * キャッシュからデータを取得
     */
    private fun getCacheData(key: String?): ExactCacheData? {
        // Returns null only when no entry exists. An entry holding an empty coordinate list is
        // still returned.
        return cache.get(key)
    }

    /**
     * 未キャッシュの中継地点リストを生成する.
     * @param viaPoints 中継地点リスト
     * @return 未キャッシュの中継地点リスト
     */
    private fun filterUncachedPoints(viaPoints: List<MasterViaPoint>): List<MasterViaPoint> {
        val result = ArrayList<MasterViaPoint>()
        for (point in viaPoints) {
            // Points whose latitude or longitude is zero or below are dropped here, so update
            // never requests or caches them.
            if (point.point.latitude > 0 && point.point.longitude > 0) {
                val key = ConvertCode.createKey(point.point.latitude, point.point.longitude)
                if (getCacheData(key) == null) {
                    result.add(point)
                }
            }
        }
        return result
    }

    /**
     * 代表位置からシフト距離内に収まっているか
     * @param centerLat 代表の緯度
     * @param centerLon 代表の経度
     * @param targetLat 対象の緯度
     * @param targetLon 対象の経度
     * @return オフセットに収まっている場合はtrue,収まっていない場合はfalse
     */
    private fun isWithinShiftRange(centerLat: Int, centerLon: Int, targetLat: Int, targetLon: Int): Boolean {
        // The added 0.1 gives a small tolerance above the shift distance, and the comparison is
        // inclusive. Example: with a shift of 10, a distance of 10.05 is in range and 10.2 is not.
        val distance = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.ARRIVAL_POINT_LEFT_SIDE_SHIFT_DISTANCE).toDouble() + 0.1
        return NTLocationUtil.getDistance(centerLon, centerLat, targetLon, targetLat) <= distance
    }

    /**
     *@param key キー
     * @param coords 到着地点の位置座標
     * @param isFromAddress 住所検索から取得したデータ.
     */
    private fun putCache(key: String, coords: ArrayList<ConvertCode.Coordinate>, isFromAddress: Boolean = false) {
        // Overwrites any existing entry for the key. isFromAddress defaults to false, and only
        // update's address phase passes true.
        cache.put(key, ExactCacheData(coords, isFromAddress))
    }

    /**
     * 住所の代表点検索を繰り返し処理する.
     * @param factors 住所取得に使用する要素
     * @param spotList スポットリスト
     * @param nodes ノードリスト
     * @param coord 住所取得する際の場所
     * @param callback 取得結果を返すコールバック
     */
    private fun searchAddresses(context: Context, factors: List<MasterViaPoint>, spotList: ArrayList<Spot>?, nodes: ArrayList<Node>?, coord: ConvertCode.Coordinate?, isRecursive: Boolean = false,
                                callback: (ResponseStatus, Map<String, AddressResult>?) -> Unit) {
        // Top-level calls clear the shared result map. Recursive calls, including the forced
        // coordinate retry, keep adding to it.
        if (!isRecursive) {
            addressResults.clear()
        }

        // This is the base case, reached once every point has been handled. The callback receives
        // the live result map.
        if (factors.isEmpty()) {
            if (addressResults.size == 0) {
                log("## リクエスト不要ー結果のみ返却")
            }
            callback(ResponseStatus.Success, addressResults)
            return
        }

        // Copy and take the head, as in loadNodes. factorList is the remainder the listener keeps,
        // and the same factor may be pushed back onto it for a retry.
        val factorList = ArrayList(factors)
        val factor = factorList.removeAt(0)
        val point = factor.point
        // requestCode decides how the response is judged. When it is non-null (the point's address
        // code, or a matching spot's), only a single strict hit is accepted. When it is null, the
        // first hit is taken as it is.
        var requestCode: String? = point.addressCode
        val requestUrl: String
        // The largest allowed distance between the point and the found address's representative
        // coordinate, truncated to Int.
        val judgeRange = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.ARRIVAL_POINT_POI_ADDRESS_SEARCH_MATCH_JUDGMENT_RANGE).toInt()

        // The URL is chosen in this order: forced coordinate, then spot code, then node ID, then
        // address code. A spot or node that the earlier phases did not load leaves the URL empty.
        if (coord != null) {
            val addressSearchUrlBuilder = AddressSearchUrlBuilder(context)
            log("## 検索地点(強制):" + coord.lat + "," + coord.lon)
            addressSearchUrlBuilder.setCoord(coord.lat, coord.lon)
            requestUrl = addressSearchUrlBuilder.buildUrl()
        } else if (!TextUtils.isEmpty(point.spotCode)) {
            // Only a loaded spot with a non-empty address code is used, and the search is by its
            // address name rather than by the code.
            val spot = spotList?.firstOrNull { it.code == point.spotCode && !TextUtils.isEmpty(it.addressCode) }
            if (spot != null) {
                if (TextUtils.isEmpty(requestCode)) {
                    requestCode = spot.addressCode
                }

                val addressListUrlBuilder = AddressListUrlBuilder(context)
                log("## 検索ワード:" + spot.addressName)
                addressListUrlBuilder.setWord(spot.addressName)
                requestUrl = addressListUrlBuilder.buildUrl()
            } else {
                requestUrl = ""
            }
        } else if (!TextUtils.isEmpty(point.nodeId)) {
            val node = nodes?.firstOrNull { it.id == point.nodeId }
            if (node != null) {
                val addressSearchUrlBuilder = AddressSearchUrlBuilder(context)
                log("## 検索地点:" + point.latitude + "," + point.longitude)
                // For node points the search uses the via point's own coordinates. The node is
                // only checked for presence in the loaded list.
                addressSearchUrlBuilder.setCoord(point.latitude, point.longitude)
                requestUrl = addressSearchUrlBuilder.buildUrl()
            } else
                requestUrl = ""
        } else if (!TextUtils.isEmpty(point.addressCode)) {
            val addressSearchUrlBuilder = AddressSearchUrlBuilder(context)
            log("## 検索コード:" + point.addressCode)
            addressSearchUrlBuilder.setCode(point.addressCode)
            requestUrl = addressSearchUrlBuilder.buildUrl()
        } else {
            requestUrl = ""
        }

        // Skipped points get no entry in addressResults at all. update's third phase therefore
        // writes nothing for them, and they stay uncached.
        if (TextUtils.isEmpty(requestUrl)) {
            searchAddresses(context, factorList, spotList, nodes, null, true, callback)
            return
        }

        addressRequest = GsonRequest.createGetInstance(context, requestUrl, AddressInfo::class.java)
        addressRequest?.setRequestListener(object : GsonRequest.GsonListener<AddressInfo> {
            override fun onStartRequest() {}

            // A null result adds nothing for this point and moves on to the next one.
            override fun onComplete(result: AddressInfo?) {
                if (result != null) {
                    log("## 住所ヒット件数:" + (result.items?.size ?: 0))
                    if (requestCode != null) {
                        result.items?.firstOrNull()?.apply {
                            log("## 見つかった住所（先頭のみ）:" + this.name)
                        }

                        // 1件のみヒットし到着地点を持つ住所だけを採用する
                        val address = if (result.items?.size == 1 && result.items[0].exactCoord?.isEmpty() == false) {
                            result.items[0]
                        } else {
                            null
                        }

                        // 検索地点の座標と代表座標の差分
                        var difference = Int.MAX_VALUE
                        // difference starts at Int.MAX_VALUE, so an address without a
                        // representative coordinate can never pass the judgeRange check.
                        if (address != null && address.coord != null) {
                            difference = NTLocationUtil.getDistance(point.longitude, point.latitude, address.coord.lon, address.coord.lat).toInt()
                            log("## 代表地点の差分 - " + difference + "m")
                        }

                        // The difference must be strictly below judgeRange. A difference equal to
                        // it falls into the retry branch.
                        if (address != null && difference < judgeRange) {
                            log("## マッチした住所 - " + result.items.indexOf(address) + ":" + address.name)
                            val key = ConvertCode.createKey(point.latitude, point.longitude)
                            addressResults[key] = AddressResult(address, point)
                        } else {
                            if ((result.items?.size ?: 0) > 1) {
                                log("## 住所名検索精度に問題があるため、")
                            } else if (result.items != null && !result.items.isEmpty()) {
                                if (address == null) {
                                    log("## 到着地点なしのため、")
                                } else if (difference >= judgeRange) {
                                    log("## 代表地点のズレが大きいため($difference>=$judgeRange)、")
                                } else {
                                    log("## 見つからなかったため、")
                                }
                            } else {
                                log("## 該当住所なしのため、")
                            }

                            // A failed match gets one retry by coordinates: the factor goes back
                            // to the head and is searched again with its own position as coord.
                            // Because the retry passes a coord, a second failure stores an
                            // AddressResult with a null address instead of retrying again.
                            if (coord == null) {
                                log("## 位置による強制検索")
                                factorList.add(0, factor)
                                // On the retry, requestCode is taken again from the point's own
                                // address code only. For a spot point without one it is null, so
                                // the first hit of the coordinate search is stored without the
                                // single-hit and distance checks.
                                searchAddresses(context, factorList, spotList, nodes, ConvertCode.Coordinate(point.latitude, point.longitude), true, callback)
                                return
                            } else {
                                log("## ここまでで諦める")
                                val key = ConvertCode.createKey(point.latitude, point.longitude)
                                addressResults[key] = AddressResult(null, point)
                            }
                        }
                    } else {
                        // With no requestCode the first hit, if there is one, is stored without
                        // the single-hit or distance checks. An empty hit list stores nothing for
                        // the point.
                        val previous = result.items?.firstOrNull()?.let {
                            val key = ConvertCode.createKey(point.latitude, point.longitude)
                            addressResults.put(key, AddressResult(it, point))
                        }
                        if (previous == null) {
                            log("## 住所がnull")
                        }
                    }
                } else {
                    log("## 住所がnull")
                }

                // Continues with the remainder. Every successful response reaches this line unless
                // a retry has already returned.
                searchAddresses(context, factorList, spotList, nodes, null, true, callback)
            }

            // Cancel and failure end the chain, and the callback gets null instead of the partial
            // map.
            override fun onCancel() {
                log("## リクエストキャンセル")
                callback(ResponseStatus.Cancel, null)
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                callback(ResponseStatus.Fail, null)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                callback(ResponseStatus.Fail, null)
            }
        })
        addressRequest?.start(context)
    }

    /**
     * キャッシュ情報を更新する
     * @param viaPoints キャッシュ対象の中継地点リスト
     */
    fun update(context: Context, viaPoints: List<MasterViaPoint>?, listener: CacheListener?) {
        // A null list returns before cancelRequests, so requests from an earlier update keep
        // running. An empty list cancels them and returns without calling the listener.
        if (viaPoints == null) {
            return
        }

        log("----- キャッシュ処理開始(対象地点数:" + viaPoints.size + ")----->")
        for (point in viaPoints) {
            log("------------")
            log("-- 名称:" + point.point.name)
            log("-- スポットコード:" + point.point.spotCode)
            log("-- ノードID:" + point.point.nodeId)
            log("-- 住所コード:" + point.point.addressCode)
        }

        cancelRequests()
        if (viaPoints.isEmpty()) {
            log("<----- 無し -----")
            return
        }

        if (listener != null)
            listener.onStart()

        // Counts entries written across all three phases. The nested callbacks capture it, and
        // onComplete reports it.
        var cacheCount = 0

        // スポット到着地点リクエスト
        val spotPoints = ArrayList<MasterViaPoint>()
        // Phase one covers only uncached points with a spot code, so points cached by an earlier
        // update are not requested again.
        for (point in filterUncachedPoints(viaPoints)) {
            if (!TextUtils.isEmpty(point.point.spotCode)) {
                spotPoints.add(point)
            }
        }

        val spotCodes = ArrayList<String>(spotPoints.size)
        for (spotPoint in spotPoints) {
            spotCodes.add(spotPoint.point.spotCode)
        }
        log("===== ①スポットコードリクエスト(地点数:" + spotCodes.size + ") =====")

        // Each later phase starts inside the previous phase's callback. The phases therefore run
        // in order, and a failure or cancel in one stops the rest.
        loadSpots(context, spotCodes) { status, spots ->
            log("== 結果:" + status)
            if (status == ResponseStatus.Fail) {
                listener?.onError()
                log("<----- キャッシュ処理エラー終了① -----")
                return@loadSpots
            }
            if (status == ResponseStatus.Cancel) {
                log("<----- キャンセル終了① -----")
                listener?.onCancel()
                return@loadSpots
            }

            // The uncached list is computed again after the response instead of reusing
            // spotPoints, so entries written while the request was in flight are respected.
            val routePoints = filterUncachedPoints(viaPoints)
            val uncachedSpotPoints = ArrayList<MasterViaPoint>()
            for (point in routePoints) {
                if (!TextUtils.isEmpty(point.point.spotCode)) {
                    uncachedSpotPoints.add(point)
                }
            }
            for (point in uncachedSpotPoints) {
                log("== スポットループ(" + point.point.spotCode + ") ==")
                log("== " + point.point.name)

                // A spot missing from the response, or one without exact coordinates, leaves the
                // point uncached so the address phase can handle it.
                val spot = if (spots != null) spots.firstOrNull { it.code == point.point.spotCode } else null
                if (spot != null) {
                    if (spot.exactCoord != null) {
                        log("== スポット到着地点有り")
                        val key = ConvertCode.createKey(point.point.latitude, point.point.longitude)
                        log("== 位置比較:" + point.point.latitude + "=" + spot.coord.lat + "," + point.point.longitude + "=" + spot.coord.lon)
                        // If the point matches the spot's representative position, the car arrival
                        // coordinates are shifted toward that position and cached. Otherwise the
                        // via point no longer matches the spot's position, and an empty entry
                        // records that no arrival point applies.
                        if (isSameLocation(point.point.latitude, point.point.longitude, spot.coord.lat, spot.coord.lon)) {
                            // 位置が代表地点と一致する場合はスポットの到着地点を使う
                            log("== 位置は代表地点")
                            val coords = ArrayList<ConvertCode.Coordinate>()
                            if (spot.exactCoord.car != null) {
                                for (coord in spot.exactCoord.car!!) {
                                    if (coord.coord != null) {
                                        log("== --->到着地点(" + coord.coord!!.lat + "," + coord.coord!!.lon + ")")
                                        coords.add(calcShiftedCoordinate(ConvertCode.Coordinate(spot.coord.lat, spot.coord.lon), ConvertCode.Coordinate(coord.coord!!.lat, coord.coord!!.lon)))
                                    }
                                }
                            }

                            // An entry is written only when at least one car arrival coordinate
                            // exists. Unlike the moved-point case, an empty list is not cached
                            // here.
                            if (coords.isNotEmpty()) {
                                log("== スポット到着地点キャッシュに追加(" + coords.size + "箇所)")
                                putCache(key, coords)
                                ++cacheCount
                            } else {
                                // スポットに到着地点が無い場合は住所到着地点で取得する
                                log("== スポット到着地点空のため何もしない->住所到着地点へ流す")
                            }
                        } else {
                            log("== 位置が修正されている")
                            log("== キャッシュへ空を保存")
                            putCache(key, ArrayList())
                            ++cacheCount
                        }
                    } else {
                        // スポット到着地点がnullの場合、住所を使って代表地点を取得する
                        log("== スポット到着地点無し->住所到着地点へ流す")
                    }
                }
            }

            // ノードリクエスト
            val nodePoints = ArrayList<MasterViaPoint>()
            // Phase two takes uncached points with a node ID but no spot code. Spot points that
            // fell through phase one therefore never reach the node request.
            for (point in filterUncachedPoints(viaPoints)) {
                if (TextUtils.isEmpty(point.point.spotCode) && !TextUtils.isEmpty(point.point.nodeId)) {
                    nodePoints.add(point)
                }
            }
            val nodeCodes = ArrayList<String>(nodePoints.size)
            for (nodePoint in nodePoints) {
                nodeCodes.add(nodePoint.point.nodeId)
            }
            log("***** ②ノードIDリクエスト(地点数:" + nodeCodes.size + ") *****")

            loadNodes(context, nodeCodes, false) { nodeStatus, nodeList ->
                log("** 結果:" + nodeStatus)
                if (nodeStatus == ResponseStatus.Fail) {
                    listener?.onError()
                    log("<----- キャッシュ処理エラー終了② -----")
                    return@loadNodes
                }
                if (nodeStatus == ResponseStatus.Cancel) {
                    log("<----- キャンセル終了② -----")
                    listener?.onCancel()
                    return@loadNodes
                }

                val routePoints = filterUncachedPoints(viaPoints)
                val uncachedNodePoints = ArrayList<MasterViaPoint>()
                for (point in routePoints) {
                    if (TextUtils.isEmpty(point.point.spotCode) && !TextUtils.isEmpty(point.point.nodeId)) {
                        uncachedNodePoints.add(point)
                    }
                }
                for (point in uncachedNodePoints) {
                    log("** ノードIDループ(" + point.point.nodeId + ") **")
                    log(point.point.name)

                    // Only a node whose position differs from the via point writes an entry, and
                    // that entry is empty. A matching node leaves the point for the address phase.
                    val node = if (nodeList != null) nodeList.firstOrNull { it.id == point.point.nodeId } else null
                    if (node != null) {
                        val key = ConvertCode.createKey(point.point.latitude, point.point.longitude)
                        log("** 位置比較:" + point.point.latitude + "=" + node.coord.lat + "," + point.point.longitude + "=" + node.coord.lon)
                        if (!isSameLocation(point.point.latitude, point.point.longitude, node.coord.lat, node.coord.lon)) {
                            log("** 位置が修正されている")
                            log("** 空を保存")
                            putCache(key, ArrayList())
                            ++cacheCount
                        }
                    }
                }

                // 住所更新リクエスト
                log("##### ③住所代表地点検索リクエスト #####")
                val addressSearches = ArrayList<MasterViaPoint>()
                // Phase three takes every uncached point with at least one of spot code, node ID
                // or address code. Points with none of these are never cached.
                for (point in filterUncachedPoints(viaPoints)) {
                    if (!(TextUtils.isEmpty(point.point.spotCode) && TextUtils.isEmpty(point.point.nodeId) && TextUtils.isEmpty(point.point.addressCode))) {
                        addressSearches.add(point)
                    }
                }

                val addressSearchPoints = ArrayList<MasterViaPoint>()
                for (masterViaPoint in addressSearches) {
                    // Express road points are cached empty here without adding to cacheCount, and
                    // they are left out of the address search.
                    if (masterViaPoint.point.roadCategory == NTCarRoadCategory.EXPRESS) {
                        // 有料道路上の地点は空で保存する
                        log("## 有料道路上の地点(" + masterViaPoint.point.name + ")")
                        val key = ConvertCode.createKey(masterViaPoint.point.latitude, masterViaPoint.point.longitude)
                        log("## キャッシュへ空を追加")
                        putCache(key, ArrayList())
                        continue
                    }
                    addressSearchPoints.add(masterViaPoint)
                }
                // The spots and nodes from the earlier phases are passed on, so searchAddresses
                // can find each point's spot address name or confirm its node.
                searchAddresses(context, addressSearchPoints, spots, nodeList, null, false) { addressStatus, addressMap ->
                    log("## 結果:" + addressStatus)
                    if (addressStatus == ResponseStatus.Fail) {
                        listener?.onError()
                        log("<----- キャッシュ処理エラー終了③ -----")
                        return@searchAddresses
                    }
                    if (addressStatus == ResponseStatus.Cancel) {
                        log("<----- キャンセル終了③ -----")
                        listener?.onCancel()
                        return@searchAddresses
                    }

                    if (addressMap != null) {
                        // Every map entry writes a cache entry and counts once, whether or not an
                        // address was found.
                        for ((key, value) in addressMap) {
                            if (value.address != null) {
                                val masterViaPoint = value.searchFactor
                                log("## 住所ループ(" + key + ") ##")
                                log("## " + (masterViaPoint.name ?: ""))
                                log("## SpotCode:" + (masterViaPoint.spotCode ?: ""))
                                log("## NodeId:" + (masterViaPoint.nodeId ?: ""))
                                log("## AddressCode:" + (masterViaPoint.addressCode ?: ""))

                                log("## ---住所情報---")
                                log("## 住所名(" + value.address.name + ")")
                                log("## 代表地点(" + value.address.coord.lat + "," + value.address.coord.lon + ")")
                                log("## Code(" + value.address.code + ")")

                                if (value.address.exactCoord != null) {
                                    for (coord in value.address.exactCoord) {
                                        log("## --->到着地点(" + coord.lat + "," + coord.lon + ")")
                                    }
                                }

                                // A spot or node point is accepted without a position check. A
                                // point with only an address code must match the address's
                                // representative coordinate.
                                if (!TextUtils.isEmpty(masterViaPoint.spotCode) || !TextUtils.isEmpty(masterViaPoint.nodeId) || isSameLocation(masterViaPoint.latitude, masterViaPoint.longitude, value.address.coord.lat, value.address.coord.lon)) {
                                    log("## キャッシュ対象へ")
                                    val coords = ArrayList<ConvertCode.Coordinate>()
                                    if (value.address.exactCoord != null) {
                                        for (coord in value.address.exactCoord) {
                                            // Arrival coordinates are shifted toward the via point
                                            // itself, whereas phase one shifts them toward the
                                            // spot's representative point.
                                            coords.add(calcShiftedCoordinate(ConvertCode.Coordinate(masterViaPoint.latitude, masterViaPoint.longitude), ConvertCode.Coordinate(coord.lat, coord.lon)))
                                        }
                                    }

                                    if (coords.isEmpty()) {
                                        log("## 到着地点無し・・")
                                    } else {
                                        log("## 住所到着地点キャッシュに追加(" + coords.size + "箇所)")
                                    }
                                    // Stored with isFromAddress true even when coords is empty.
                                    // isFromAddress can therefore return true for an entry that
                                    // hasCachedCoordinates reports as having none.
                                    putCache(key, coords, true)
                                } else {
                                    log("## キャッシュへ空を追加")
                                    putCache(key, ArrayList())
                                }
                            } else {
                                log("## キャッシュへ空を追加")
                                putCache(key, ArrayList())
                            }
                            ++cacheCount
                        }
                    }

                    // Reached only when all three phases succeed.
                    listener?.onComplete(cacheCount)
                    log("<----- キャッシュ処理終了(キャッシュ数:$cacheCount) -----")
                }
            }
        }
    }

    /**
     * キャッシュのリクエストをキャンセルする
     */
    fun cancelRequests() {
        log("リクエストキャンセル")

        // Each slot is checked on its own, because a chain may stop during any phase and slots
        // from finished phases may still hold requests.
        if (spotRequest != null && spotRequest!!.isRequesting) {
            spotRequest!!.cancel()
        }

        if (nodeRequest != null && nodeRequest!!.isRequesting) {
            nodeRequest!!.cancel()
        }

        if (addressRequest != null && addressRequest!!.isRequesting) {
            addressRequest!!.cancel()
        }
    }

    /**
     * nearLatとnearLonの近傍に到着地点を持つキャッシュを調べる
     *
     * @param nearLat 調べる緯度
     * @param nearLon 調べる経度
     * @return 該当したキャッシュのキー座標.見つからない場合はnull
     */
    fun findCachedCoordinate(nearLat: Int, nearLon: Int): ConvertCode.Coordinate? {
        // Loops over a copy of the cache, so puts from a running update do not affect the loop.
        // The first entry with any arrival coordinate within range of the given point wins.
        val snapshot = cache.snapshot()
        for ((key, cacheData) in snapshot) {
            for (coord in cacheData.coordinates) {
                if (isWithinShiftRange(coord.lat, coord.lon, nearLat, nearLon)) {
                    try {
                        if (key != null && key.isNotEmpty()) {
                            // The key is expected to be two comma-separated integers, latitude
                            // first. A parse failure returns null at once, and the remaining
                            // entries are not searched.
                            val pair = key.split(",").toTypedArray()
                            val result = ConvertCode.Coordinate()
                            result.lat = Integer.parseInt(pair[0])
                            result.lon = Integer.parseInt(pair[1])
                            return result
                        }
                    } catch (e: NumberFormatException) {
                        return null
                    }
                }
            }
        }
        return null
    }

    /**
     * キャッシュされている座標を取得する
     *
     * @param lat 取得する座標ＬＡＴ
     * @param lon 取得する座標ＬＯＮ
     * @return キャッシュされたコードから算出された座標. nullの場合はキャッシュされていない
     */
    fun getCachedCoordinates(lat: Int, lon: Int): ArrayList<ConvertCode.Coordinate>? {
        // The returned list is the one held in the cache, so changing it changes the cached entry.
        // A non-null empty list means the point was settled with no arrival point.
        val key = ConvertCode.createKey(lat, lon)
        val cacheData = getCacheData(key)
        return cacheData?.coordinates
    }

    /**
     * 住所検索結果ヒットによるキャッシュならtrue.そうでなければfalse.
     *
     * @param lat 比較する座標ＬＡＴ
     * @param lon 比較する座標ＬＯＮ
     * @return 住所検索結果ヒットによるキャッシュならtrue.そうでなければfalse.
     */
    fun isFromAddress(lat: Int, lon: Int): Boolean {
        val key = ConvertCode.createKey(lat, lon)
        val cacheData = getCacheData(key)
        // A missing entry reads as false.
        return if (cacheData != null) cacheData.isFromAddress else false
    }

    /**
     * 比較元座標のキャッシュに比較する座標の近傍の座標があれば、true
     *
     * @param latSrc    比較元座標ＬＡＴ
     * @param lonSrc    比較元座標ＬＯＮ
     * @param latBase   比較する座標ＬＡＴ
     * @param lonBase   比較する座標ＬＯＮ
     * @return キャッシュがあればtrue
     */
    fun hasCachedCoordinateNear(latSrc: Int, lonSrc: Int, latBase: Int, lonBase: Int): Boolean {
        // Compares the source point's cached arrival coordinates with the base point using the
        // shift range tolerance. A missing or empty entry gives false.
        val coordinates = getCachedCoordinates(latSrc, lonSrc)
        if (coordinates != null && coordinates.isNotEmpty()) {
            for (coordinate in coordinates) {
                if (isWithinShiftRange(coordinate.lat, coordinate.lon, latBase, lonBase)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * キャッシュがあれば、true
     *
     * @param lat 確認する座標ＬＡＴ
     * @param lon 確認する座標ＬＯＮ
     * @return キャッシュがあれば、true
     */
    fun hasCachedCoordinates(lat: Int, lon: Int): Boolean {
        // The lookup goes through the shared instance, which is this same cache because only
        // getInstanceOrCreate constructs the class. An empty entry, which marks a point settled
        // without arrival coordinates, returns false just as a missing one does.
        val manager = getInstanceOrCreate()
        return if (manager != null) {
            val coordinates = manager.getCachedCoordinates(lat, lon)
            if (coordinates != null) {
                !coordinates.isEmpty()
            } else false
        } else false
    }

    companion object {
        /**
         * Set by the first getInstanceOrCreate call and never reset anywhere in this class.
         */
        private var instance: ArrivalPointCacheManager? = null

        /**
         * The same-location test shared by all three phases of update.
         */
        private fun isSameLocation(lat1: Int, lon1: Int, lat2: Int, lon2: Int): Boolean {
            return SpotSearchUtils.isSameLocation(lat1, lon1, lat2, lon2)
        }

        @JvmStatic
        fun getInstanceOrCreate(): ArrivalPointCacheManager? {
            if (instance == null) {
                instance = ArrivalPointCacheManager()
            }

            return instance
        }

        /**
         * The body is empty, so no log call in the class produces output, though each call still
         * builds its message string.
         */
        @JvmStatic
        fun log(message: String) {
            // 出力は行わない
        }
    }
}
