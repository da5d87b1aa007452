/*
 * Groups navigation state and setting enums, most of which pair each entry with a string id. Each
 * id-bearing enum has two companion lookups: getIndex gives an entry's position in declaration
 * order, and getMode turns an id string back into an entry, falling back to a default chosen per
 * enum when nothing matches. ArrivalTimeDisplayMode also carries a string resource id for each
 * entry, and RealTimeRerouteTime carries a time number.
 */
package com.sysazo.navi

import android.text.TextUtils
import com.sysazo.local.navitimetruck.R

/**
 * ナビの状態・設定定義クラス<br></br>
 */
class NaviDataType {
    /**
     * 案内中のヘッダ表示タイプ.
     */
    enum class HeaderNaviStatus {
        INIT,
        NAVIGATION,
        NAVIGATION_FOLLOW_ROAD,
        PAUSE,
        TRACKING,
        BETA_MODE_NAVIGATION,
    }

    /**
     * ナビ中のチルトマップ状態
     */
    enum class NavigationTiltMode(val id: String) {
        /**
         * Declaration order fixes getIndex results: SKY_VIEW 0, TOP_VIEW 1, OFF 2.
         */
        SKY_VIEW("tilt_mode_sky_view"),
        TOP_VIEW("tilt_mode_top_view"),
        OFF("tilt_mode_off");

        companion object {
            /**
             * Scans values() for the entry; a non-null mode always matches, so the result equals
             * its ordinal.
             */
            fun getIndex(mode: NavigationTiltMode): Int {
                for ((index, value) in values().withIndex()) {
                    if (value == mode) {
                        return index
                    }
                }
                return 0
            }

            @JvmStatic
            fun getMode(index: String?): NavigationTiltMode {
                for (value in values()) {
                    if (TextUtils.equals(value.id, index)) {
                        return value
                    }
                }
                return OFF
            }
        }
    }

    /**
     * リアルタイムリルート設定選択肢
     */
    enum class RealTimeRerouteMode(val id: String) {
        /**
         * getIndex gives AUTO 0, MANUAL 1, OFF 2.
         */
        AUTO("realtime_reroute_auto"),
        MANUAL("realtime_reroute_manual"),
        OFF("realtime_reroute_off");

        companion object {
            fun getIndex(mode: RealTimeRerouteMode): Int {
                for ((index, value) in values().withIndex()) {
                    if (value == mode) {
                        return index
                    }
                }
                return 0
            }

            /**
             * As with the tilt mode, a null or unmatched id yields OFF.
             */
            @JvmStatic
            fun getMode(index: String?): RealTimeRerouteMode {
                for (value in values()) {
                    if (TextUtils.equals(value.id, index)) {
                        return value
                    }
                }
                return OFF
            }
        }
    }

    /**
     * リアルタイムリルート時間設定選択肢
     */
    enum class RealTimeRerouteTime(val id: String, val time: Int) {
        /**
         * time holds the number in each entry's name, with NONE at 0; getIndex runs from 0 for
         * NONE to 5 for OVER_30MIN_EARLY.
         */
        NONE("realtime_reroute_time_none", 0),
        OVER_3MIN_EARLY("realtime_reroute_time_over_3min_early", 3),
        OVER_5MIN_EARLY("realtime_reroute_time_over_5min_early", 5),
        OVER_10MIN_EARLY("realtime_reroute_time_over_10min_early", 10),
        OVER_20MIN_EARLY("realtime_reroute_time_over_20min_early", 20),
        OVER_30MIN_EARLY("realtime_reroute_time_over_30min_early", 30);

        companion object {
            fun getIndex(mode: RealTimeRerouteTime): Int {
                for ((index, value) in values().withIndex()) {
                    if (value == mode) {
                        return index
                    }
                }
                return 0
            }

            @JvmStatic
            fun getMode(index: String?): RealTimeRerouteTime {
                for (value in values()) {
                    if (TextUtils.equals(value.id, index)) {
                        return value
                    }
                }
                // The fallback is OVER_10MIN_EARLY rather than NONE, so a missing id gives index 3
                // and time 10.
                return OVER_10MIN_EARLY
            }
        }
    }

    /**
     * 通過済みの付近の経由地のスキップ設定選択肢
     */
    enum class SkipPassedNearbyViaMode(val id: String) {
        /**
         * ON_MANUAL is declared first, so it is index 0 as well as the getMode fallback.
         */
        ON_MANUAL("skip_passed_nearby_via_on_manual"),
        ON_AUTO("skip_passed_nearby_via_on_auto"),
        OFF("skip_passed_nearby_via_off");

        companion object {
            fun getIndex(mode: SkipPassedNearbyViaMode): Int {
                for ((index, value) in values().withIndex()) {
                    if (value == mode) {
                        return index
                    }
                }
                return 0
            }

            @JvmStatic
            fun getMode(index: String?): SkipPassedNearbyViaMode {
                for (value in values()) {
                    if (TextUtils.equals(value.id, index)) {
                        return value
                    }
                }
                return ON_MANUAL
            }
        }
    }

    /**
     * ナビ中の到着時刻表示モード
     */
    enum class ArrivalTimeDisplayMode(val id: String, val resId: Int) {
        /**
         * resId pairs each mode with its display string resource; STANDARD is index 0 and also the
         * getMode fallback.
         */
        STANDARD("arrival_time_display_mode_standard", R.string.setting_navi_route_condition_arrival_time_standard_text),
        REMAINING("arrival_time_display_mode_remaining", R.string.setting_navi_route_condition_arrival_time_remaining_text);

        companion object {
            fun getIndex(mode: ArrivalTimeDisplayMode): Int {
                for ((index, value) in values().withIndex()) {
                    if (value == mode) {
                        return index
                    }
                }
                return 0
            }

            @JvmStatic
            fun getMode(index: String?): ArrivalTimeDisplayMode {
                for (value in values()) {
                    if (TextUtils.equals(value.id, index)) {
                        return value
                    }
                }
                return STANDARD
            }
        }
    }
}
