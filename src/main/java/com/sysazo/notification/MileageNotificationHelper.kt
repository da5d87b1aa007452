/*
 * Builds the weekly mileage push notification: it picks a Monday evening send time, chooses a
 * rotating phrase by member status, and decides whether the push should be skipped. All persistent
 * state lives in the "mileage" shared preferences: a per-install minute type and a 1-based phrase
 * index seeded in init, plus two mileage totals. incrementPhraseIndex returns the next index, and
 * getPhrase rewrites it to 1 once it runs past the phrase array, so repeated increments cycle
 * through the phrases.
 */
package com.sysazo.notification

import android.content.Context
import com.sysazo.contents.action.mileage.MileageInformationHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils
import com.sysazo.util.SharedPrefsUtils
import logging.AppLog
import route.settings.AppPreferences
import java.util.Calendar
import java.util.Random

class MileageNotificationHelper(private val context: Context) {
    companion object {
        /**
         * The send time is 18:00 or 18:10, and the stored time type chooses which minute applies
         * for each install.
         */
        private const val MILEAGE_NOTIFICATION_HOUR: Int = 18
        private const val MILEAGE_NOTIFICATION_MINUTE_ON: Int = 10
        private const val MILEAGE_NOTIFICATION_MINUTE_OFF: Int = 0
        private const val CHECK_MINUTE: Int = 2
    }

    /**
     * Supplies the test-mode overrides for send time and minimum distance.
     */
    private val pushSettings: AppPreferences = AppPreferences(context)
    /**
     * Both phrase arrays are read once at construction; getPhrase indexes them 1-based and
     * isKnownPhrase searches both.
     */
    private val memberPhrases: Array<String> = context.resources.getStringArray(R.array.mileageMemberPhrases)
    private val nonMemberPhrases: Array<String> = context.resources.getStringArray(R.array.notMileageMemberPhrases)

    init {
        // Runs on every construction but writes only when no time type is stored yet, so the
        // random 0 or 1 is picked once and then kept; the phrase index is reset to 0 in the same
        // step.
        val minuteType: Int = SharedPrefsUtils.getInt(context, "mileage", "pref_mileage_notification_time_type_key", -1)
        if (minuteType == -1) {
            SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_time_type_key", Random().nextInt(2))
            SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_phrase_index_key", 0)
        }
    }

    // Monday of the calendar's week at 18:00 or 18:10, depending on the stored time type
    private fun computeSendTime(calendar: Calendar): Calendar {
        // An unset type (-1) or 0 gives minute 0; only 1 gives 18:10.
        val minuteOption: Int = SharedPrefsUtils.getInt(context, "mileage", "pref_mileage_notification_time_type_key", -1)
        val minute: Int = if (minuteOption == 1) MILEAGE_NOTIFICATION_MINUTE_ON else MILEAGE_NOTIFICATION_MINUTE_OFF
        val scheduled: Calendar = Calendar.getInstance()
        scheduled.setTime(calendar.getTime())
        val computed: Calendar = Calendar.getInstance()
        computed.setTime(calendar.getTime())
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the offset lands on that week's
        // Monday: Wednesday (4) shifts -2 days, Saturday (7) shifts -5, and Sunday (1) shifts +1
        // to the next day.
        scheduled.add(Calendar.DAY_OF_MONTH, 2 - computed.get(Calendar.DAY_OF_WEEK))
        scheduled.set(Calendar.HOUR_OF_DAY, MILEAGE_NOTIFICATION_HOUR)
        scheduled.set(Calendar.MINUTE, minute)
        scheduled.set(Calendar.SECOND, 0)
        scheduled.set(Calendar.MILLISECOND, 0)
        return scheduled
    }

