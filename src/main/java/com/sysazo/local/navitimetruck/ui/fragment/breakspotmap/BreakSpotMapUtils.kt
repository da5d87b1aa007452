/*
 * Helpers for the break spot map. They format car-type tags and review dates in Compose, pick a
 * map icon for each spot category, build an ordered list of facility icons for a spot, and read a
 * campaign flag from remote config. getFacilityList walks the fixed sortList order, looks each
 * facility up among the first detail of the spot, and maps it to a drawable. Gas station entries
 * go through getGsBrandIconId, which matches the brand by its localized name and falls back to a
 * generic gas icon.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysazo.consts.traffic.SapaFacility
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.breakspotmap.BreakSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.util.DateUtils
import com.sysazo.util.RemoteConfigUtils
import elretra.StringUtils

/**
 * 休憩スポット機能で使う汎用的なUtil
 */

private val sortList = listOf(
    SapaFacility.GS_BUSINESS_HOURS,
    SapaFacility.SHOWER,
    SapaFacility.BATH,
    SapaFacility.RESTAURANT_BUSINESS_HOURS,
    SapaFacility.SNACK,
    SapaFacility.CASH_DISPENSER,
    SapaFacility.COIN_LAUNDRY,
    SapaFacility.RESTIN
)

// 車種コードのTagとテキストを返すための関数
@Composable
internal fun convertCarTypeTag(carType: Int): String {
    // An empty tag from CarTypeUtil is replaced with the unknown placeholder before it is inserted
    // into the format string.
    val tag = CarTypeUtil.getTagTextFrom(carType.toString()).ifEmpty { StringUtils.unknownText }
    return stringResource(R.string.break_spot_map_review_car_type, tag)
}

// 日時文字列をスラッシュ区切りの日付形式に変換する
@Composable
internal fun convertTimeStringFormat(time: String): String {
    // The input must match DATETIME_UNIT_SECOND2; if parsing fails, the date is null and the
    // unknown-date text is returned.
    val date = DateUtils.parseDate(time, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
    return date?.let { DateUtils.formatDate(it, DateUtils.DateFormat.DATE_SPLIT_SLASH) }
        ?: StringUtils.unknownDate
}

/**
 * 施設種別IDとカラーIDからアイコンリソースを取得する
 * @param category 施設種別ID
 * @param color カラーID
 * @return アイコンリソース
 * @see BreakSpotCategory
 */
@DrawableRes
fun getBreakSpotCategoryIconRes(category: String, color: String): Int {
    // The category must equal a BreakSpotCategory id exactly; any other value gives ic_place. For
    // SAPA the color match is case-sensitive, so "green" in lowercase falls through to the blue
    // icon, just like any unknown color.
    return when (category) {
        BreakSpotCategory.TRUCK_STATION.id -> R.drawable.ic_break_spot_truck_station
        BreakSpotCategory.ROAD_STATION.id -> R.drawable.ic_break_spot_road_station
        BreakSpotCategory.CONVENIENCE_STORE.id -> R.drawable.ic_break_spot_convenience_store
        BreakSpotCategory.GOURMET.id -> R.drawable.ic_break_spot_gourmet
        BreakSpotCategory.SAPA.id -> when (color) {
            "YELLOW" -> R.drawable.ic_break_spot_sapa_yellow
            "GREEN" -> R.drawable.ic_break_spot_sapa_green
            else -> R.drawable.ic_break_spot_sapa_blue
        }
        else -> R.drawable.ic_place
    }
}

/**
 * スポットの設備アイコンのリソースをsortListの順に返す
 */
internal fun getFacilityList(context: Context, spot: Spot?): ArrayList<Int> {

    // The icon order follows sortList, not the order of the spot's facilities, so there is at most
    // one icon per sortList entry and eight at most. A null spot or null facilities gives an empty
    // list.
    val list = ArrayList<Int>()
    // Only the first detail is read. An empty details list gives no detail.
    val spotDetail = spot?.details?.firstOrNull()

    // If several facilities share a type, only the first one found is used.
    SapaUtils.getFacilities(context, spotDetail)?.let { facilities ->

        sortList.forEach { facility ->

            facilities.firstOrNull { it?.facility == facility }?.let { data ->

                val iconRes = when (data.facility) {
                    SapaFacility.GS_BUSINESS_HOURS -> getGsBrandIconId(context, data)
                    SapaFacility.SHOWER -> {
                        R.drawable.icon_sapa_service_shower
                    }
                    SapaFacility.BATH -> {
                        R.drawable.icon_sapa_service_bath
                    }
                    SapaFacility.RESTAURANT_BUSINESS_HOURS -> {
                        R.drawable.icon_sapa_service_restaurant
                    }
                    SapaFacility.SNACK -> {
                        R.drawable.icon_sapa_service_snack
                    }
                    SapaFacility.CASH_DISPENSER -> {
                        R.drawable.icon_sapa_service_atm
                    }
                    SapaFacility.COIN_LAUNDRY -> {
                        R.drawable.icon_sapa_service_laundry
                    }
                    SapaFacility.RESTIN -> {
                        R.drawable.icon_sapa_service_hotel
                    }
                    else -> return@let
                }

                // Only facilities that map to a drawable reach this line.
                list.add(iconRes)
            }
        }
    }

    return list
}

/**
 * The comparison is exact string equality against getString, so it depends on the current locale's
 * resources. A name equal to the ENEOS string gives its brand logo, while an unmatched name gives
 * icon_sapa_service_gs.
 */
private fun getGsBrandIconId(context: Context, data: SapaUtils.SapaFacilityIconData): Int {
    return if (data.facility == SapaFacility.GS_BUSINESS_HOURS){
        BreakSpotGsBrand.values().find { context.getString(it.brand) == data.name }?.resId
    } else {
        null
    } ?: R.drawable.icon_sapa_service_gs
}

/**
 * Reads the campaign-period boolean from remote config under its key.
 */
fun isTieUpCampaignPeriod(): Boolean {
    return RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.IS_TIEUP_CAMPAIGN_2023_PERIOD)
}
