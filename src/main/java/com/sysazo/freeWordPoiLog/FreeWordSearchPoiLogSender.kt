/*
 * Builds one JSON log record for a POI chosen in a free-word search and sends it to a Kinesis
 * Firehose stream. logSearch fills a FreeWordSearchPoiLog from the word, rank, tab, chosen value
 * and candidate list, then turns it into JSON with Gson. It saves the JSON in a recorder kept in
 * the app's cache directory, then submits all stored records on a background coroutine. Upload
 * failures are reported to TruckAnalytics, either by a try/catch or by
 * FreeWordSearchPoiLogErrorHandler.
 */
package com.sysazo.freeWordPoiLog

import android.content.Context

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.sysazo.contents.data.gson.spot.FreeWordMultiSearchInfo
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils
import com.sysazo.util.GsonHolder
import com.sysazo.util.StringUtils
import com.sysazo.uuid.UuidProvider

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FreeWordSearchPoiLogSender {
    companion object {
        /**
         * Each call builds a new recorder over the cache directory, which holds saved records
         * until they are submitted.
         */
        private fun createRecorder(applicationContext: Context): KinesisFirehoseRecorder {
            val region = Regions.AP_NORTHEAST_1
            var credentialsProvider = CognitoCachingCredentialsProvider(
                applicationContext,
                "ap-northeast-1:00000000-0000-0000-0000-000000000000", // Identity Pool ID
                region // Region
            )
            val directory = applicationContext.cacheDir
            return KinesisFirehoseRecorder(directory, region, credentialsProvider)
        }

        /**
         * Gives the string for the log's tab field; any tab not listed gives an empty string.
         */
        private fun tabToKind(tab: FreeWordMultiSearchInfo.EstimatedTab) =
                when (tab) {
                    FreeWordMultiSearchInfo.EstimatedTab.SPOT -> "spot"
                    FreeWordMultiSearchInfo.EstimatedTab.STATION -> "station"
                    FreeWordMultiSearchInfo.EstimatedTab.ADDRESS -> "address"
                    FreeWordMultiSearchInfo.EstimatedTab.INTERSECTION -> "intersection"
                    else -> ""
                }

        /**
         * Runs the upload off the calling thread. An Exception from submitAllRecords is logged by
         * the catch, and any other throwable that escapes goes to the error handler.
         */
        private fun submitAllRecords(recorder: KinesisFirehoseRecorder, applicationContext: Context?) {
            val errorHandler = FreeWordSearchPoiLogErrorHandler(CoroutineExceptionHandler, applicationContext)
            GlobalScope.launch(errorHandler) {
                try {
                    recorder.submitAllRecords()
                } catch (e: Exception) {
                    applicationContext?.let { TruckAnalytics.PoiLogger.logCaughtExceptionByTryCatch() }
                }
            }
        }

        fun logSearch(applicationContext: Context, word: String?, rank: Int, tab: FreeWordMultiSearchInfo.EstimatedTab?, value: Any?, candidatesSpotList: ArrayList<*>, coordX: Int, coordY: Int, type: SearchType) {
            // Any Exception while building or saving the record ends the method silently, so the
            // caller carries on.
            try {
                val payload = FreeWordSearchPoiLog()
                // A null word is logged as an empty string, but countWords still receives the
                // original, possibly null, word.
                payload.word = word ?: ""
                payload.wordCount = StringUtils.countWords(word)
                payload.rank = rank
                // With no tab, the tab field keeps its default empty string.
                if (tab != null) {
                    payload.tab = tabToKind(tab)
                }

                // Time of selection, formatted with the device's default locale and the pattern
                // from DateUtils.
                val sdf = SimpleDateFormat(DateUtils.DateFormat.DATETIME_UNIT_MINUTE_WITH_TIMEZONE.formatStr, java.util.Locale.getDefault())
                payload.selectDatetime = sdf.format(Date())

                // The runtime type of value picks the FreeWordSearchLogPoiData constructor. A null
                // value or any other type records only the candidate list.
                payload.poi = when (value) {
                    is Spot -> {
                        FreeWordSearchLogPoiData(value, candidatesSpotList)
                    }
                    is Node -> {
                        FreeWordSearchLogPoiData(value, candidatesSpotList)
                    }
                    is Address -> {
                        FreeWordSearchLogPoiData(value, candidatesSpotList)
                    }
                    is AutoCompleteCandidate -> {
                        FreeWordSearchLogPoiData(value, candidatesSpotList)
                    }
                    else -> {
                        FreeWordSearchLogPoiData(candidatesSpotList)
                    }
                }

                // -1 in either coordinate leaves coord empty; for example, 1234 and 5678 give
                // "1234,5678".
                if (coordX != -1 && coordY != -1) {
                    payload.coord = "$coordX,$coordY"
                }

                payload.uuid = UuidProvider.getUuid(applicationContext, "TKN")

                // For example, AUTO_COMPLETE writes "autocomplete"; free-word searches keep the
                // empty default.
                if(type != SearchType.FREE_WORD) {
                    payload.kind = type.kind
                }

                val payloadJson = GsonHolder.gson.toJson(payload)
                val recorder = createRecorder(applicationContext)
                // The record is stored under the stream name from resources before the upload
                // starts.
                recorder.saveRecord(payloadJson, applicationContext.resources.getString(R.string.kinesis_aws_poi_data_stream_name))
                submitAllRecords(recorder, applicationContext)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * kind is the text written to the log's kind field; FREE_WORD's is empty.
     */
    enum class SearchType(val kind: String) {
        FREE_WORD(""), AUTO_COMPLETE("autocomplete"), LARGE_VEHICLE("large_sized_car")
    }
}
