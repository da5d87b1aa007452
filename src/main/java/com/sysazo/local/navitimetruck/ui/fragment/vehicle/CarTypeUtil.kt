/*
 * Classifies trucks into regulation car types from total weight and load capacity, checks
 * dimension limits, and maps car type codes to display text for both Context-based views and
 * Compose. getCarType and isOverSemiMiddleTruck share the same threshold constants. The name
 * lookups share one code-to-name mapping in which unknown codes fall back to the standard type.
 * The dangerous-goods overloads build on the plain name lookups by adding a second label. The
 * object holds no state, so calls can come in any order.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.StringUtils

/**
 * 車種用関数類.
 */
object CarTypeUtil {

    // 通行規制種別.
    private const val SPECIAL_TRUCK_MAX_CAPACITY_MIN = 5000
    /**
     * Thresholds for getCarType. The special-truck values sit between the middle and large values,
     * which is why getCarType tests special before middle.
     */
    private const val SPECIAL_TRUCK_WEIGHT_MIN = 8000
    private const val MIDDLE_TRUCK_MAX_CAPACITY_MIN = 4500
    private const val MIDDLE_TRUCK_WEIGHT_MIN = 7500
    private const val SEMI_MIDDLE_TRUCK_MAX_CAPACITY_MIN = 2000
    private const val SEMI_MIDDLE_TRUCK_WEIGHT_MIN = 3500
    private const val LARGE_TRUCK_MAX_CAPACITY_MIN = 6500
    private const val LARGE_TRUCK_WEIGHT_MIN = 11000

    // 大型貨物車通行指定.
    private const val SPECIAL_LARGE_TRUCK_HEIGHT_THRESHOLD = 3800
    /**
     * Limits for isSpecialLargeTruck, compared with strict greater-than, so a value equal to a
     * limit does not count.
     */
    private const val SPECIAL_LARGE_TRUCK_WIDTH_THRESHOLD = 2500
    private const val SPECIAL_LARGE_TRUCK_LENGTH_THRESHOLD = 12000
    private const val SPECIAL_LARGE_TRUCK_WEIGHT_THRESHOLD = 20000

    // 車種別.
    private const val MIN_VALUE: Int = 1000
    /**
     * Inclusive upper bounds for isCarSizeWithinStandards, each paired with the shared lower bound
     * MIN_VALUE of 1000.
     */
    private const val HEIGHT_MAX_VALUE: Int = 4100
    private const val WIDTH_MAX_VALUE: Int = 2500
    private const val LENGTH_MAX_VALUE: Int = 21000
    private const val MAX_CAPACITY_MAX_VALUE: Int = 44000
    private const val WEIGHT_MAX_VALUE: Int = 44000

    /**
     * 車種コード取得.
     *
     * @param weight 総重量[kg]
     * @param maxCapacity 最大積載量[kg]
     * @return 車種コード
     */
    @JvmStatic
    fun getCarType(weight: Int, maxCapacity: Int): String {
        // Branches run from the largest class down and the first match wins, since each lower test
        // is also true for bigger vehicles: weight 12000 also meets the semi-middle test. Either
        // value alone crossing a threshold is enough. Example: weight 9000 with capacity 3000
        // misses large (9000 < 11000, 3000 < 6500) and hits special (9000 >= 8000). Weight 7600
        // with capacity 4000 lands in middle.
        return when {
            // 大型.
            weight >= LARGE_TRUCK_WEIGHT_MIN || maxCapacity >= LARGE_TRUCK_MAX_CAPACITY_MIN -> RegulationCarType.LARGE_TRUCK.carTypeCode
            // 特殊車種.
            weight >= SPECIAL_TRUCK_WEIGHT_MIN || maxCapacity >= SPECIAL_TRUCK_MAX_CAPACITY_MIN -> RegulationCarType.SPECIAL_TRUCK.carTypeCode
            // 中型.
            weight >= MIDDLE_TRUCK_WEIGHT_MIN || maxCapacity >= MIDDLE_TRUCK_MAX_CAPACITY_MIN -> RegulationCarType.MIDDLE_TRUCK.carTypeCode
            // 準中型.
            weight >= SEMI_MIDDLE_TRUCK_WEIGHT_MIN || maxCapacity >= SEMI_MIDDLE_TRUCK_MAX_CAPACITY_MIN -> RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeCode
            // 普通.
            else -> RegulationCarType.STANDARD_TRUCK.carTypeCode
        }
    }

