/*
 * Turns raw guide-point fields into what the car screen shows: a DirectionType, a display distance
 * in metres, an intersection label, and a background colour chosen by road class. The three
 * GuidePointInfo converters catch any exception and return a fixed fallback instead of throwing.
 */
package app.guidance

import android.content.Context
import androidx.car.app.model.CarColor
import androidx.core.content.ContextCompat
import com.sysazo.auto.data.DirectionType
import com.sysazo.auto.navigation.unit.Distance
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.util.RouteSectionUtil

/**
 * 案内地点の方向種別を取得
 */
fun GuidePointInfo.toDirectionType(): DirectionType {
    // Only the generic SA_PA result is refined: sapaType 1 gives SA, 2 gives PA, and any other
    // value or a null sapaInfo keeps SA_PA. For example, type 65538 with distance 0 becomes PA
    // when sapaType is 2.
    val foundDirectionType = try {
        var type = resolveDirectionType(guidePointType, distance, spotName)
        if (type == DirectionType.SA_PA) {
            val sapaInfoLocal = sapaInfo
            if (sapaInfoLocal != null) {
                type = when (sapaInfoLocal.sapaType) {
                    1 -> DirectionType.SA
                    2 -> DirectionType.PA
                    else -> type
                }
            }
        }

        type
    } catch (e: Exception) {
        DirectionType.UNKNOWN
    }
    return foundDirectionType
}

/**
 * Runs three passes and returns the first result other than NO_DATA: junctions (type 8) first,
 * then the per-type cases, then a turn lookup on distance alone.
 */
private fun resolveDirectionType(guidePointType: Int, distance: Int, spotName: String): DirectionType {
    //JCT
    val jctDirectionType: DirectionType =
        when (guidePointType) {
            // Type 8 with an unlisted distance such as 3 gets NO_DATA in both earlier passes and
            // ends up as SLANT_LEFT in the last one.
            8 -> {
                when (distance) {
                    0 -> DirectionType.JCT            //そのまま～ジャンクション
                    2 -> DirectionType.SLANT_LEFT  //斜め左～ジャンクション
                    255 -> DirectionType.JCT            //間もなく
                    5 -> DirectionType.SLANT_RIGHT  //斜め右～ジャンクション
                    else -> DirectionType.NO_DATA
                }
            }
            else -> DirectionType.NO_DATA
        }

    if (jctDirectionType != DirectionType.NO_DATA) {
        return jctDirectionType
    }

    // A listed type with an unlisted distance still falls through to the last pass, so type 3 with
    // distance 2 yields LEFT, not IC_IN.
    val basicDirection = when (guidePointType) {

        1 ->
            DirectionType.DESTINATION      // 目的地

        2 ->
            if (RouteSectionUtil.isViaPoint(spotName)) {
                DirectionType.TRANSIT_POINT  // 経由地
            } else {
                DirectionType.DESTINATION    // 目的地
            }

        3 -> when (distance) {
            0 ->
                DirectionType.IC_IN               // まもなく IC入口
            255 ->
                DirectionType.IC_IN               // IC入口
            else -> DirectionType.NO_DATA
        }

        4 -> when (distance) {
            0 ->
                DirectionType.IC_OUT              // まもなく IC出口
            2 ->
                DirectionType.SLANT_LEFT          // まもなく 斜め左方向 IC出口
            5 ->
                DirectionType.SLANT_RIGHT         // まもなく 斜め右方向 IC出口
            255 ->
                DirectionType.IC_OUT              // IC出口
            else -> DirectionType.NO_DATA
        }

        5,
        6 ->
            DirectionType.FERRY               // フェリー

        // These three types match only distance 0 or 255.
        65537 ->
            when (distance) {
                0,
                255 ->
                    DirectionType.IC          // まもなく IC
                else -> DirectionType.NO_DATA
            }

        65538 ->
            when (distance) {
                0,
                255 ->
                    DirectionType.SA_PA       // まもなく SA PA
                else -> DirectionType.NO_DATA
            }

        65539 ->
            when (distance) {
                0,
                255 ->
                    DirectionType.TOLLGATE    // まもなく 料金所
                else -> DirectionType.NO_DATA
            }

        17 ->
            DirectionType.SIDE_WAY            // 側道

        else -> DirectionType.NO_DATA
    }

    if (basicDirection != DirectionType.NO_DATA) {
        return basicDirection
    }

    // Reached for every remaining case: codes 0 to 7 name a turn, and 255 or any other value gives
    // UNKNOWN.
    return when (distance) {
        0 ->
            DirectionType.STRAIGHT      // そのまま
        1 ->
            DirectionType.U_TURNS       // Uターン
        2 ->
            DirectionType.LEFT          // 左方向
        3 ->
            DirectionType.SLANT_LEFT    // 斜め左方向
        4 ->
            DirectionType.THIS_SIDE_LEFT // 左手前方向
        5 ->
            DirectionType.RIGHT         // 右方向
        6 ->
            DirectionType.SLANT_RIGHT   // 斜め右方向
        7 ->
            DirectionType.THIS_SIDE_RIGHT // 右手前方向
        255 ->
            DirectionType.UNKNOWN

        else -> DirectionType.UNKNOWN

    }
}

/**
 * 表示用の距離(m)に変換
 */
fun GuidePointInfo.toDistanceMeters(): Int {
    // Distance is built before the sign check, so a throwing constructor also yields 0. A negative
    // kind returns 0 without calling displayNaviMeter.
    return try {
        val rawDistance = this.kind
        val distance = Distance(rawDistance)
        // 負の距離は0として扱う
        if (rawDistance < 0) {
            return 0
        } else {
            distance.displayNaviMeter()
        }
    } catch (ex: Exception) {
        0
    }
}

/**
 * 交差点名を取得
 */
fun GuidePointInfo.getIntersectionName(): String {
    // An empty name becomes a generic intersection label. The dash placeholder is used only when
    // reading the name throws.
    return try {
        intersectionName.ifEmpty { "交差点" }
    } catch (ex: Exception) {
        "---"
    }
}

/**
 * A null group head, or one that is not a highway, falls back to the ordinary-road colour.
 */
fun GuidanceNavigator.getBackgroundColor(context: Context): CarColor {
    val groupHead = this.findTargetGroupHead()
    val resId = if (groupHead?.isHighway == true) {
        //高速道路
        R.color.autoui_express_backgroud
    } else {
        //一般道
        R.color.autoui_ordinary_backgroud
    }

    val color = ContextCompat.getColor(context, resId)
    // The same colour is passed as both the normal and the dark variant, so it does not change
    // with the host's dark mode.
    return CarColor.createCustom(color, color)
}