    fun getNotificationTime(): Calendar? {
        val now: Calendar = Calendar.getInstance()
        val scheduled: Calendar? = computeSendTime(now)
        var next: Calendar? = scheduled
        // In test mode the configured time-of-day string replaces the weekly schedule outright,
        // with no week check.
        if (pushSettings.isMileagePushTestEnabled()) {
            val override: String = pushSettings.getMileagePushTestTime()
            next = DateUtils.parseTimeOfDay(override)
        } else {
            val pastTime: Calendar = Calendar.getInstance()
            pastTime.add(Calendar.MINUTE, -CHECK_MINUTE)
            // Both calls give the same Monday unless now and two minutes ago straddle the
            // Saturday/Sunday boundary: at Sunday 00:01 the first gives the next day's Monday and
            // the second gives the previous Monday, so the result is null.
            val threshold: Calendar = computeSendTime(pastTime)
            if (scheduled?.compareTo(threshold) != 0) {
                AppLog.log(context.getString(R.string.mileage_push_test_not_enough_time_passed_message))
                next = null
            }
        }
        return next
    }

    fun decrementPhraseIndex() {
        // The index never goes below 0; at 0 nothing is written.
        val index: Int = SharedPrefsUtils.getInt(context, "mileage", "pref_mileage_notification_phrase_index_key", 0)
        if (index > 0) {
            SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_phrase_index_key", index - 1)
        }
    }

    fun incrementPhraseIndex(): Int {
        val index: Int = SharedPrefsUtils.getInt(context, "mileage", "pref_mileage_notification_phrase_index_key", 0)
        // There is no upper bound here; getPhrase wraps an index past the array back to 1.
        val next: Int = index + 1
        SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_phrase_index_key", next)
        return next
    }

    fun getTotalMileage(): Long {
        val mileage: Long = SharedPrefsUtils.getLong(context, "mileage", "total_mileage_key", 0L)
        val pushMileage: Long = SharedPrefsUtils.getLong(context, "mileage", "total_mileage_push_key", 0L)
        // Returns the larger of the two stored totals, e.g. 12000 and 15000 give 15000.
        return if (mileage < pushMileage) pushMileage else mileage
    }

    fun getPhrase(index: Int, status: MileageInformationHelper.MemberStatus): String {
        when (status) {
            MileageInformationHelper.MemberStatus.MEMBER -> {
                // The index is 1-based, so 0 (as left by init or decrementPhraseIndex) counts as
                // out of range.
                if (index >= 1 && index <= memberPhrases.size) {
                    return memberPhrases.get(index - 1)
                } else {
                    // An out-of-range index stores 1 and returns the first phrase: index 6 with
                    // five phrases yields phrase 1, and the next increment gives 2.
                    SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_phrase_index_key", 1)
                    return getPhrase(1, status)
                }
            }
            MileageInformationHelper.MemberStatus.NONE_MEMBER -> {
                if (index >= 1 && index <= nonMemberPhrases.size) {
                    return nonMemberPhrases.get(index - 1)
                } else {
                    SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_notification_phrase_index_key", 1)
                    return getPhrase(1, status)
                }
            }
            else -> return ""
        }
    }

    fun isDistanceTooShort(totalMileageMeters: Long): Boolean {
        // The default threshold is 10 km; test mode substitutes its configured distance.
        val testDistance: Int = if (pushSettings.isMileagePushTestEnabled()) pushSettings.getMileagePushTestDistance() else 10
        // Integer division truncates: 9999 m becomes 9 km, which is below 10 and counts as too
        // short.
        val totalMileageKm: Long = totalMileageMeters / 1000
        if (totalMileageKm < testDistance) {
            AppLog.log(context.getString(R.string.mileage_push_test_not_enough_distance_message, totalMileageKm))
            return true
        }
        return false
    }

    fun isKnownPhrase(phrase: String): Boolean {
        return memberPhrases.contains(phrase) || nonMemberPhrases.contains(phrase)
    }

    fun shouldSkipNotification(isInSeason: Boolean, totalMileageMeters: Long): Boolean {
        // Short-circuit order matters: the distance check and its log run only when notifications
        // are on and in season, and loadCanDisplay is consulted last.
        return !AppPreferences(context).isMileageNotification() || !isInSeason || isDistanceTooShort(totalMileageMeters) || !MileageInformationHelper.getInstance().loadCanDisplay(context)
    }

    fun resetTotalMileagePush() {
        // Only the push total is zeroed; total_mileage_key is untouched, so getTotalMileage
        // afterwards returns that value.
        SharedPrefsUtils.putLong(context, "mileage", "total_mileage_push_key", 0L)
    }
}