    /**
     * 車種名称取得.
     *
     * @param context コンテキスト
     * @param carTypeCode 車種番号
     * @return 車種
     */
    fun getCarTypeName(context: Context, carTypeCode: String): String {
        // Unknown codes fall back to the standard name rather than failing.
        return when (carTypeCode) {
            RegulationCarType.STANDARD_TRUCK.carTypeCode -> context.getString(RegulationCarType.STANDARD_TRUCK.carTypeNameId)
            RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeCode -> context.getString(RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeNameId)
            RegulationCarType.MIDDLE_TRUCK.carTypeCode -> context.getString(RegulationCarType.MIDDLE_TRUCK.carTypeNameId)
            RegulationCarType.SPECIAL_TRUCK.carTypeCode -> context.getString(RegulationCarType.SPECIAL_TRUCK.carTypeNameId)
            // Only the large type is wrapped in the common_above_something format, with the large
            // type name as its argument.
            RegulationCarType.LARGE_TRUCK.carTypeCode -> context.getString(R.string.common_above_something, context.getString(RegulationCarType.LARGE_TRUCK.carTypeNameId))
            else -> context.getString(RegulationCarType.STANDARD_TRUCK.carTypeNameId)
        }
    }

    /**
     * 車種タグ名称取得.
     *
     * @param carTypeCode 車種番号
     * @return 車種
     */
    @Composable
    fun getTagTextFrom(carTypeCode: String): String {
        // Unlike the name lookups, an unknown code yields an empty string here; stringResource
        // ties the call to composition.
        return when (carTypeCode) {
            RegulationCarType.STANDARD_TRUCK.carTypeCode -> stringResource(R.string.car_info_tag_standard)
            RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeCode -> stringResource(R.string.car_info_tag_semi_middle)
            RegulationCarType.MIDDLE_TRUCK.carTypeCode -> stringResource(R.string.car_info_tag_middle)
            RegulationCarType.SPECIAL_TRUCK.carTypeCode -> stringResource(R.string.car_info_tag_special)
            RegulationCarType.LARGE_TRUCK.carTypeCode -> stringResource(R.string.car_info_tag_large_or_more)
            else -> ""
        }
    }

    /**
     * 大型貨物車判定.
     *
     * @param carType 車種.
     * @return トラックの場合:[true] その他:[false].
     */
    fun isLargeTruck(carType: NTCarRouteSearchParam.CarType?): Boolean {
        // A null car type falls to else and returns false; only the three listed types count.
        return when (carType) {
            NTCarRouteSearchParam.CarType.SPECIAL_TRUCK,
            NTCarRouteSearchParam.CarType.LARGE_TRUCK,
            NTCarRouteSearchParam.CarType.LARGE_SPECIAL,
            -> true
            else -> false
        }
    }

    /**
     * 大型特殊車種判定.
     *
     * @param height 車高.
     * @param width 車幅.
     * @param length 車長.
     * @param weight 総重量.
     * @return 大型特殊車種:[true] その他:[false].
     */
    fun isSpecialLargeTruck(height: Int, width: Int, length: Int, weight: Int): Boolean {
        // Any single value over its limit is enough. Example: width 2501 returns true, while width
        // 2500 with the other values at their limits returns false.
        return when {
            height > SPECIAL_LARGE_TRUCK_HEIGHT_THRESHOLD -> true
            width > SPECIAL_LARGE_TRUCK_WIDTH_THRESHOLD -> true
            length > SPECIAL_LARGE_TRUCK_LENGTH_THRESHOLD -> true
            weight > SPECIAL_LARGE_TRUCK_WEIGHT_THRESHOLD -> true
            else -> false
        }
    }

    /**
     * 準中型車より大きいかどうか.
     *
     * @param weight 総重量.
     * @param maxCapacity 最大積載量.
     * @return [weight]か[maxCapacity]が準中型車より大きい場合は[true]を返却する.
     */
    @JvmStatic
    fun isOverSemiMiddleTruck(weight: Int, maxCapacity: Int): Boolean {
        // This is the same test as getCarType's semi-middle branch. Every higher class has
        // thresholds at or above these, so this returns true exactly when getCarType would return
        // something other than the standard code.
        return weight >= SEMI_MIDDLE_TRUCK_WEIGHT_MIN || maxCapacity >= SEMI_MIDDLE_TRUCK_MAX_CAPACITY_MIN
    }

