/*
 * Builds map access objects for the map component in four variants: a hybrid-storage builder that
 * also receives a local storage path, or an online builder that receives none, each set up either
 * with only palette, base map and annotation content or with the full set of layers. Every factory
 * follows the same path: it takes the app files directory as cache directory, computes a cache
 * size, creates a header callback and a query callback, passes them to the builder, registers
 * content URLs resolved by ContentsUrl for the given context, and returns build(). The two private
 * callbacks are shared by all four factories, and their bodies run only when the map access
 * invokes them.
 */
package com.sysazo.map.util

import android.content.Context
import android.net.Uri
import cache.CacheSizeUtils
import callback.QueryCallback
import app.search.SearchCallback
import com.sysazo.components.map3.options.access.NTHybridStorageDomesticMapAccess
import com.sysazo.components.map3.options.access.NTMapAccess
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener
import com.sysazo.components.map3.options.access.NTOnlineDomesticMapAccess
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.infra.offline.LocalStorageFiles
import com.sysazo.net.RequestHeader
import java.util.HashMap

/**
 * マップアクセス生成クラス.
 *
 */
object MapAccessFactory {

    /** クエリキー:製品 */
    private const val QUERY_KEY_PRODUCT: String = "product"

    /** クエリキー:エディション */
    private const val QUERY_KEY_EDITION: String = "edition"

    /** クエリパラメータ:製品 */
    private const val QUERY_PARAM_PRODUCT: String = "truck_2nd"

    /** クエリパラメータ:エディション */
    private const val QUERY_PARAM_EDITION: String = "e3"

