/*
 * Maps facility tags and localized names to constants that carry an icon and a label resource.
 * getSorted and fromNames both turn a list of strings into facilities, drop those in the exclude
 * list plus TOILET through isExcluded, and sort by declaration order, so the enum order is the
 * output order. getSorted matches on tag and falls back to OTHER for unknown tags; fromNames
 * matches on each constant's localized name from buildNameMap and drops unknown names. Both return
 * null for an empty input list.
 */
package com.sysazo.consts.traffic

import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R
import java.util.ArrayList
import java.util.HashMap

enum class SapaFacility(
        val tag: String?,
        @DrawableRes val iconId: Int,
        @StringRes val nameId: Int) {

    GS("gas_station", R.drawable.sapa_facility_gasoline_stand, R.string.sapa_facility_gs),
    /**
     * The two business-hours entries share an empty tag; getSorted skips empty input tags, so only
     * fromNames can return them.
     */
    GS_BUSINESS_HOURS("", R.drawable.sapa_facility_gasoline_stand, R.string.sapa_facility_gs_business_hours),
    SMART_IC("smart_ic", R.drawable.sapa_facility_smartic, R.string.sapa_facility_smartic),
    TOILET("toilet", R.drawable.sapa_facility_toilet, R.string.sapa_facility_toilet),
    TOILET_FOR_HANDICAP("accessible_toilet", R.drawable.sapa_facility_toilet_for_handicap, R.string.sapa_facility_accessible_toilet),
    INFORMATION_TERMINAL("highway_info_terminal", R.drawable.sapa_facility_highway_info_terminal, R.string.sapa_facility_highway_info_terminal),
    SNACK("snack", R.drawable.sapa_facility_snack, R.string.sapa_facility_snack),
    SHOPPING("shopping", R.drawable.sapa_facility_shopping, R.string.sapa_facility_shopping),
    RESTAURANT("restaurant", R.drawable.sapa_facility_restaurant, R.string.sapa_facility_restaurant),
    RESTAURANT_BUSINESS_HOURS("", R.drawable.sapa_facility_restaurant, R.string.sapa_facility_restaurant_business_hours),
    CONVENIENCE_STORE("convenience_store", R.drawable.sapa_facility_convenience_store, R.string.sapa_facility_convenience_store),
    NURSING_ROOM("nursing_room", R.drawable.sapa_facility_babymilk, R.string.sapa_facility_nursing_room),
    BABY_BED("crib", R.drawable.sapa_facility_babybed, R.string.sapa_facility_crib),
    RESTIN("lodging", R.drawable.sapa_facility_restin, R.string.sapa_facility_lodging),
    BATH("bath", R.drawable.sapa_facility_bath, R.string.sapa_facility_bath),
    INFORMATION("information", R.drawable.sapa_facility_information, R.string.sapa_facility_information),
    CASH_DISPENSER("atm", R.drawable.sapa_facility_cash_dispenser, R.string.sapa_facility_atm),
    SHOWER("shower", R.drawable.sapa_facility_shower, R.string.sapa_facility_shower),
    COIN_CAR_WASH("car_wash", R.drawable.sapa_facility_coin_car_wash, R.string.sapa_facility_car_wash),
    COIN_LAUNDRY("laundromat", R.drawable.sapa_facility_coin_landry, R.string.sapa_facility_laundromat),
    DRAG_STORE("drugstore", R.drawable.sapa_facility_drug_store, R.string.sapa_facility_drugstore),
    POST("postbox", R.drawable.sapa_facility_post, R.string.sapa_facility_postbox),
    /**
     * OTHER has a null tag, so tag matching never selects it directly; it is the getSorted
     * fallback and is left out of buildNameMap.
     */
    OTHER(null, R.drawable.sapa_facility_misc, R.string.sapa_facility_other);


    companion object {

        /**
         * Example: ["toilet", "atm", "xyz", "gas_station"] maps to TOILET, CASH_DISPENSER, OTHER,
         * GS; TOILET is dropped and sorting gives [GS, CASH_DISPENSER, OTHER]. Duplicate tags give
         * duplicate entries.
         */
        @JvmStatic
        fun getSorted(list: ArrayList<String>?, vararg exclude: SapaFacility): ArrayList<SapaFacility>? {
            if (list == null || list.isEmpty()) {
                return null
            }
            val result = ArrayList<SapaFacility>(list.size)
            for (facilityTag in list) {
                // Null or empty tags are skipped rather than mapped to OTHER.
                if (facilityTag == null || facilityTag.isEmpty()) {
                    continue
                }
                var facilityType: SapaFacility? = null
                // Linear scan of all constants; the first whose tag equals facilityTag wins.
                for (value in values()) {
                    if (TextUtils.equals(facilityTag, value.tag)) {
                        facilityType = value
                        break
                    }
                }
                if (facilityType == null) {
                    facilityType = OTHER
                }
                // Checked after the OTHER fallback, so passing OTHER in exclude drops every
                // unknown tag.
                if (!isExcluded(facilityType, *exclude)) {
                    result.add(facilityType)
                }
            }
            // The result can be empty but not null when every tag was skipped or excluded.
            sortByOrdinal(result)
            return result
        }

        /**
         * Keys are the label strings for the locale of context at call time.
         */
        fun buildNameMap(context: Context): Map<String, SapaFacility> {
            val result = HashMap<String, SapaFacility>()
            for (facility in values()) {
                if (facility === OTHER) {
                    continue
                }
                val name = context.getString(facility.nameId)
                // If two constants resolve to the same text, the later constant replaces the
                // earlier one.
                result.put(name, facility)
            }
            return result
        }

        /**
         * Unlike getSorted, list must be non-null, and unknown names are dropped instead of
         * becoming OTHER.
         */
        fun fromNames(context: Context, list: ArrayList<String>, vararg exclude: SapaFacility): ArrayList<SapaFacility>? {
            if (list.isEmpty()) {
                return null
            }
            // Rebuilt on every call, costing one getString per constant.
            val map = buildNameMap(context)
            val result = ArrayList<SapaFacility>(list.size)
            for (name in list) {
                val facility = map[name] ?: continue
                if (!isExcluded(facility, *exclude)) {
                    result.add(facility)
                }
            }
            sortByOrdinal(result)
            return result
        }

        /**
         * Identity comparison against each element of exclude.
         */
        private fun isExcluded(facility: SapaFacility, vararg exclude: SapaFacility): Boolean {
            for (excludedItem in exclude) {
                if (excludedItem === facility) {
                    return true
                }
            }
            // TOILET is excluded whatever exclude holds.
            if (facility === TOILET) {
                return true
            }
            return false
        }

        private fun sortByOrdinal(facilities: ArrayList<SapaFacility>) {
            facilities.sortWith(Comparator { lhs, rhs -> compareOrdinal(lhs, rhs) })
        }

        private fun compareOrdinal(lhs: SapaFacility, rhs: SapaFacility): Int {
            // Ordinals are small, so the difference cannot overflow; a negative value puts lhs
            // first.
            return lhs.ordinal - rhs.ordinal
        }
    }
}
