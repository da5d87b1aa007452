/*
 * Maps each disaster guidance alert level to its string key and, for the three warning tiers, to a
 * string resource holding its display name. RAIN and WIND keep the default resource id 0. For them
 * getAlertName returns an empty string without calling Context.getString.
 */
package com.sysazo.contents.data.internal.disaster

import android.content.Context
import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

/**
 * 災害情報専用の警戒をするレベルを定義するクラス.
 *
 * @param level レベルを文字列変換したもの.
 * @param alertNameResId 警戒レベル名.
 */
enum class DisasterGuidanceAlertLevel(
    val level: String,
    @StringRes private val alertNameResId: Int = 0
) {

    /**
     * 緊急警報.
     */
    EMERGENCY_WARNING(
        level = "emergency",
        alertNameResId = R.string.disaster_prevention_guidance_alert_level_emergency_warning
    ),

    /**
     * 警報.
     */
    WARNING(
        level = "warning",
        alertNameResId = R.string.disaster_prevention_guidance_alert_level_warning
    ),

    /**
     * 注意報.
     */
    ADVISORY(
        level = "advisory",
        alertNameResId = R.string.disaster_prevention_guidance_alert_level_advisory
    ),

    /**
     * 雨量.
     */
    RAIN(
        level = "rain"
    ),

    /**
     * 風量.
     */
    WIND(
        level = "wind"
    );

    /**
     * 警戒レベル名を取得する.
     *
     * @param context Context.
     * @return 警戒レベル名.
     */
    fun getAlertName(context: Context): String {
        // 0 marks a level without a name resource, so getString is only called with a real
        // resource id.
        return if (alertNameResId != 0) {
            context.getString(alertNameResId)
        } else {
            ""
        }
    }
}
