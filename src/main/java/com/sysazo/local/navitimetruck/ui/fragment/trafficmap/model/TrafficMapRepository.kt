/*
 * Keeps the downloaded traffic map data and wraps the traffic web requests. downLoadImage fetches
 * a zip and extracts it into the trafficmapV2 folder. It then stores the VERSION serial, the
 * colors and each section's draw JSON through the DAOs, deleting each registered file, reads
 * config.json into parameterList and finally removes the zip. parameterList lives only in memory,
 * so readConfig must run before areaNameMap, getAreaTag, getParameter or getParameterList return
 * results. The request methods turn GsonRequest callbacks into suspend calls returning
 * NetworkResult, with a cancel reported as Loading.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model

import android.content.Context
import app.net.download.FileDownloader
import com.google.gson.Gson
import com.sysazo.contents.data.gson.traffic.TrafficMapAreaInfo
import com.sysazo.contents.data.gson.traffic.TrafficRoadInfo
import com.sysazo.contents.data.gson.traffic.fullmap.color.ResponseColor
import com.sysazo.contents.data.gson.traffic.fullmap.config.ResponseConfig
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrentResult
import com.sysazo.contents.data.gson.traffic.fullmap.draw.ResponseDraw
import com.sysazo.contents.data.gson.traffic.fullmap.states.TrafficMapState
import com.sysazo.contents.data.gson.traffic.fullmap.states.TrafficMapStateResult
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.db.trafficMap.TrafficMapDatabase
import com.sysazo.contents.url.builder.MapDeformationImageUrlBuilder
import com.sysazo.contents.url.builder.MapDeformationTrafficAreaUrlBuilder
import com.sysazo.contents.url.builder.MapDeformationTrafficStateUrlBuilder
import com.sysazo.contents.url.builder.MapTrafficMyLocationUrlBuilder
import com.sysazo.contents.url.builder.TrafficListUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.NetworkResult
import com.sysazo.net.okhttp.GsonRequest
import trafficmap.TrafficMapDrawLine
import trafficmap.TrafficMapIcSapaSpec
import trafficmap.TrafficMapPolyline
import trafficmap.TrafficMapState2
import trafficmap.TrafficMapVersion
import net.lingala.zip4j.core.ZipFile as ZipArchive
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.io.readLines
import kotlin.io.readText
import kotlin.io.walkTopDown
import kotlin.io.deleteRecursively
import kotlin.io.buffered
import kotlin.io.use
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import okhttp3.ResponseBody

private const val COLOR_JSON = "color.json"

private const val CONFIG_JSON = "config.json"

private const val VERSION = "VERSION"

/**
 * Serial used in the image URL when none is stored yet.
 */
private const val DEFAULT_SERIAL = "20120101"

private const val DIRECTORY = "trafficmapV2"

private const val JSON_EXT = "json"

private const val ZIP_FILE = "trafficmap.zip"

private const val PASS = "YOUR_ZIP_PASSWORD"

