/*
 * Describes the different ways a spot lookup can be requested, each as a SearchParam subclass.
 * Each subclass builds its own request URL and may override the display name, detail mode,
 * map-marker flag, coordinates, map center and search type. The base class supplies the defaults.
 * A latitude or longitude of -1 means "no coordinate": the coordinate is left out of the URL and
 * no map center is given. SearchParam implements Serializable, so a whole parameter object, fields
 * included, can be serialized.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare

import android.content.Context
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.contents.url.builder.SpotListUrlBuilder
import com.sysazo.contents.url.builder.SpotSearchUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.MemberUtils
import java.io.Serializable

/**
 * Only a namespace for the nested parameter classes and the SearchType enum; it holds no state of
 * its own.
 */
class PrepareConst {

    /**
     * スポット情報の取得用.
     */
    class SpotParam(val spotCode: String?) : SearchParam() {

        /**
         * Looks up one spot by its code alone. No coordinates are sent and every other base
         * default is kept.
         */
        override fun buildUrl(context: Context?): String {
            // スポット情報の取得
            val spotSearchUrlBuilder = SpotSearchUrlBuilder(context)
            spotSearchUrlBuilder.addCode(spotCode)
            spotSearchUrlBuilder.setTruckPro(MemberUtils.isTruckPro(context))
            return spotSearchUrlBuilder.buildUrl()
        }

    }

    /**
     * スポット情報の取得用.
     */
    class MapSpotParam(mapSpot: NTMapSpotData) : SearchParam() {
        /**
         * The provider id and spot id are combined by HyphenPairUtils.joinWithHyphen into the
         * single code sent to SpotSearchUrlBuilder.addCode.
         */
        val spotCode: String = HyphenPairUtils.joinWithHyphen(mapSpot.providerId, mapSpot.spotId)
        val name: String = mapSpot.name
        /**
         * These are the display coordinate of the tapped map spot, in milliseconds, and they
         * replace the base default of -1.
         */
        override val lat: Int = mapSpot.dispCoordinate.latitudeMillSec
        override val lon: Int = mapSpot.dispCoordinate.longitudeMillSec

        override val isMapMarker: Boolean
            get() = true

        override fun buildUrl(context: Context?): String {
            // スポット情報の取得
            val spotSearchUrlBuilder = SpotSearchUrlBuilder(context)
            spotSearchUrlBuilder.addCode(spotCode)
            spotSearchUrlBuilder.setTruckPro(MemberUtils.isTruckPro(context))
            // Differs from SpotParam only by the setFromMap flag plus the map-specific overrides
            // below.
            spotSearchUrlBuilder.setFromMap(true)
            return spotSearchUrlBuilder.buildUrl()
        }

        override val detailMode: SpotDetailDisplayMode
            get() = SpotDetailDisplayMode.MAP_ICON

        /**
         * The name is captured from the map spot at construction, so the context is not used here.
         */
        override fun getName(context: Context): String {
            return name
        }

        /**
         * Returns null if either coordinate is -1. For example, lat=-1 with lon=500000 gives no
         * center.
         */
        override val mapCenter: NTGeoLocation?
            get() {
                return if (lat != -1 && lon != -1) {
                    NTGeoLocation(lat, lon)
                } else null
            }

    }

    class FreeWordParam(val word: String, override val lat: Int, override val lon: Int) : SearchParam() {

        override fun buildUrl(context: Context?): String {
            val builder = SpotListUrlBuilder(context)
            builder.setWord(word)
            // A coordinate is added only when both values are set. With lat=-1 the search runs
            // without a position.
            if (lat != -1 && lon != -1) {
                builder.setCoord(lat, lon)
            }
            builder.setTruckPro(MemberUtils.isTruckPro(context))
            return builder.buildUrl()
        }

        override fun getName(context: Context): String {
            return context.getString(R.string.spot_detail_prepare_spot_searching)
        }

    }

    /**
     * Searches by category or tag near an optional position. The limit is sent only when it is
     * non-null; otherwise the builder's own behavior applies.
     */
    class CategoryParam(val tagSearchType: TagSearchType?, val categoryCode: String?, override val lat: Int, override val lon: Int, val limit: Int? = null) : SearchParam() {

        override fun buildUrl(context: Context?): String {
            val builder = SpotListUrlBuilder(context)
            // With TagsSpecified, categoryCode is sent as a tag. For every other value, including
            // null, it is sent as a category.
            if (tagSearchType == TagSearchType.TagsSpecified) {
                builder.setTag(categoryCode)
            } else {
                builder.addCategory(categoryCode)
            }
            // This check is separate from the one above, so LargeVehicleOnly sends the category
            // and also this fixed tag.
            if (tagSearchType == TagSearchType.LargeVehicleOnly) {
                builder.setTag("000050")
            }
            if (lat != -1 && lon != -1) {
                builder.setCoord(lat, lon)
            }
            // For example, limit=5 adds a limit of 5, while limit=null adds no limit setting at
            // all.
            if(limit != null) builder.setLimit(limit)
            builder.setTruckPro(MemberUtils.isTruckPro(context))
            return builder.buildUrl()
        }

        override fun getName(context: Context): String {
            return context.getString(R.string.spot_detail_prepare_spot_searching)
        }
    }

    /**
     * Looks up the address at a coordinate instead of a spot. It is marked as a map marker and
     * shown in MAP_ICON mode.
     */
    class LocationParam(override val lat: Int, override val lon: Int) : SearchParam() {

        override val isMapMarker: Boolean
            get() = true

        /**
         * The coordinate is passed unchecked here, unlike mapCenter below, which treats -1 as
         * unset.
         */
        override fun buildUrl(context: Context?): String {
            return AddressSearchUrlBuilder(context)
                    .setCoord(lat, lon)
                    .buildUrl()
        }

        override val detailMode: SpotDetailDisplayMode
            get() = SpotDetailDisplayMode.MAP_ICON

        override val searchType: SearchType
            get() = SearchType.ADDRESS

        override val mapCenter: NTGeoLocation?
            get() {
                return if (lat != -1 && lon != -1) {
                    NTGeoLocation(lat, lon)
                } else null
            }

    }

    /**
     * Tells callers whether a parameter's result is a spot (the default) or an address
     * (LocationParam only).
     */
    enum class SearchType {
        SPOT,
        ADDRESS
    }

    /**
     * Base type for all parameters. Subclasses must implement buildUrl; every other member has a
     * default that they may override.
     */
    abstract class SearchParam : Serializable {

        abstract fun buildUrl(context: Context?): String

        open fun getName(context: Context): String = context.getString(R.string.spot_detail_prepare_select_spot_name)

        open val detailMode: SpotDetailDisplayMode
            get() = SpotDetailDisplayMode.MAP

        open val isMapMarker: Boolean
            get() = false

        /**
         * Both coordinates default to -1. Subclasses without a position keep this default, and the
         * -1 checks in buildUrl and mapCenter skip them.
         */
        open val lat = -1

        open val lon = -1

        /**
         * Null by default; only MapSpotParam and LocationParam compute a center.
         */
        open val mapCenter: NTGeoLocation?
            get() = null

        open val searchType: SearchType
            get() = SearchType.SPOT

    }
}
