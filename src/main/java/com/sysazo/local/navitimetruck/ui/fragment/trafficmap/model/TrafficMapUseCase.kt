/*
 * Forwards traffic map requests to a TrafficMapRepository and turns successful traffic state
 * responses into drawable map data. trafficInfo, trafficRealTimeInfo and trafficRealTimeVicsInfo
 * each unwrap a NetworkResult, throw on any non-Success result, and pass the states to
 * toDrawShape. toDrawShape asks the repository for status colors, shape lines, polylines and IC
 * positions. Only the two IC/SAPA lookups switch to the injected dispatcher; every other call runs
 * in the caller's context.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model

import com.sysazo.contents.data.gson.traffic.TrafficMapAreaInfo
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent
import com.sysazo.contents.data.gson.traffic.fullmap.states.TrafficMapState
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapDateType
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapInfo
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawIcon
import com.sysazo.net.NetworkResult
import com.sysazo.util.DateUtils
import com.sysazo.util.extension.chunkedList

import java.io.FileNotFoundException
import java.net.MalformedURLException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.lingala.zip4j.exception.ZipException

/**
 * The dispatcher defaults to Dispatchers.Default and is used only by getTrafficMapIcSapa and
 * getTrafficMapIcSapaList.
 */
class TrafficMapUseCase(
    private val repository: TrafficMapRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    fun areaNameMap(): Map<String, String> {
        return repository.areaNameMap
    }

    fun serial(): String? = repository.getSerial()

    /**
     * True only when the repository returns a non-null, non-empty serial.
     */
    fun hasSerial(): Boolean = repository.getSerial()?.isNotEmpty() == true

    suspend fun areaCode(
        areaCode: Int,
        mapEdition: Int
    ): NetworkResult<TrafficMapAreaInfo?> = repository.areaCode(areaCode, mapEdition)

    suspend fun currentPosition(
        latitude: Long,
        longitude: Long
    ): NetworkResult<List<TrafficMapCurrent>> {
        return repository.currentPosition(latitude, longitude)
    }

    suspend fun trafficTextInfo(
        areaTag: String? = null,
        highWayTag: String? = null
    ): NetworkResult<List<TrafficInfo>> = repository.trafficTextInfoList(areaTag, highWayTag)

    suspend fun trafficInfo(
        areaTag: String?,
        highWayTag: String?,
    ): TrafficMapInfo {
        return repository.trafficInfo(areaTag, highWayTag).run {
            // Any non-Success result becomes a bare Exception with no message, and the result's
            // details are not passed on, so callers must catch it.
            if (this is NetworkResult.Success) toDrawShape(data) else throw Exception()
        }
    }

    suspend fun trafficRealTimeInfo(
        areaTag: String?
    ): TrafficMapInfo {
        return repository.trafficRealTimeInfo(areaTag).run {
            if (this is NetworkResult.Success) toDrawShape(data) else throw Exception()
        }
    }

    suspend fun trafficRealTimeVicsInfo(
        areaTag: String?
    ): TrafficMapInfo {
        return repository.trafficRealTimeVicsInfo(areaTag).run {
            if (this is NetworkResult.Success) toDrawShape(data) else throw Exception()
        }
    }

    suspend fun getTrafficMapIcSapa(pathCode: Int): TrafficMapIcSapa? =  withContext(dispatcher) {
        repository.getTrafficMapIcInfo(pathCode)?.toTrafficMapIcSapa()
    }

    suspend fun getTrafficMapIcSapaList(areaCode: String): List<TrafficMapIcSapa>? = withContext(dispatcher) {
        // Only the part before the first dot is used to look up the area tag, so "13.2" looks up
        // "13". A string with no dot is used whole.
        val s = areaCode.split(".")
        val areaTag = repository.getAreaTag(areaCode = s[0])
        // If no area tag is found, the whole function returns null rather than an empty list.
        val listSapa = areaTag?.let { repository.getTrafficMapIcInfo(it) }
        listSapa?.map { spec ->
            spec.toTrafficMapIcSapa()
        }
    }

    /**
     * The exceptions are declared for Java callers. There is no dispatcher switch here, so the
     * caller chooses the thread.
     */
    @Throws(FileNotFoundException::class, MalformedURLException::class, ZipException::class)
    fun downloadImage(progress: Float): Boolean {
        return repository.downLoadImage(progress)
    }

    fun existsZipFile(): Boolean {
        return repository.existsZipFile()
    }

    fun parameter(areaCode: String): TrafficMapParameter? {
        return repository.getParameter(areaCode)
    }

    fun parameterList(areaTag: String): List<TrafficMapParameter> {
        return repository.getParameterList(areaTag)
    }

    fun clearLocalData() {
        repository.clearLocalData()
    }

    fun readConfig(progress: Float) {
        repository.readConfig(progress)
    }

    /**
     * The serial comes from the first state, so an empty list throws IndexOutOfBoundsException.
     * The result maps each state's parsed time to all draw items for that state.
     */
    private fun toDrawShape(
        data: List<TrafficMapState>
    ): TrafficMapInfo {
        val serial = data[0].serial
        return data.mapNotNull { t ->
            val dateType: TrafficMapDateType
            // Predicted time wins over real time, which wins over past time. Each branch assigns
            // dateType, so the val is set exactly once.
            val dateTimeStr = when {
                t.predictedTime != null -> {
                    dateType = TrafficMapDateType.Prediction
                    t.predictedTime
                }
                t.realTime != null -> {
                    dateType = TrafficMapDateType.Real
                    t.realTime
                }
                else -> {
                    dateType = TrafficMapDateType.Past
                    t.pastTime
                }
            }?.let {
                DateUtils.DateFormat.DATETIME_WITH_T.toDate(it)
            }
            dateTimeStr?.let { TrafficMapTime(type = dateType, date = dateTimeStr) }?.let { dateTime ->
                val items = t.items.flatMap { item ->
                    val color = repository.statusColor(item.condition.code)
                    // Path codes are parsed to Int, so a non-numeric code throws
                    // NumberFormatException. They are queried in groups built by chunkedList(100).
                    // All shape lines come before all polylines in the item's list.
                    val itemList = item.pathCodes.toIntList().chunkedList(100).map { chunkItem: List<Int> ->
                        repository.getShapeLine(chunkItem).flatMap {
                            listOf(it.toTrafficMapDrawShapeLine(color!!))
                        }
                    }.toList().flatten() + item.pathCodes.toIntList().chunkedList(100).map {
                        repository.getShapePolyline(it).flatMap { polyline ->
                            listOf(polyline.toTrafficMapDrawShapePolyline(color!!))
                        }
                    }.toList().flatten()
                    // Entrance/exit regulations also draw an icon at each IC of the path
                    if (item.condition.code == CODE_ENTRANCE_REGULATION || item.condition.code == CODE_EXIT_REGULATION) {
                        // Path codes with no IC info get no icon. The icon is placed at the IC's
                        // cx and cy, converted with toInt.
                        itemList + item.pathCodes.mapNotNull { code ->
                            repository.getTrafficMapIcInfo(code.toInt())?.let {
                                TrafficMapDrawIcon(
                                    pathCode = code,
                                    code = item.condition.code,
                                    name = item.condition.name,
                                    cx = it.cx.toInt(),
                                    cy = it.cy.toInt()
                                )
                            }
                        }
                    } else {
                        itemList
                    }
                }
                // toMap keeps the last pair for each key, so two states with the same parsed time
                // keep only the later state's items.
                dateTime to items.toList()
            }
        }.toMap().let { i ->
            TrafficMapInfo(
                serial = serial,
                drawShapeMap = i
            )
        }
    }

    private fun List<String>.toIntList(): List<Int> {
        return map { it.toInt() }
    }

    companion object {
        /**
         * These are compared as strings against item.condition.code to decide whether IC icons are
         * added.
         */
        private const val CODE_ENTRANCE_REGULATION = "35"
        private const val CODE_EXIT_REGULATION = "36"
    }
}