class TrafficMapRepository(
    private val context: Context,
    private val fileDir: String,
    private val db: TrafficMapDatabase
) {
    /**
     * The zip sits beside the extracted folder, not inside it, so deleting the folder leaves the
     * zip.
     */
    private val trafficMapDir by lazy { File(fileDir, DIRECTORY) }
    private val trafficMapZip by lazy { File(fileDir, ZIP_FILE) }

    /** エリア情報のリスト */
    private var parameterList: List<TrafficMapParameter> = emptyList()

    /**
     * 設定からパラメータリストを作成
     */
    private fun createParameterList(scale: Float, response: ResponseConfig) {
        // Each config entry becomes a parameter whose tile path is the area-tag folder under
        // trafficMapDir. parameterList is replaced as a whole, not merged.
        val list = mutableListOf<TrafficMapParameter>()
        response.config.forEach {
            val item = it.convert()
            val path = File(trafficMapDir, item.areaTag).absolutePath
            val parameter = TrafficMapParameter(scale, path, item).apply {
                bgColor = item.bgColor
                emptyTileColor = item.emptyImageColor
                emptyTileImageName = item.emptyImagePath
                tileImageZipFileName = item.imageZipPath
                isAssets = false
                isUseLastState = false
            }
            list.add(parameter)
        }
        parameterList = list.toList()
    }

    /**
     * ローカルデータを削除
     */
    private fun deleteDb() {
        // Empties all six tables, including the serial row in areaDao.
        db.congestionDao.deleteAll()
        db.signDao.deleteAll()
        db.pointDao.deleteAll()
        db.spotDao.deleteAll()
        db.regulationDao.deleteAll()
        db.areaDao.deleteAll()
    }
    private fun deleteDir() {
        trafficMapDir.deleteRecursively()
    }
    private fun deleteZipFile() {
        trafficMapZip.delete()
    }

    /**
     * 交通状況を取得
     */
    private suspend fun getMapState(
        areaCode: String?,
        timeZones: String,
        expressCode: String? = null,
    ): NetworkResult<List<TrafficMapState>> = suspendCoroutine { cont ->
        val url = MapDeformationTrafficStateUrlBuilder(
            context = context,
            area = areaCode.orEmpty(),
            timeRange = timeZones,
            baseTime = null,
        ).buildUrl()
        // A null areaCode is sent as an empty area, and no base time is given. suspendCoroutine
        // resumes once with the first callback: cancel becomes Loading, content and HTTP failures
        // become their error types, and completion becomes a Success with the states.
        val gson =
            GsonRequest.createGetInstance(context, url, TrafficMapStateResult::class.java)
        gson.setRequestListener(object : GsonRequest.GsonListener<TrafficMapStateResult> {
                    override fun onCancel() {
                        cont.resume(NetworkResult.Loading)
                    }

                    override fun onContentsFail(error: ContentsErrorValue?) {
                        cont.resume(NetworkResult.ContentsError(error))
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        cont.resume(NetworkResult.HttpError(status))
                    }

                    override fun onStartRequest() {}

                    override fun onComplete(result: TrafficMapStateResult) {
                        cont.resume(NetworkResult.Success(result.states))
                    }
                })
        gson.start(context)
    }

    /**
     * ZIP ファイルの展開
     */
    private fun readZipFile() {
        val dir = trafficMapDir
        // Extracts the whole archive into trafficMapDir, setting a password first when the archive
        // is encrypted. Extraction errors are not caught here.
        val zipFile = ZipArchive(trafficMapZip)
        // 暗号化されている場合はパスワードを設定
        if (zipFile.isEncrypted()) {
            zipFile.setPassword("<zip-password>")
        }
        zipFile.extractAll(dir.path)
    }

    /**
     * TrafficMapDraw の中身をDBに登録
     */
    private fun registCircle(sectionCode: String, draw: ResponseDraw) {
        // Each circle of a section becomes one row stored through congestionDao, which
        // getTrafficMapIcInfo reads back by id or area tag. Stroke, opacity and radius come from
        // the shared circle attributes, and ids must be decimal numbers because they go through
        // toInt.
        val list = mutableListOf<TrafficMapIcSapaSpec>()
        val circle = draw.circle
        circle.forEach {
            val entity = TrafficMapIcSapaSpec.create(
                0,
                it.id.toInt(),
                sectionCode,
                it.fill,
                draw.circleAttr.stroke,
                null,
                null,
                null,
                draw.circleAttr.opacity,
                it.cx,
                it.cy,
                draw.circleAttr.r,
                it.createTypeString(),
                it.createSapaInfoString(),
            )
            list.add(entity)
        }
        db.congestionDao.insertAll(list)
    }

    /**
     * TrafficMapState2 の中身をDBに登録
     */
    private fun registColor() {
        val file = File(trafficMapDir, COLOR_JSON).absoluteFile
        // Gson gives null for empty content; then nothing is stored and color.json stays.
        // Otherwise the state code and rgb pairs go through regulationDao, which statusColor reads
        // back, and the file is deleted.
        val response = Gson().fromJson(file.readText(), ResponseColor::class.java) ?: return
        val list = mutableListOf<TrafficMapState2>()
        response.color.forEach {
            val entity = TrafficMapState2.create(0, it.stateCode, it.rgb)
            list.add(entity)
        }
        db.regulationDao.insertAll(list)
        file.delete()
    }

    /**
     * 高速パネルデータをDBに登録
     */
    private fun registData(scale: Float) {
        // Order: serial, colors, then config into parameterList, then the draw data of the
        // subdirectories. config.json is not deleted, so readConfig can rebuild parameterList
        // later without a download.
        trafficMapDir.let { dir ->
            registSerial()
            registColor()
            readConfig(scale)
            // Each subdirectory name is used as the section code. The walk is lazy and top-down,
            // so JSON files in a nested folder are registered and deleted under its outer folder
            // first.
            dir.walkTopDown().filter {
                it.isDirectory && it.name != DIRECTORY
            }.forEach {
                registDrawData(it)
            }
        }
    }

    /**
     * ダウンロードファイルを解析しDBに登録
     * @param dir 登録したいデータの場所
     */
    private fun registDrawData(dir: File) {
        // Walks the folder recursively and registers the circles, lines and polylines of each JSON
        // file before deleting it.
        val sectionCode = dir.name
        dir.walkTopDown().filter {
            it.extension == JSON_EXT
        }.forEach {
            // Gson returns null for empty file content. Such a file is skipped and left on disk,
            // and the remaining JSON files in the section are still registered.
            val draw = Gson().fromJson(it.absoluteFile.readText(), ResponseDraw::class.java) ?: return@forEach
            //サービスエリア情報の登録
            registCircle(sectionCode, draw)
            //線情報の登録
            registLine(sectionCode, draw)
            //線状情報の登録
            registPolyline(sectionCode, draw)
            //登録が終わったらデータを削除
            it.delete()
        }
    }

    /**
     * TrafficMapDrawLine の中身をDBに登録
     */
    private fun registLine(sectionCode: String, draw: ResponseDraw) {
        val list = mutableListOf<TrafficMapDrawLine>()
        val line = draw.line
        line.forEach {
            // Line rows go through pointDao, which getShapeLine reads back. The id is stored both
            // as an int and as its text, so it must be numeric.
            val entity = TrafficMapDrawLine.create(
                0,
                it.id.toInt(),
                it.id,
                sectionCode,
                draw.lineAttr.fill,
                draw.lineAttr.stroke,
                draw.lineAttr.strokeWidth,
                draw.lineAttr.strokeLinecap,
                null,
                draw.lineAttr.opacity,
                it.x1,
                it.y1,
                it.x2,
                it.y2,
            )
            list.add(entity)
        }
        db.pointDao.insertAll(list)
    }

    /**
     * TrafficMapPolyline の中身をDBに登録
     */
    private fun registPolyline(sectionCode: String, draw: ResponseDraw) {
        val list = mutableListOf<TrafficMapPolyline>()
        val polyline = draw.polyline
        polyline.forEach {
            // Polyline rows go through spotDao, which getShapePolyline reads back, with the points
            // kept as given.
            val entity = TrafficMapPolyline.create(
                0,
                it.id.toInt(),
                sectionCode,
                draw.polylineAttr.fill,
                draw.polylineAttr.stroke,
                draw.polylineAttr.strokeWidth,
                draw.polylineAttr.strokeLinecap,
                draw.polylineAttr.strokeLinejoin,
                draw.polylineAttr.opacity,
                it.points
            )
            list.add(entity)
        }
        db.spotDao.insertAll(list)
    }

    /**
     * ダウンロードファイルを解析してDBに登録
     */
    private fun registSerial() {
        val file = File(trafficMapDir, VERSION)
        // Only the first line of VERSION is used, so the file needs at least one line. The row
        // always gets id 1, and getSerial reads the serial through the same areaDao.
        val version = file.readLines()[0]
        val entity = TrafficMapVersion(1, version)
        db.areaDao.insert(entity)
        file.delete()
    }

    /**
     * ZIPファイルへの書き込み
     */
    private fun writeZipFile(response: ResponseBody): Boolean {
        return try {
            val body = response.byteStream()
            body.buffered().use { inputStream ->
                val outputStream = FileOutputStream(trafficMapZip)
                outputStream.write(inputStream.readBytes())
                outputStream.flush()
                outputStream.close()
            }
            true
        } catch (ex: IOException){
            false
        }
    }

/*============================================== Internal Method End ==============================================*/

/*============================================== External Method Start ==============================================*/

    /** エリア名マップ */
    val areaNameMap: Map<String, String>
        get() {
            // Sorted by mapId so the map keeps that order. A repeated areaCode keeps the name from
            // the later entry, and the map is empty until readConfig has run.
            val map = mutableMapOf<String, String>()
            parameterList.sortedBy { it.mapId }.forEach {
                map[it.areaConfig.areaCode] = it.mapName
            }
            return map.toMap()
        }

    /**
     * エリアタグを取得
     */
    fun getAreaTag(areaCode: String): String? {
        // Returns the tag of the first parameter with this areaCode, or null when none matches.
        return parameterList.filter {
            it.areaConfig.areaCode == areaCode
        }.map {
            it.areaConfig.areaTag
        }.getOrNull(0)
    }

    /**
     * エリアコードを指定してパラメータを取得
     * @param areaCode エリアコード
     */
    fun getParameter(areaCode: String): TrafficMapParameter? {
        return parameterList.filter {
            it.areaConfig.areaCode == areaCode
        }.getOrNull(0)
    }

    /** エリアタグを指定してパラメータリストを取得 */
    fun getParameterList(areaTag: String): List<TrafficMapParameter> {
        // Several parameters can share one area tag; all of them are returned, in config order.
        return parameterList.filter { it.areaConfig.areaTag == areaTag }
    }

    /** シリアル取得 */
    fun getSerial(): String? {
        return db.areaDao.getSerial()
    }

    /**
     * TrafficMapDrawLine を取得
     */
    fun getShapeLine(codes: List<Int>): List<TrafficMapDrawLine> {
        return db.pointDao.getByIds(codes)
    }

    fun getShapePolyline(codes: List<Int>): List<TrafficMapPolyline> {
        return db.spotDao.getByIds(codes)
    }

    fun getTrafficMapIcInfo(order: Int): TrafficMapIcSapaSpec? {
        return db.congestionDao.getById(order)
    }

    /** JSONを読み込んで高速パネルのパラメータリストを作成 */
    fun readConfig(scale: Float) {
        val file = File(trafficMapDir, CONFIG_JSON).absoluteFile
        // Parses config.json with the given scale. Empty content leaves parameterList unchanged,
        // and a missing file makes readText throw.
        val response = Gson().fromJson(file.readText(), ResponseConfig::class.java) ?: return
        createParameterList(scale, response)
    }

    /** 交通状態コードに対応する色を返す */
    fun statusColor(code: String): String? {
        return db.regulationDao.getRgbByStateCode(code)
    }

    /** 交通状況図から道路状況情報を取得します。 */
    suspend fun trafficInfo(
        areaCode: String?,
        expressCode: String?,
    ): NetworkResult<List<TrafficMapState>> {
        // Uses the same time offsets as trafficRealTimeInfo.
        return this.getMapState(
            areaCode,
            "0.60.120.180.240.300.360.420.480.540.600.660.720",
            expressCode
        )
    }

    /** リアルタイム情報(0分から60分ごとに720分後まで) */
    suspend fun trafficRealTimeInfo(areaCode: String?): NetworkResult<List<TrafficMapState>> {
        return this.getMapState(
            areaCode,
            "0.60.120.180.240.300.360.420.480.540.600.660.720",
        )
    }

    suspend fun trafficRealTimeVicsInfo(areaCode: String?): NetworkResult<List<TrafficMapState>> {
        // Asks only for offset 0.
        return this.getMapState(
            areaCode = areaCode,
            timeZones = "0",
        )
    }

    /** 道路交通情報のテキスト一覧を取得 */
    suspend fun trafficTextInfoList(
        pathCode:String?=null,
        roadName: String?,
    ): NetworkResult<List<TrafficInfo>> = suspendCoroutine { cont ->
        val builder = TrafficListUrlBuilder(context)
        // The road type is always highway. A road name also sorts the answer by kilo_post, and the
        // URL length is logged for debugging.
        pathCode?.let {
            builder.setPathCode(it)
        }
        builder.setRoadTypeCode("highway")
        roadName?.let { name ->
            builder.setRoadName(name)
                .setSort("kilo_post")
        }
        val url = builder.buildUrl()
        TrafficMapUtils.printForDebug("trafficTextInfoList URL Length:${url.length}")
        val gson = GsonRequest.createGetInstance(context, url, TrafficRoadInfo::class.java)
        gson.setRequestListener(object : GsonRequest.GsonListener<TrafficRoadInfo> {
                override fun onCancel() {
                    cont.resume(NetworkResult.Loading)
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    cont.resume(NetworkResult.ContentsError(error))
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    cont.resume(NetworkResult.HttpError(status))
                }

                override fun onStartRequest() {}

                override fun onComplete(result: TrafficRoadInfo) {
                    cont.resume(NetworkResult.Success(result.getItems()))
                }
            })
        gson.start(context)
    }

    fun getTrafficMapIcInfo(areaTag: String): List<TrafficMapIcSapaSpec> {
        return db.congestionDao.getByAreaTag(areaTag)
    }

    /** 変形地図エリア */
    suspend fun areaCode(
        lat: Int,
        lon: Int
    ): NetworkResult<TrafficMapAreaInfo?> = suspendCoroutine{ cont ->
        val builder = MapDeformationTrafficAreaUrlBuilder(context, lat, lon)
        val gson = GsonRequest.createGetInstance(context, builder.buildUrl(), TrafficMapAreaInfo::class.java)
        gson.setRequestListener(object: GsonRequest.GsonListener<TrafficMapAreaInfo> {
                // result may be null, and then it arrives as Success(null).
                override fun onComplete(result: TrafficMapAreaInfo?) {
                    cont.resume(NetworkResult.Success(result))
                }
                override fun onStartRequest() {}
                override fun onHttpFail(status: HttpErrorStatus?) { cont.resume(NetworkResult.HttpError(status)) }
                override fun onContentsFail(error: ContentsErrorValue?) { cont.resume(NetworkResult.ContentsError(error)) }
                override fun onCancel() { cont.resume(NetworkResult.Loading) }
            })
        gson.start(context)
    }

    fun clearLocalData() {
        // Removes the folder, the tables and the zip; parameterList in memory is left as it is.
        deleteDir()
        deleteDb()
        deleteZipFile()
    }

    suspend fun currentPosition(
        centerMeshId: Long,
        centerLinkId: Long,
    ): NetworkResult<List<TrafficMapCurrent>> = suspendCoroutine { cont ->
        val url = MapTrafficMyLocationUrlBuilder(context, centerMeshId, centerLinkId).buildUrl()
        // Sends the matched mesh and link; completion returns the items as a Success.
        val gson = GsonRequest.createGetInstance(context, url, TrafficMapCurrentResult::class.java)
        gson.setRequestListener(object: GsonRequest.GsonListener<TrafficMapCurrentResult> {
                override fun onCancel() { cont.resume(NetworkResult.Loading) }
                override fun onContentsFail(error: ContentsErrorValue?) { cont.resume(NetworkResult.ContentsError(error)) }
                override fun onHttpFail(status: HttpErrorStatus?) { cont.resume(NetworkResult.HttpError(status)) }
                override fun onStartRequest() {}
                override fun onComplete(result: TrafficMapCurrentResult) {
                    cont.resume(NetworkResult.Success(result.items))
                }
            })
        gson.start(context)
    }

    fun downLoadImage(scale: Float): Boolean {
        // The stored serial, or DEFAULT_SERIAL before the first download, goes into the image URL.
        val url = MapDeformationImageUrlBuilder(context, getSerial()?:DEFAULT_SERIAL).buildUrl()
        val downloadUrl = URL(url)
        val downloader = FileDownloader()
        val result = downloader.download(context, downloadUrl, trafficMapZip, true)
        // The zip is deleted only after extraction and registration finish. If either throws, the
        // exception leaves this method and the zip stays on disk. A failed download returns false
        // without touching the folder.
        if (result) {
            readZipFile()
            registData(scale)
            deleteZipFile()
            return true
        } else {
            return false
        }
    }

    fun existsZipFile(): Boolean {
        // True while a zip remains, for example after a registration that did not finish.
        return trafficMapZip.exists()
    }
}
