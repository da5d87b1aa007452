/*
 * Reports an exception that escapes a coroutine to TruckAnalytics, using its message or an empty
 * string, but only when an application context was given.
 */
package com.sysazo.freeWordPoiLog

import android.content.Context

import com.sysazo.firebase.TruckAnalytics

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class FreeWordSearchPoiLogErrorHandler(key: CoroutineExceptionHandler.Key,private val applicationContext: Context?): CoroutineContext.Element, CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*>

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        applicationContext?.let {
            TruckAnalytics.PoiLogger.logCaughtExceptionByHandler(exception.message ?: "")
        }
    }

    init {
        // The key comes from the caller; the sender passes CoroutineExceptionHandler.
        this.key = key
    }
}
