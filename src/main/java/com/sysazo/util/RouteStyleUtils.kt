/*
 * Builds map stroke widths and colors for drawn routes. Each style list holds three layered
 * StrokeStyle entries ordered widest to narrowest, giving an outer edge, a band and a center line.
 * The friends-route lists take their total width from the level-based scaling in getRouteWidth.
 */
package com.sysazo.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext

import stroke.StrokeStyle

object RouteStyleUtils {

    fun getRouteWidth(context: MapContext, level: Float): Float {
        var width = context.resources.getDimensionPixelSize(R.dimen.friends_location_route_width).toFloat()
        // Scales the base width by level: below 3 it is unchanged, 3 to under 7 is ×1.2, 7 to
        // under 10 is ×1.4, 10 to under 11 is ×1.6, and 11 and above is ×2.0; e.g. a 10 px base at
        // level 8 gives 14 px.
        if (level < 3) {
            // 太さ変える必要なし
        } else if (level < 5) {
            width *= 1.2.toFloat()
        } else if (level < 7) {
            width *= 1.2.toFloat()
        } else if (level < 10) {
            width *= 1.4.toFloat()
        } else if (level < 11) {
            width *= 1.6.toFloat()
        } else {
            width *= 2.0.toFloat()
        }
        return width
    }

    fun createLogRouteStyles(context: Context): List<StrokeStyle> {
        val scale = context.resources.displayMetrics.density
        // Widths are 16, 10 and 5 dp, converted to pixels with display density.
        return listOf(
            StrokeStyle(16 * scale, ContextCompat.getColor(context, R.color.log_route_most_outside_color)),
            StrokeStyle(10 * scale, ContextCompat.getColor(context, R.color.log_route_outside_color)),
            StrokeStyle(5 * scale, ContextCompat.getColor(context, R.color.log_route_central_color))
        )
    }

    fun createFriendsNormalRouteStyles(context: MapContext, width: Float): List<StrokeStyle> {
        // Layers use the full width, two thirds and one third, e.g. 12 px gives 12, 8 and 4 px.
        val partialWidth = width / 3
        return listOf(
            StrokeStyle(width, ContextCompat.getColor(context, R.color.friends_location_normal_route_most_outside_color)),
            StrokeStyle(2 * partialWidth, ContextCompat.getColor(context, R.color.friends_location_normal_route_outside_color)),
            StrokeStyle(partialWidth, ContextCompat.getColor(context, R.color.friends_location_normal_route_central_color))
        )
    }

    fun createFriendsTollRouteStyles(context: MapContext, width: Float): List<StrokeStyle> {
        val partialWidth = width / 3
        return listOf(
            StrokeStyle(width, ContextCompat.getColor(context, R.color.friends_location_toll_route_most_outside_color)),
            StrokeStyle(2 * partialWidth, ContextCompat.getColor(context, R.color.friends_location_toll_route_outside_color)),
            StrokeStyle(partialWidth, ContextCompat.getColor(context, R.color.friends_location_toll_route_central_color))
        )
    }

    fun isNotExpressOrFerry(category: Int): Boolean {
        // True for every category except the EXPRESS and FERRY values.
        return !(category == NTCarRoadCategory.EXPRESS.value || category == NTCarRoadCategory.FERRY.value)
    }
}
