/*
 * Route search vehicle presets; the chosen one is persisted as its ordinal index in shared
 * preferences. saveSampleIndex stores the index, loadSelectedSample reads it back, defaulting to 0
 * (LARGE), and indexes values(), and createMyTruck copies that preset into a new MyTruck. The
 * saved value is a position in declaration order, so reordering or removing constants changes
 * which preset a saved index selects.
 */
package com.sysazo.consts.vehicle

import android.content.Context
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.util.SharedPrefsUtils

enum class CarRouteSearchValuesSample(
        val nameResId: Int,
        val length: Int,
        val width: Int,
        val height: Int,
        val maxCapacity: Int,
        val weight: Int,
        val chargeDivision: ChargeDivision) {

    /** 大型車 */
    LARGE(R.string.vehicle_sample_values_route_search_large, 12000, 2500, 3800, 6500, 11000, ChargeDivision.LARGE),
    /** 中型車 */
    MIDDLE(R.string.vehicle_sample_values_route_search_middle, 7600, 2500, 3500, 4500, 7500, ChargeDivision.MIDDLE),
    /** 準中型車 */
    STANDARD(R.string.vehicle_sample_values_route_search_semi_middle, 4700, 1700, 2000, 2000, 3500, ChargeDivision.MIDDLE);

    companion object {
        /** 保存しておいたルート探索条件サンプルを読み込みMyTruckを生成 */
        fun createMyTruck(context: Context): MyTruck {
            val sample = loadSelectedSample(context)
            val myTruck = MyTruck()
            myTruck.displayName = context.getString(sample.nameResId)
            myTruck.length = sample.length
            myTruck.width = sample.width
            myTruck.height = sample.height
            myTruck.maxCapacity = sample.maxCapacity
            myTruck.weight = sample.weight
            // Presets never mark dangerous goods.
            myTruck.carryingDangerousGoods = false
            // Derived after weight and maxCapacity are set; for LARGE this is getCarType(11000,
            // 6500).
            myTruck.carType = CarTypeUtil.getCarType(myTruck.weight, myTruck.maxCapacity)
            // Stores the code string, not the enum; note the STANDARD preset maps to
            // ChargeDivision.MIDDLE.
            myTruck.chargeDivision = sample.chargeDivision.code
            return myTruck
        }

        /** 保存しておいたルート探索条件サンプルを読み込み設定 */
        fun loadSelectedSample(context: Context): CarRouteSearchValuesSample {
            // An index outside 0..2 throws ArrayIndexOutOfBoundsException; saveSampleIndex stores
            // any Int without checking.
            return CarRouteSearchValuesSample.values()[readSavedIndex(context)]
        }

        /** ルート探索設定サンプルのindexを保存 */
        fun saveSampleIndex(context: Context, index: Int) {
            SharedPrefsUtils.putInt(context, "route_search_query", KEY_ROUTE_SEARCH_VEHICLE_SAMPLE_INDEX, index)
        }

        /** 保存されているルート探索設定サンプル */
        private fun readSavedIndex(context: Context): Int {
            // Same preference file and key as saveSampleIndex; 0 is returned when nothing was
            // saved.
            return SharedPrefsUtils.getInt(context, "route_search_query", KEY_ROUTE_SEARCH_VEHICLE_SAMPLE_INDEX, 0)
        }

        /** ルート探索車種サンプルインデックスキー */
        private const val KEY_ROUTE_SEARCH_VEHICLE_SAMPLE_INDEX = "key_route_search_sample_index"
    }
}
