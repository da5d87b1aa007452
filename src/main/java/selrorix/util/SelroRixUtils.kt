/*
 * Shared helpers for the logging component: timestamp formatting with comma-separated fields, a
 * per-installation device identifier, and error logging that only happens in debug.
 */
package selrorix.util

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object SelroRixUtils {
    private val TAG: String = SelroRixUtils::class.java.simpleName
    private var debugEnabled: Boolean = false

    /**
     * The fields run from year down to milliseconds, separated by commas.
     */
    private val TIMESTAMP_FORMATTER = SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS", Locale.JAPAN)

    fun formatTimestamp(date: Date): String = TIMESTAMP_FORMATTER.format(date)

    fun getDeviceUuid(context: Context): String {
        val preference =
            context.getSharedPreferences("preference_name_positioning_log", Context.MODE_PRIVATE)
        val key = "preference_key_uuid"
        var uuid = preference.getString(key, null)
        // A missing or blank stored value is replaced by a random UUID. It is saved asynchronously
        // with apply and reused on later calls.
        if (uuid.isNullOrBlank()) {
            uuid = UUID.randomUUID().toString()
            preference.edit().putString(key, uuid).apply()
        }
        return uuid
    }

    fun logError(message: String, throwable: Throwable?) {
        // Errors reach Logcat only while debugEnabled is true; otherwise they are discarded.
        if (debugEnabled) {
            Log.e("SelroRix", message, throwable)
        }
    }
}