    /**
     * 指定された幅、高さ、長さが範囲内にあるかどうかを判定します。
     *
     * @param weight 総重量
     * @param length 車長.
     * @param width 車幅.
     * @param height 車高.
     * @param maxCapacity 最高積載量.
     * @return すべての値が有効な範囲内にある場合: [true] それ以外の場合は: [false].
     */
    fun isCarSizeWithinStandards(
        weight: Int,
        length: Int,
        width: Int,
        height: Int,
        maxCapacity: Int,
    ): Boolean {
        // Ranges are inclusive at both ends: height 1000 and 4100 pass, and 4101 fails. Zero or
        // any negative value fails every check, so an unset input gives false.
        val isValidHeight = height in MIN_VALUE..HEIGHT_MAX_VALUE
        val isValidWidth = width in MIN_VALUE..WIDTH_MAX_VALUE
        val isValidLength = length in MIN_VALUE..LENGTH_MAX_VALUE
        val isValidMaxCapacity = maxCapacity in MIN_VALUE..MAX_CAPACITY_MAX_VALUE
        val isValidWeight = weight in MIN_VALUE..WEIGHT_MAX_VALUE
        // All five must pass. The parameter order is weight, length, width, height, maxCapacity,
        // which positional callers must keep.
        return isValidHeight && isValidWidth && isValidLength && isValidWeight && isValidMaxCapacity
    }

    /**
     * 車種反映形式のType変換.
     *
     * @param param: 車種パラメータ.
     * @return NTMapDataType.
     */
    @JvmStatic
    fun convertTurnRestrictionCarType(param: Int): NTMapDataType.NTTurnRestrictionCarType {
        // Passes the raw value straight to the map library's convert; this object does no range
        // checking of its own.
        return NTMapDataType.NTTurnRestrictionCarType.convert(param)
    }

    /**
     * 指定された引数から車種名称を取得します.
     *
     * @param name 車種コード.
     * @return 車種名称.
     */
    @Composable
    fun getCarTypeName(name: String): String {
        // Composable twin of the Context-based lookup, with the same code-to-name results,
        // including the wrapped large name and the standard fallback. It reads through
        // stringResource, so it must run in composition.
        return when {
            name == RegulationCarType.LARGE_TRUCK.carTypeCode -> {
                stringResource(
                    R.string.common_above_something,
                    stringResource(RegulationCarType.LARGE_TRUCK.carTypeNameId),
                )
            }
            name == RegulationCarType.SPECIAL_TRUCK.carTypeCode -> {
                stringResource(RegulationCarType.SPECIAL_TRUCK.carTypeNameId)
            }
            name == RegulationCarType.MIDDLE_TRUCK.carTypeCode -> {
                stringResource(RegulationCarType.MIDDLE_TRUCK.carTypeNameId)
            }
            name == RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeCode -> {
                stringResource(RegulationCarType.SEMI_MIDDLE_TRUCK.carTypeNameId)
            }
            else -> {
                stringResource(RegulationCarType.STANDARD_TRUCK.carTypeNameId)
            }
        }
    }

    /**
     * 指定された引数から車種名称を取得します.
     *
     * @param context:         コンテキスト.
     * @param name:            車種コード
     * @param isDangerousCard: 危険物運搬車.
     * @return 車種名称.
     */
    fun getCarTypeName(context: Context, name: String, isDangerousCard: Boolean): String {
        // With the flag set, the plain name and the dangerous-goods label are joined with the '・'
        // separator; otherwise the plain name is returned unchanged.
        return if (isDangerousCard) {
            StringUtils.join(
                arrayOf(
                    getCarTypeName(context, name),
                    context.getString(R.string.car_category_carrying_dangerous_goods),
                ),
                "・",
            )
        } else {
            getCarTypeName(context, name)
        }
    }

    /**
     * 指定された引数から車種名称を取得します.
     *
     * @param name:            車種コード
     * @param isDangerousCard: 危険物運搬車.
     * @return 車種名称.
     */
    @Composable
    fun getCarTypeName(name: String, isDangerousCard: Boolean): String {
        // Same joining as the Context overload, but both strings come from stringResource inside
        // composition.
        return if (isDangerousCard) {
            StringUtils.join(arrayOf(getCarTypeName(name), stringResource(R.string.car_category_carrying_dangerous_goods)), "・")
        } else {
            getCarTypeName(name)
        }
    }
}
