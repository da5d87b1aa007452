/*
 * Turns share-log car flags and type codes into tag text, and sorts server response code strings
 * into success or warning.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.util

import android.content.Context
import android.view.View
import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.local.navitimetruck.R

object ShareLogUtils {

    /**
     * Returns the tag text together with a View visibility; INVISIBLE with "" keeps the tag's
     * layout space when there are no dangerous goods.
     */
    fun getHasDangerousGoodsTagState(context: Context, hasDangerousGoods: Boolean): Pair<String, Int> {
        return if (hasDangerousGoods) {
            Pair(context.resources.getString(R.string.share_log_car_info_tag_dangerous), View.VISIBLE)
        } else {
            Pair("", View.INVISIBLE)
        }
    }

    /**
     * Any code that matches none of the five RegulationCarType codes, including an empty string,
     * gives "".
     */
    fun getTagTextFrom(context: Context, carTypeCode: String): String {
        return when (carTypeCode) {
            RegulationCarType.STANDARD_TRUCK.carTypeCode -> context.resources.getString(R.string.share_log_car_info_tag_standard)
            RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeCode -> context.resources.getString(R.string.share_log_car_info_tag_semi_middle)
            RegulationCarType.MIDDLE_TRUCK.carTypeCode -> context.resources.getString(R.string.share_log_car_info_tag_middle)
            RegulationCarType.SPECIAL_TRUCK.carTypeCode -> context.resources.getString(R.string.share_log_car_info_tag_special)
            RegulationCarType.LARGE_TRUCK.carTypeCode -> context.resources.getString(R.string.share_log_car_info_tag_large)
            else -> ""
        }
    }

    /**
     * A null code gives false; otherwise the marker may appear at any position in the code.
     */
    fun isSuccess(responseCode: String?): Boolean {
        return responseCode?.contains("SSS") == true
    }

    fun isWarning(responseCode: String?): Boolean {
        return responseCode?.contains(RESPONSE_CODE_WARN_PREFIX) == true
    }

    /**
     * isWarning tests this with contains, so it matches anywhere in the code, not only at its
     * start.
     */
    private const val RESPONSE_CODE_WARN_PREFIX = "SLW"
    fun printForDebug(message: String) {
    }
}
