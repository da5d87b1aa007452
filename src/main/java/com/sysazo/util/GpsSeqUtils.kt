/*
 * Keeps GPS sequence values in the "app_info" preferences: a sequence, its check time and its
 * hash, which saveFromHeaders copies from response headers. It also keeps two developer values
 * that are only read and written through their own getter and setter. Every getter returns an
 * empty string when nothing is stored. clear blanks the three header-backed values and leaves both
 * developer values untouched.
 */
package com.sysazo.util

import android.content.Context

class GpsSeqUtils {

    companion object GpsSeqStore {
        /**
         * These keys live in the same "app_info" preferences file that WelcomeViewUtils also
         * writes to.
         */
        private const val PREF_KEY_GPS_SEQ = "PREF_KEY_GPS_SEQ"
        private const val PREF_KEY_GPS_SEQ_CHECK_TIME = "PREF_KEY_GPS_SEQ_CHECK_TIME"
        private const val PREF_KEY_HASH_GPS_SEQ = "PREF_KEY_HASH_GPS_SEQ"
        private const val PREF_KEY_DEVELOPER_GPS_SEQ = "PREF_KEY_DEVELOPER_GPS_SEQ"
        private const val PREF_KEY_DEVELOPER_CUSTOM_GPS_SEQ = "PREF_KEY_DEVELOPER_CUSTOM_GPS_SEQ"

        /**
         * Writes empty strings instead of removing the keys, so later getters cannot tell a
         * cleared value from one never stored.
         */
        fun clear(context: Context) {
            setGpsSeq(context, "")
            setGpsSeqCheckTime(context, "")
            setHashGpsSeq(context, "")
        }

        fun getDeveloperCustomGpsSeq(context: Context):String {
            return SharedPrefsUtils.getString(context, "app_info", PREF_KEY_DEVELOPER_CUSTOM_GPS_SEQ, "")
        }

        fun getDeveloperGpsSeq(context: Context):String {
            return SharedPrefsUtils.getString(context, "app_info", PREF_KEY_DEVELOPER_GPS_SEQ, "")
        }

        @JvmStatic
        fun getGpsSeq(context: Context):String {
            return SharedPrefsUtils.getString(context, "app_info", PREF_KEY_GPS_SEQ, "")
        }

        @JvmStatic
        fun getGpsSeqCheckTime(context: Context):String {
            return SharedPrefsUtils.getString(context, "app_info", PREF_KEY_GPS_SEQ_CHECK_TIME, "")
        }

        @JvmStatic
        fun getHashGpsSeq(context: Context):String {
            return SharedPrefsUtils.getString(context, "app_info", PREF_KEY_HASH_GPS_SEQ, "")
        }

        fun setDeveloperCustomGpsSeq(context: Context, developerGpsSeq: String) {
            SharedPrefsUtils.putString(context, "app_info", PREF_KEY_DEVELOPER_CUSTOM_GPS_SEQ, developerGpsSeq)
        }

        fun setDeveloperGpsSeq(context: Context, developerGpsSeq: String) {
            SharedPrefsUtils.putString(context, "app_info", PREF_KEY_DEVELOPER_GPS_SEQ, developerGpsSeq)
        }

        fun setGpsSeq(context: Context, gpsSeq: String) {
            SharedPrefsUtils.putString(context, "app_info", PREF_KEY_GPS_SEQ, gpsSeq)
        }

        fun setGpsSeqCheckTime(context: Context, time: String) {
            SharedPrefsUtils.putString(context, "app_info", PREF_KEY_GPS_SEQ_CHECK_TIME, time)
        }

        /**
         * Each header is written only when its exact key is present, so a response without it
         * keeps the previously stored value. The map lookup is case-sensitive, so header names
         * must arrive in this lowercase form. The elvis only satisfies the nullable return type of
         * get.
         */
        fun saveFromHeaders(context: Context, headers: Map<String, String>) {
            if (headers.containsKey("x-ntj-gps-seq")) {
                setGpsSeq(context, headers["x-ntj-gps-seq"] ?: "")
            }
            if (headers.containsKey("x-ntj-gps-seq-check-time")) {
                setGpsSeqCheckTime(context, headers["x-ntj-gps-seq-check-time"] ?: "")
            }
            if (headers.containsKey("x-ntj-hash-gps-seq")) {
                setHashGpsSeq(context, headers["x-ntj-hash-gps-seq"] ?: "")
            }
        }

        fun setHashGpsSeq(context: Context, hashGpsSeq: String) {
            SharedPrefsUtils.putString(context, "app_info", PREF_KEY_HASH_GPS_SEQ, hashGpsSeq)
        }
    }
}