    /**
     * ハイブリッドストレージ形式のマップアクセスインスタンス生成
     *
     * @param context コンテキスト
     * @param storagePath ストレージパス
     * @return ハイブリッドストレージ形式のマップアクセスインスタンス
     */
    @JvmStatic
    fun createHybridIntersectionMapAccess(context: Context, storagePath: String?): NTMapAccess {
        // Path string of the app's internal files directory, passed to cacheDirectory() below.
        val proxy: String = context.filesDir.toString()
        // Every factory calls CacheSizeUtils with the same arguments, so changing them here alone
        // would give this variant a different cache size from the others.
        val cacheSize: Int = CacheSizeUtils.calcCacheSize(40, 0)
        // A fresh header callback and query callback are created on each call, so every returned
        // map access holds its own instances.
        val headerListener: SearchCallback = createWebHeaderListener(context)
        val queryListener: QueryCallback = createWebQueryListener()
        val builder: NTHybridStorageDomesticMapAccess.Builder = NTHybridStorageDomesticMapAccess.builder(
            context, queryListener, headerListener
        )
        // The nullable storagePath is passed on unchanged; how null is handled is up to the
        // builder.
        builder.storagePath(storagePath)
        builder.cacheDirectory(proxy)
        builder.cacheSize(cacheSize)
        // Uri.decode turns percent escapes back into characters, for example "a%2Fb" becomes
        // "a/b", so the builder receives decoded URLs.
        val mapMetaUrl: String = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context))
        val mapUrl: String = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context))
        val paletteUrl: String = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context))
        val annotationMetaUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_META_PATH.getUrl(context))
        val annotationUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_PATH.getUrl(context))
        builder.palette(paletteUrl)
        // The meta URL comes first and the data URL second; annotation() below takes the same
        // order, and swapping the arguments would register the wrong URLs.
        builder.map(mapMetaUrl, mapUrl)
        builder.annotation(annotationMetaUrl, annotationUrl)
        // build() is called only after every setter, so the returned instance is created with the
        // full configuration.
        return builder.build()
    }

    /**
     * ハイブリッドストレージ形式のマップアクセスインスタンス生成
     *
     * @param context コンテキスト
     * @param localStorageFiles ローカルストレージの地図ファイル情報
     * @param listener アクセスレスポンス用のリスナー
     * @return ハイブリッドストレージ形式のマップアクセスインスタンス
     */
    @JvmStatic
    @JvmOverloads
    fun createHybridMapAccess(context: Context, localStorageFiles: LocalStorageFiles, listener: NTOnAccessRequestListener? = null): NTMapAccess {
        val proxy: String = context.filesDir.toString()
        val cacheSize: Int = CacheSizeUtils.calcCacheSize(40, 0)
        val headerListener: SearchCallback = createWebHeaderListener(context)
        val queryListener: QueryCallback = createWebQueryListener()
        val builder: NTHybridStorageDomesticMapAccess.Builder = NTHybridStorageDomesticMapAccess.builder(
            context, queryListener, headerListener
        )
        // The map storage path comes from LocalStorageFiles; its roadRegulationPath is used
        // further down for road regulation.
        builder.storagePath(localStorageFiles.mapPath)
        // The listener is registered only when non-null; through @JvmOverloads, Java callers also
        // get a two-argument overload that passes null here.
        listener?.let {
            builder.accessRequestListener(it)
        }
        builder.cacheDirectory(proxy)
        builder.cacheSize(cacheSize)
        val mapMetaUrl: String = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context))
        val mapUrl: String = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context))
        val paletteUrl: String = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context))
        val annotationMetaUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_META_PATH.getUrl(context))
        val annotationUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_PATH.getUrl(context))
        builder.palette(paletteUrl)
        builder.map(mapMetaUrl, mapUrl)
        builder.annotation(annotationMetaUrl, annotationUrl)
        // From here on the full layer set is registered, in the same order and with the same URLs
        // as createOnlineMapAccess, apart from road regulation.
        val mapSpotUrl: String = Uri.decode(ContentsUrl.MAP_SPOT.getUrl(context))
        builder.mapSpot(mapSpotUrl)
        val trafficJamUrl: String = Uri.decode(ContentsUrl.TRAFFIC_JAM_PATH.getUrl(context))
        val trafficRegUrl: String = Uri.decode(ContentsUrl.TRAFFIC_REGULATION_PATH.getUrl(context))
        builder.trafficInfo(trafficJamUrl, trafficRegUrl)
        val rdRegUrl: String = Uri.decode(ContentsUrl.ROAD_REGULATION.getUrl(context))
        val rdRegMetaUrl: String = Uri.decode(ContentsUrl.ROAD_REGULATION_META.getUrl(context))
        // Arguments are the meta URL, then the data URL, then a local file path; the online
        // variant passes only the two URLs.
        builder.roadRegulation(rdRegMetaUrl, rdRegUrl, localStorageFiles.roadRegulationPath)
        val landmarkUrl: String = Uri.decode(ContentsUrl.LANDMARK_PATH.getUrl(context))
        val landmarkMetaUrl: String = Uri.decode(ContentsUrl.LANDMARK_PATH_META.getUrl(context))
        builder.landmark(landmarkMetaUrl, landmarkUrl)
        val rainfallUrl: String = Uri.decode(ContentsUrl.RAINFALL_PATH.getUrl(context))
        builder.rainfall(rainfallUrl)
        val snowoverUrl: String = Uri.decode(ContentsUrl.SNOW_PATH.getUrl(context))
        builder.snowcover(snowoverUrl)
        val typhoonUrl: String = Uri.decode(ContentsUrl.TYPHOON_PATH.getUrl(context))
        builder.typhoon(typhoonUrl)
        // meshCluster() receives the passable-route meta URL and the passable-route data URL.
        val meshClusterUrl: String = Uri.decode(ContentsUrl.PASSABLE_ROUTE_META_PATH.getUrl(context))
        val passableRouteUrl: String = Uri.decode(ContentsUrl.PASSABLE_ROUTE_PATH.getUrl(context))
        builder.meshCluster(meshClusterUrl, passableRouteUrl)
        // From here on the URLs are passed as getUrl returns them, without Uri.decode.
        val satelliteUrl: String = ContentsUrl.SATELLITE.getUrl(context)
        builder.satellite(satelliteUrl)
        val openedRoadMetaUrl: String = ContentsUrl.ROADSHAPE_OPENED_META_DATA.getUrl(context)
        val openedRoadUrl: String = ContentsUrl.ROADSHAPE_OPENED.getUrl(context)
        builder.openedRoad(openedRoadMetaUrl, openedRoadUrl)
        // Turn restriction URLs are read through getTurnRestrictionUrl instead of getUrl.
        val turnRestrictionMetaUrl: String = ContentsUrl.MAP_TURN_RESTRICTION_META_PATH.getTurnRestrictionUrl(context)
        val turnRestrictionUrl: String = ContentsUrl.MAP_TURN_RESTRICTION.getTurnRestrictionUrl(context)
        builder.turnRestriction(turnRestrictionMetaUrl, turnRestrictionUrl)
        val definedRegulationMetaUrl: String = ContentsUrl.DEFINED_REGULATION_META_URL.getUrl(context)
        val definedRegulationUrl: String = ContentsUrl.DEFINED_REGULATION_URL.getUrl(context)
        builder .definedRegulation(definedRegulationMetaUrl, definedRegulationUrl)
        val holidayUrl: String = ContentsUrl.HOLIDAY.getUrl(context)
        builder.holiday(holidayUrl)
        // The returned instance carries the full layer set, unlike
        // createHybridIntersectionMapAccess, which sets only palette, map and annotation.
        return builder.build()
    }

    /**
     * Online counterpart of createHybridIntersectionMapAccess: it uses the same cache settings,
     * callbacks and palette, map and annotation URLs, but sets no storage path and no access
     * listener.
     */
    @JvmStatic
    fun createOnlineIntersectionMapAccess(context: Context): NTMapAccess {
        val proxy: String = context.filesDir.toString()
        val cacheSize: Int = CacheSizeUtils.calcCacheSize(40, 0)
        val headerListener: SearchCallback = createWebHeaderListener(context)
        val queryListener: QueryCallback = createWebQueryListener()
        // The online builder takes the same three arguments as the hybrid one, so both share one
        // header and query setup.
        val builder: NTOnlineDomesticMapAccess.Builder = NTOnlineDomesticMapAccess.builder(context, queryListener, headerListener)
        builder.cacheDirectory(proxy)
        builder.cacheSize(cacheSize)
        val mapMetaUrl: String = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context))
        val mapUrl: String = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context))
        val paletteUrl: String = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context))
        val annotationMetaUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_META_PATH.getUrl(context))
        val annotationUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_PATH.getUrl(context))
        builder.palette(paletteUrl)
        builder.map(mapMetaUrl, mapUrl)
        builder.annotation(annotationMetaUrl, annotationUrl)
        return builder.build()
    }

    /**
     * オンラインストレージ形式のマップアクセスインスタンス生成
     *
     * @param context コンテキスト
     * @param listener アクセスレスポンス用のリスナー
     * @return オンラインストレージ形式のマップアクセスインスタンス
     */
    @JvmStatic
    @JvmOverloads
    fun createOnlineMapAccess(context: Context, listener: NTOnAccessRequestListener? = null): NTMapAccess {
        val proxy: String = context.filesDir.toString()
        val cacheSize: Int = CacheSizeUtils.calcCacheSize(40, 0)
        val headerListener: SearchCallback = createWebHeaderListener(context)
        val queryListener: QueryCallback = createWebQueryListener()
        val builder: NTOnlineDomesticMapAccess.Builder = NTOnlineDomesticMapAccess.builder(context, queryListener, headerListener)
        // As in the hybrid variant, the builder's listener setter is skipped when listener is
        // null.
        listener?.let {
            builder.accessRequestListener(it)
        }
        builder.cacheDirectory(proxy)
        builder.cacheSize(cacheSize)
        // The base map, palette and annotation URLs are decoded and registered exactly as in the
        // intersection variants.
        val mapMetaUrl: String = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context))
        val mapUrl: String = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context))
        val paletteUrl: String = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context))
        val annotationMetaUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_META_PATH.getUrl(context))
        val annotationUrl: String = Uri.decode(ContentsUrl.MAP_ANNOTATION_PATH.getUrl(context))
        builder.palette(paletteUrl)
        builder.map(mapMetaUrl, mapUrl)
        builder.annotation(annotationMetaUrl, annotationUrl)
        val mapSpotUrl: String = Uri.decode(ContentsUrl.MAP_SPOT.getUrl(context))
        builder.mapSpot(mapSpotUrl)
        val trafficJamUrl: String = Uri.decode(ContentsUrl.TRAFFIC_JAM_PATH.getUrl(context))
        val trafficRegUrl: String = Uri.decode(ContentsUrl.TRAFFIC_REGULATION_PATH.getUrl(context))
        builder.trafficInfo(trafficJamUrl, trafficRegUrl)
        val rdRegUrl: String = Uri.decode(ContentsUrl.ROAD_REGULATION.getUrl(context))
        val rdRegMetaUrl: String = Uri.decode(ContentsUrl.ROAD_REGULATION_META.getUrl(context))
        // Only the meta and data URLs are passed; no local file path is supplied here.
        builder.roadRegulation(rdRegMetaUrl, rdRegUrl)
        val landmarkUrl: String = Uri.decode(ContentsUrl.LANDMARK_PATH.getUrl(context))
        val landmarkMetaUrl: String = Uri.decode(ContentsUrl.LANDMARK_PATH_META.getUrl(context))
        builder.landmark(landmarkMetaUrl, landmarkUrl)
        val rainfallUrl: String = Uri.decode(ContentsUrl.RAINFALL_PATH.getUrl(context))
        builder.rainfall(rainfallUrl)
        val snowoverUrl: String = Uri.decode(ContentsUrl.SNOW_PATH.getUrl(context))
        builder.snowcover(snowoverUrl)
        val typhoonUrl: String = Uri.decode(ContentsUrl.TYPHOON_PATH.getUrl(context))
        builder.typhoon(typhoonUrl)
        val meshClusterUrl: String = Uri.decode(ContentsUrl.PASSABLE_ROUTE_META_PATH.getUrl(context))
        val passableRouteUrl: String = Uri.decode(ContentsUrl.PASSABLE_ROUTE_PATH.getUrl(context))
        builder.meshCluster(meshClusterUrl, passableRouteUrl)
        // As in the hybrid variant, this URL and those below it are passed without Uri.decode.
        val satelliteUrl: String = ContentsUrl.SATELLITE.getUrl(context)
        builder.satellite(satelliteUrl)
        val openedRoadMetaUrl: String = ContentsUrl.ROADSHAPE_OPENED_META_DATA.getUrl(context)
        val openedRoadUrl: String = ContentsUrl.ROADSHAPE_OPENED.getUrl(context)
        builder.openedRoad(openedRoadMetaUrl, openedRoadUrl)
        // Turn restriction URLs again come from getTurnRestrictionUrl rather than getUrl.
        val turnRestrictionMetaUrl: String = ContentsUrl.MAP_TURN_RESTRICTION_META_PATH.getTurnRestrictionUrl(context)
        val turnRestrictionUrl: String = ContentsUrl.MAP_TURN_RESTRICTION.getTurnRestrictionUrl(context)
        builder.turnRestriction(turnRestrictionMetaUrl, turnRestrictionUrl)
        val definedRegulationMetaUrl: String = ContentsUrl.DEFINED_REGULATION_META_URL.getUrl(context)
        val definedRegulationUrl: String = ContentsUrl.DEFINED_REGULATION_URL.getUrl(context)
        builder .definedRegulation(definedRegulationMetaUrl, definedRegulationUrl)
        val holidayUrl: String = ContentsUrl.HOLIDAY.getUrl(context)
        builder.holiday(holidayUrl)
        // The result has the same layers as createHybridMapAccess but no local storage paths.
        return builder.build()
    }

    /**
     * APIにアクセスするためのヘッダーリスナーを作成.
     *
     * @param context コンテキスト
     * @return ヘッダーリスナー
     */
    private fun createWebHeaderListener(context: Context): SearchCallback {
        // The lambda body runs each time the map access asks for headers, so the headers are read
        // from RequestHeader at request time, not once at construction; the captured context stays
        // referenced for as long as the callback is held.
        return SearchCallback {
            RequestHeader.getRequestHeaders(context)
        }
    }

    /**
     * APIにアクセスするためのクエリリスナーを作成.
     *
     * @return クエリリスナー
     */
    private fun createWebQueryListener(): QueryCallback {
        return QueryCallback {
            // A new map is built on every invocation, so changes a caller makes to one returned
            // map do not carry over to later requests.
            val queryParameters = HashMap<String, String>()
            // Two fixed entries are added, edition and product; being a HashMap, it does not keep
            // this insertion order.
            queryParameters[QUERY_KEY_EDITION] = QUERY_PARAM_EDITION
            queryParameters[QUERY_KEY_PRODUCT] = QUERY_PARAM_PRODUCT
            queryParameters
        }
    }
}
