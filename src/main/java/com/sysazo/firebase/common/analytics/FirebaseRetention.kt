/*
 * Counts consecutive launch days and reports them as retention events, storing its state in the
 * "retention_firebase" preferences file. reportRetention compares the stored last-launch date
 * (yyyyMMdd) with today and yesterday, picks one of four outcomes, updates the day counter and
 * Google Ads flag, saves these together with today's date, and logs a bundle when the state
 * changed or no date was stored yet. The flag set by recordAdsSource reaches only reports made
 * after that call.
 */
package com.sysazo.firebase.common.analytics

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.util.SharedPrefsUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FirebaseRetention(private val context: Context) {

    private enum class PrefsKeys(val value: String) {
        LAST_LAUNCH_DATE("last_launch_date"),
        RETENTION_DAY("retention_days"),
        IS_GOOGLE_ADS("is_google_ads"),
    }

    private companion object {
        const val FILE_RETENTION_FIREBASE = "retention_firebase"
    }

    private enum class RetentionEvent {
        SEND_EVENT,
        NO_UPDATE,
        RESET,
        ADS_RESET,
    }

    /**
     * Day offsets from today passed to formatDate; ADS_RESET marks a last launch more than thirty
     * days back.
     */
    private enum class DateKind(val value: Int) {
        YESTERDAY(-1),
        TODAY(0),
        ADS_RESET(-30)
    }

    /**
     * Sets the flag only when a non-empty gclid is present and never clears it; returns this for
     * chaining.
     */
    fun recordAdsSource(uri: Uri?): FirebaseRetention = apply {
        if (uri.hasGclid())
            context.saveIsGoogleAds(true)
    }

    fun getRetentionDay() = context.readRetentionDay()

    fun reportRetention() {
        var days = context.readRetentionDay()
        val today = formatDate(DateKind.TODAY.value)
        // With no stored date the value is today, so the event becomes NO_UPDATE.
        val lastLaunch = context.getLastLaunchDateOrToday()
        val yesterday = formatDate(DateKind.YESTERDAY.value)

        // Example: a last launch yesterday gives SEND_EVENT and the counter goes from 3 to 4; a
        // gap of two to thirty days gives RESET to 0; an older one gives ADS_RESET, which also
        // clears the ads flag.
        val event = lastLaunch.determineEvent(yesterday, today)

        var isAdsLogger = false
        when (event) {
            RetentionEvent.SEND_EVENT -> {
                isAdsLogger = context.readIsGoogleAds()
                days++
            }
            RetentionEvent.RESET -> {
                days = 0
                isAdsLogger = context.readIsGoogleAds()
            }
            RetentionEvent.ADS_RESET -> {
                isAdsLogger = false
                days = 0
            }
            RetentionEvent.NO_UPDATE -> {
                isAdsLogger = context.readIsGoogleAds()
            }
        }

        // Read before the save below, after which a date is always stored; an empty value marks
        // the first run, which is logged even though its event is NO_UPDATE.
        val isInitIntent = context.readLastLaunchDate("").isEmpty()

        context.run {
            saveRetentionDay(days)
            saveLastLaunchDate(today)
            saveIsGoogleAds(isAdsLogger)
        }

        val isUpdated = (event == RetentionEvent.NO_UPDATE).not()

        // Same-day relaunches after the first run log nothing.
        if (isInitIntent || isUpdated) {
            TruckAnalytics.RetentionLogger.logRetention(createEventBundle(days, isAdsLogger))
        }
    }

    // The receiver is the last launch date
    private fun String.determineEvent(
        yesterday: String,
        today: String
    ): RetentionEvent {
        // Branch order matters. An unparseable stored date becomes the current time in parseDate,
        // which is not before the reset date, so it ends in RESET.
        return when {
            this.isSameDay(yesterday) -> RetentionEvent.SEND_EVENT
            this == today -> RetentionEvent.NO_UPDATE
            this.isOldVersion() -> RetentionEvent.ADS_RESET
            else -> RetentionEvent.RESET
        }
    }

    /**
     * A null URI gives an empty gclid and so false.
     */
    private fun Uri?.hasGclid(): Boolean {
        return try {
            val gclid = this?.getQueryParameter("gclid") ?: ""
            gclid.isNotEmpty()
        } catch (npe: NullPointerException) {
            false
        }
    }

    private fun String.isSameDay(other: String): Boolean {
        return other == this
    }

    // Whether the receiver date lies before the ads reset date
    private fun String.isOldVersion(): Boolean {
        // Both dates parse to midnight, so a launch exactly thirty days ago equals the reset date,
        // which gives RESET, while thirty-one days gives ADS_RESET.
        val adsResetDate = formatDate(DateKind.ADS_RESET.value)
        val lastLaunch = parseDate(this)
        val resetDate = parseDate(adsResetDate)
        return lastLaunch.before(resetDate)
    }

    /**
     * A failed parse falls back to the current time.
     */
    private fun parseDate(text: String): Date {
        val sdf = SimpleDateFormat("yyyyMMdd")
        return try {
            sdf.parse(text) ?: Date()
        } catch (pe: ParseException) {
            Date()
        }
    }

    private fun createEventBundle(days: Int, isGoogleAds: Boolean) = Bundle().apply {
        // The count is sent twice, as an int under "date" and as a string under "content".
        putInt("date", days)
        putString("content", "$days")
        putBoolean("nt_is_google_ads", isGoogleAds)
    }

    /**
     * Calendar.add rolls over month and year ends, using the default time zone.
     */
    private fun formatDate(day: Int): String {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, day)
        return simpleDateFormat.format(calendar.time)
    }

    private fun Context.saveLastLaunchDate(lastLaunchDate: String) =
        SharedPrefsUtils.putString(this, FILE_RETENTION_FIREBASE, PrefsKeys.LAST_LAUNCH_DATE.value, lastLaunchDate)

    private fun Context.getLastLaunchDateOrToday() = readLastLaunchDate(formatDate(DateKind.TODAY.value))

    private fun Context.readLastLaunchDate(defaultValue: String) =
        SharedPrefsUtils.getString(this, FILE_RETENTION_FIREBASE, PrefsKeys.LAST_LAUNCH_DATE.value, defaultValue)

    private fun Context.saveRetentionDay(retentionDay: Int) =
        SharedPrefsUtils.putInt(this, FILE_RETENTION_FIREBASE, PrefsKeys.RETENTION_DAY.value, retentionDay)

    /**
     * The counter is 0 when none is stored.
     */
    private fun Context.readRetentionDay() = readRetentionDay(0)

    private fun Context.readRetentionDay(defaultValue: Int) =
        SharedPrefsUtils.getInt(this, FILE_RETENTION_FIREBASE, PrefsKeys.RETENTION_DAY.value, defaultValue)

    private fun Context.saveIsGoogleAds(isGoogleAds: Boolean) =
        SharedPrefsUtils.putBoolean(this, FILE_RETENTION_FIREBASE, PrefsKeys.IS_GOOGLE_ADS.value, isGoogleAds)

    private fun Context.readIsGoogleAds() =
        SharedPrefsUtils.getBoolean(this, FILE_RETENTION_FIREBASE, PrefsKeys.IS_GOOGLE_ADS.value, false)
}
