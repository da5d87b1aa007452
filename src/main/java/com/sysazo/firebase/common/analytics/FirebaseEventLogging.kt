package com.sysazo.firebase.common.analytics

import android.os.Bundle

/**
 * Logs [event] with the given parameters (null sends the event with none).
 */
fun logFirebaseEventWithBundle(event: String, bundle: Bundle?) {
    FirebaseEventLogger.logEventWithBundle(event, bundle)
}

/**
 * Logs [event] with the single string parameter [key] = [value].
 */
fun logFirebaseEventWith1Params(event: String, key: String, value: String) {
    logFirebaseEventWithBundle(event, Bundle().apply { putString(key, value) })
}
