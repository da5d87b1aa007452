/*
 * Pairs one DisasterAlertInfo with its route geometry for the map. Two LocationsRoute features are
 * built over the alert's coordinates. The normal one reports taps and long presses with the alert
 * index. The selected one adds a white outline and takes no clicks. Stroke colours and marker
 * drawables follow the alert's highest urgency. Both features are created in the constructor, so
 * mapContext must be usable then.
 */
package com.sysazo.map.route.disasteralert

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.route.LocationsRoute
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator
import com.sysazo.contents.data.internal.disaster.DisasterUrgency
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import java.util.Date

/**
 * 経路上の警報情報.
 *
 * @property disasterAlertIndex 警報のインデックス
 * @property info 警報情報
 * @property markerLocation マーカーの位置
 * @property locationsInfo 警報範囲の座標リスト情報
 * @property transitTimePair 経路の通過時刻(開始、終了)
 */
class DisasterAlertRouteInfo(
    private val mapContext: MapContext,
    val info: DisasterAlertInfo,
    val disasterAlertIndex: Int,
    val locationsInfo: DisasterAlertLocationsInfo,
    val transitTimePair: Pair<Date, Date>
) {

    // 警報のマーカーを表示する位置.
    val markerLocation: NTGeoLocation = locationsInfo.locations[0]

    /** 通常表示用の警報範囲のルートフィーチャー. */
    val defaultRouteFeature = createRouteFeatureInternal(isPromoted = false)

    /** 選択状態の警報範囲のルートフィーチャー. */
    val selectedRouteFeature = createRouteFeatureInternal(isPromoted = true)

    /**
     * 警報範囲のルートフィーチャー.
     * 通常表示用のみクリックを受け付ける.
     *
     * @param isPromoted ルートにフォーカスする場合はtrue、しない場合はfalse
     * @return 警報範囲を表すルートフィーチャー
     */
    private fun createRouteFeatureInternal(isPromoted: Boolean) =
        LocationsRoute(mapContext, locationsInfo.locations, createPainterList(info.urgency, isPromoted)).apply {
            // Only the normal feature gets a click listener, so the selected feature ignores taps.
            if (!isPromoted) {
                setOnRouteClickListener(object : NTAbstractRoute.RouteClickListener {
                    override fun onRouteClick(route: NTAbstractRoute, x: Float, y: Float) {
                        // A tap and a long press send the same notification; if contentsManager is
                        // null, nothing happens.
                        mapContext.contentsManager?.notifyDisasterAlertRouteClicked(disasterAlertIndex)
                    }

                    override fun onRouteLongPress(route: NTAbstractRoute, x: Float, y: Float) {
                        mapContext.contentsManager?.notifyDisasterAlertRouteClicked(disasterAlertIndex)
                    }
                })
            }
        }

    /**
     * 警報範囲でのルートペイントクリエイターのリストを生成する.
     *
     * @param urgency 緊急度
     * @param isPromoted ルートにフォーカスする場合はtrue、しない場合はfalse
     */
    private fun createPainterList(urgency: DisasterUrgency, isPromoted: Boolean): ArrayList<NTNvRoutePaintCreator> {
        // Widths are given in dp and scaled by density. At density 2.0 the strokes are 32, 24, 12
        // and 6 px.
        val density = mapContext.resources.displayMetrics.density
        return arrayListOf<NTNvRoutePaintCreator>().also { painterList ->
            if (isPromoted) {
                // The extra white 16 dp stroke is added only for the selected feature, outside the
                // three urgency strokes.
                painterList.add(
                    createRoutePaintCreator(
                        mapContext,
                        R.color.point_white,
                        16 * density
                    )
                )
            }
            // The urgency's outer, inner and base colours are used as colour resource IDs, with
            // widths of 12, 6 and 3 dp, from widest to narrowest.
            painterList.add(
                createRoutePaintCreator(
                    mapContext,
                    urgency.outerColor,
                    12 * density
                )
            )
            painterList.add(
                createRoutePaintCreator(
                    mapContext,
                    urgency.innerColor,
                    6 * density
                )
            )
            painterList.add(
                createRoutePaintCreator(
                    mapContext,
                    urgency.baseColor,
                    3 * density
                )
            )
        }
    }

    /**
     * ルートペイントクリエイターを生成する.
     *
     * @param context コンテキスト
     * @param resId カラーID
     * @param width 幅
     */
    private fun createRoutePaintCreator(context: Context, @ColorRes resId: Int, width: Float): NTNvRoutePaintCreator {
        return object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): NTNvGLStrokeSolidPainter {
                // The colour resource is resolved only when the painter is created, not when the
                // creator object is built.
                @ColorInt val color = ContextCompat.getColor(context, resId)
                return NTNvGLStrokeSolidPainter(color, width, false)
            }
        }
    }

    /**
     * Maps HIGH, MIDDLE and LOW to marker drawables; any other urgency gives 0, meaning no
     * drawable.
     */
    @get:DrawableRes
    val defaultMarkerResId
        get() = when (info.urgency) {
            DisasterUrgency.HIGH -> R.drawable.dpchecker_marker_emergency_normal
            DisasterUrgency.MIDDLE -> R.drawable.dpchecker_marker_warning_nomal
            DisasterUrgency.LOW -> R.drawable.dpchecker_marker_advisory_nomal
            else -> 0
        }

    /**
     * This uses the same urgency mapping as defaultMarkerResId, but with the selected-state
     * drawables.
     */
    @get:DrawableRes
    val selectedMarkerResId
        get() = when (info.urgency) {
            DisasterUrgency.HIGH -> R.drawable.dpchecker_marker_emergency_selected
            DisasterUrgency.MIDDLE -> R.drawable.dpchecker_marker_warning_selected
            DisasterUrgency.LOW -> R.drawable.dpchecker_marker_advisory_selected
            else -> 0
        }
}
