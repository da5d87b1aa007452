/*
 * Sends fire-and-forget GET requests to a URL built by EmptyLogUrlBuilder: sendLog for a type,
 * code and message, and sendSpeakNotice for spoken text and how its speech ended.
 */
package com.sysazo.util

import android.content.Context

import com.sysazo.contents.url.builder.EmptyLogUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.net.okhttp.StringRequest

import java.io.PrintWriter
import java.io.StringWriter

object EmptyLogUtils {

    /**
     * The type string, not the constant name, is what goes into the URL.
     */
    enum class SpeakNoticeType(val type: String) {
        COMPLETED("completed"),
        BREAKED("breaked")
    }

    @JvmStatic
    fun sendLog(context: Context, type: String, code: String, message: String) {
        // Any exception while building or starting the request is caught here and dropped, so
        // callers never see a failure.
        try {
            val builder = EmptyLogUrlBuilder(context, type, code, message)
            val stringRequest = StringRequest.createStringGetInstance(context, builder.buildUrl())
            stringRequest.start(context)
        } catch (e: Exception) {

        }
    }

    @JvmStatic
    fun sendSpeakNotice(context: Context, speakText: String, noticeType: SpeakNoticeType) {
        try {
            val builder = EmptyLogUrlBuilder(context, speakText, noticeType.type)
            val stringRequest =
                StringRequest.createStringGetInstance(context, builder.buildUrl())
            stringRequest.start(context)
        } catch (e: Exception) {
            // A failure is turned into a stack-trace string and reported to analytics instead of
            // being rethrown.
            StringWriter().use { writer ->
                PrintWriter(writer).use { printWriter ->
                    e.printStackTrace(printWriter)
                    val stackTrace = writer.toString()
                    TruckAnalytics.ErrorAnalytics.logSpeakUnderTheOverpassCrash(stackTrace)
                }
            }
        }
    }
}
