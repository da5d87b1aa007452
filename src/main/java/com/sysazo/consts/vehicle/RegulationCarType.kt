/*
 * Regulation vehicle types keyed by the string form of NTCarRouteSearchParam.CarType values, each
 * with a label resource. getNameIdByCode turns a stored code back into its label, falling back to
 * UNDEFINED's label when no constant matches.
 */
package com.sysazo.consts.vehicle

import androidx.annotation.StringRes
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.local.navitimetruck.R

enum class RegulationCarType(
        val carTypeCode: String,
        @StringRes val carTypeNameId: Int) {

    UNDEFINED(NTCarRouteSearchParam.CarType.UNDEF.value.toString(), R.string.common_undefined),
    STANDARD(NTCarRouteSearchParam.CarType.STANDARD.value.toString(), R.string.vehicle_regulation_car_type_standard),
    MIDDLE(NTCarRouteSearchParam.CarType.MIDDLE.value.toString(), R.string.vehicle_regulation_car_type_middle),
    SPECIAL(NTCarRouteSearchParam.CarType.SPECIAL.value.toString(), R.string.vehicle_regulation_car_type_special),
    LARGE(NTCarRouteSearchParam.CarType.LARGE.value.toString(), R.string.vehicle_regulation_car_type_large),
    STANDARD_TRUCK(NTCarRouteSearchParam.CarType.STANDARD_TRUCK.value.toString(), R.string.vehicle_regulation_car_type_standard_truck),
    SEMI_MIDDLE_TRUCK(NTCarRouteSearchParam.CarType.SEMIMIDDLE_TRUCK.value.toString(), R.string.vehicle_regulation_car_type_semi_middle_truck),
    MIDDLE_TRUCK(NTCarRouteSearchParam.CarType.MIDDLE_TRUCK.value.toString(), R.string.vehicle_regulation_car_type_middle_truck),
    SPECIAL_TRUCK(NTCarRouteSearchParam.CarType.SPECIAL_TRUCK.value.toString(), R.string.vehicle_regulation_car_type_special_truck),
    LARGE_TRUCK(NTCarRouteSearchParam.CarType.LARGE_TRUCK.value.toString(), R.string.vehicle_regulation_car_type_large_truck);

    companion object {
        /**
         * Returns the label resource of the first constant whose code equals code exactly.
         */
        @StringRes
        fun getNameIdByCode(code: String): Int {
            val regulationCarType = values().find { it.carTypeCode == code }
            // Unknown codes give UNDEFINED's label instead of throwing.
            return regulationCarType?.carTypeNameId ?: UNDEFINED.carTypeNameId
        }
    }
}
