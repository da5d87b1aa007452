/*
 * Reads a Firebase Dynamic Link from an Intent and opens the matching screen through MapActivity's
 * action handlers. handleIntent fetches the link asynchronously, parses its query into params,
 * picks a DynamicLinksType from func and calls handleLinkType, which dispatches and then clears
 * both fields. If the activity is not resumed at dispatch, the fields stay set as a pending link
 * for the next handleIntent call.
 */
package com.sysazo.firebase.common.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.app.WeatherMapType
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.util.UrlUtils

class DynamicLinksHelper(private val activity: MapActivity) {
    companion object {
        private const val LATITUDE_PARAM_NAME = "lat"
        private const val LONGITUDE_PARAM_NAME = "lon"
    }

    /**
     * Pending link kind and its query parameters; both stay set until handleLinkType dispatches
     * them while the activity is resumed.
     */
    private var linkType: DynamicLinksType? = null
    private var params: HashMap<String, String>? = null

    /**
     * Returns true only when a pending link was dispatched; returns false when nothing is pending
     * or the activity is not resumed, leaving the pending state intact.
     */
    private fun handleLinkType(): Boolean {
        if (activity.isResumeActivity.not()) return false
        linkType?.let {
            when (it) {
                DynamicLinksType.ACCIDENT -> {
                    // 緯度経度が指定されている場合はその地点を表示する
                    val latitude = params?.get(LATITUDE_PARAM_NAME)?.toIntOrNull() ?: 0
                    val longitude = params?.get(LONGITUDE_PARAM_NAME)?.toIntOrNull() ?: 0
                    val position = if (latitude == 0 || longitude == 0) null else NTGeoLocation(latitude, longitude)
                    activity.actionHandler.showTrafficAccidentSpotMap(position)
                }
                DynamicLinksType.WEATHER_RAIN -> activity.actionHandler.showWeatherMap(WeatherMapType.RAIN)
                DynamicLinksType.WEATHER_SNOW -> activity.actionHandler.showWeatherMap(WeatherMapType.SNOW)
                DynamicLinksType.WEATHER_TYPHOON -> activity.actionHandler.showWeatherMap(WeatherMapType.TYPHOON)
                DynamicLinksType.LIVE_CAMERA -> activity.trafficActionHandler.showLiveCameraTop(true)
                DynamicLinksType.FREE_WORD -> activity.spotActionHandler.showFreewordSearchResult(
                    params?.get("word"),
                    null,
                    null,
                    null
                )
                DynamicLinksType.AROUND_SEARCH -> {
                    val tags = params?.get("categoryCode")
                    val latitude = params?.get(LATITUDE_PARAM_NAME)?.toIntOrNull() ?: 0
                    val longitude = params?.get(LONGITUDE_PARAM_NAME)?.toIntOrNull() ?: 0
                    // As with ACCIDENT, a 0 on either axis sets current to true, while the raw
                    // coordinates are still passed along.
                    val current = latitude == 0 || longitude == 0
                    activity.spotActionHandler.showAroundCategorySearchForMap(
                        TagSearchType.TagsSpecified,
                        tags,
                        latitude,
                        longitude,
                        false,
                        current,
                        true
                    )
                }
                DynamicLinksType.NONE -> Unit
            }
            // Clearing here keeps the same link from being dispatched again on a later
            // handleIntent call.
            linkType = null
            params = null
            return true
        }
        return false
    }

    fun handleIntent(intent: Intent) {
        if (activity.isResumeActivity.not()) return

        // A pending link is dispatched first, and in that case this intent's link is not fetched
        // at all.
        if (handleLinkType()) return

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(activity) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData == null) return@addOnSuccessListener
                val deepLink: Uri? = pendingDynamicLinkData.link
                params = UrlUtils.parseQuery(deepLink?.query)
                val func = params?.get("func") ?: return@addOnSuccessListener
                // An unknown func value maps to NONE, which dispatches nothing but still clears
                // the pending state.
                linkType = DynamicLinksType.values().firstOrNull { it.parameter == func } ?: DynamicLinksType.NONE
                handleLinkType()
            }
    }
}
