/*
 * Supplies helpers for spots whose category CategoryCode.isSapa accepts. It provides a category
 * check, a list of facility icons with display names built from the detail's flags and texts, and
 * an icon lookup for each entry.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import android.content.Context
import android.text.TextUtils
import com.sysazo.consts.CategoryCode
import com.sysazo.consts.traffic.SapaFacility
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout
import java.io.Serializable

object SapaUtils {
    fun isSapaSpot(code: String?): Boolean {
        return CategoryCode.isSapa(CategoryCode.fromCode(code))
    }

    /**
     * Collects the labels of set flags, maps them to SapaFacility values through fromNames, and
     * gives each one a name. Returns null when no flag qualifies.
     */
    fun getFacilities(context: Context, detail: SpotDetail?): ArrayList<SapaFacilityIconData>? {
        if (detail == null || detail.flags == null || detail.flags!!.isEmpty()) return null
        val longShortNameList: ArrayList<String> =
            java.util.ArrayList<String>()
        for (item in detail.flags!!) {
            if (item.isValue && !TextUtils.isEmpty(item.label)) {
                longShortNameList.add(item.label!!)
            }
        }
        if (longShortNameList.isEmpty()) return null
        val result = ArrayList<SapaFacilityIconData>()
        val facilities =
            SapaFacility.fromNames(context, longShortNameList)
        if (facilities != null) {
            for (facility in facilities) {
                val name: String
                name = when (facility) {
                    SapaFacility.GS_BUSINESS_HOURS -> {
                        val texts = detail.texts
                        val label = context.getString(facility.nameId)
                        // The text used is the one whose label equals the facility's own name
                        // string. Its value is cut before the full-width ＼, and a value without ＼
                        // is kept whole.
                        val targetText =
                            texts.firstOrNull { it.label == label }
                        val value = targetText?.value
                        value?.substringBefore("＼")
                            ?: context.getString(facility.nameId)
                    }

                    SapaFacility.RESTAURANT_BUSINESS_HOURS -> {
                        val nameStr = context.getString(facility.nameId)
                        // Keeps the part before the first /, or the whole string when there is no
                        // /.
                        nameStr.substringBefore("/")
                    }

                    else -> context.getString(facility.nameId)
                }
                result.add(SapaFacilityIconData(facility, name))
            }
        }
        // When the counts differ, each label missing from buildNameMap's keys is added as OTHER
        // under its raw label.
        if (result.size != longShortNameList.size) {
            val longShortNameMapping = SapaFacility.buildNameMap(context)
            for (longShortName in longShortNameList) {
                if (!longShortNameMapping.containsKey(longShortName)) {
                    val facility = SapaFacility.OTHER
                    result.add(SapaFacilityIconData(facility, longShortName))
                }
            }
        }
        return result
    }

    /**
     * Only a GS business-hours entry can get a brand icon, found by comparing its name with each
     * GsBrand's brand string. Without a match, or for any other facility, the facility's own icon
     * is used.
     */
    fun getIconId(
        context: Context,
        iconData: SapaFacilityIconData
    ): Int {
        if (iconData.facility !== SapaFacility.GS_BUSINESS_HOURS) {
            return iconData.facility.iconId
        }
        var gs: SapaFacilityLayout.GsBrand? = null
        for (b in SapaFacilityLayout.GsBrand.values()) {
            val brandName: String = context.getString(b.brand)
            if (brandName == iconData.name) {
                gs = b
                break
            }
        }
        return gs?.resId ?: iconData.facility.iconId
    }

    class SapaFacilityIconData(val facility: SapaFacility, val name: String) :
        Serializable {
        companion object {
            private const val serialVersionUID = -1L
        }
    }
}
