/*
 * Keeps the SIGNAL and STOP guide-point markers on the map in line with the current guidance info.
 * update redraws the SIGNAL marker unless told to skip it, and it always rebuilds the STOP
 * markers. Both steps read isGuidePointMakerVisible, which setGuidePointMakerVisible stores while
 * also toggling the markers already on the map. removeGuidePointMaker clears both marker types.
 */
package com.sysazo.map.helper

import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.map.MapContext
import com.sysazo.map.manager.MarkerManager
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.marker.widget.GuidePointMarker
import com.sysazo.map.setting.MapSetting

/**
 * ナビゲーション時のマーカー操作（主に信号・踏切）
 *
 */
class GuideMarkerHelper(
    private val mapContext: MapContext
) {

    companion object {
        // アイコン表示件数
        private const val stopIconMaxNumber = 3
    }

    /**
     * Resolved once on first use, and a null result is cached as well, whereas
     * setGuidePointMakerVisible reads mapContext.markerManager afresh on each call.
     */
    private val markerManager: MarkerManager? by lazy {
        mapContext.markerManager
    }

    private var isGuidePointMakerVisible: Boolean = true

    /**
     * 案内分岐点マーカー表示処理
     *
     * @param info マーカーを表示する情報
     */
    private fun displaySignalMarker(info: LibraGuidanceInfo) {
        // 直近で表示する地点を算出
        val guide = info.getGuidePointBySection(65543)
        if (guide != null) {
            val guidePoint = guide.guidePoint
            val guidePointMarker = markerManager?.getMarker(MapMarkerType.SIGNAL) as? GuidePointMarker
            if (guidePoint.laneInfo != null && isGuidePointMakerVisible) {
                // 新しく表示するマーカーが変化した場合のみ更新
                if (guidePointMarker == null || guidePointMarker.guidePointIndex < guidePoint.index) {
                    markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
                    markerManager?.addMarker(
                        MapMarkerUtils.createGuidePointMarker(
                            mapContext,
                            MapMarkerType.SIGNAL,
                            guidePoint
                        )
                    )
                }
            } else if (guidePointMarker != null) {
                markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
            }
        } else {
            markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
        }
    }

    /**
     * 案内分岐点マーカー表示処理
     *
     * @param info マーカーを表示する情報
     */
    private fun displayStopMarker(info: LibraGuidanceInfo) {
        // STOP markers are cleared on every call and rebuilt from scratch, so turning off the
        // setting or the visibility flag removes them.
        markerManager?.removeMarkerType(MapMarkerType.STOP)
        if (!MapSetting.getInstance(mapContext).isMapStopIconEnabled || !isGuidePointMakerVisible) {
            return
        }

        // 直近で表示する地点を算出
        val group = LibraGuidanceInfo.GpGroup.NORMAL
        val guidePointViewData = info.getGuidePoint(group) ?: return

        val startIndex = info.getIndex(group)
        val endIndex = info.lastIndex

        var guideCount = 0
        // 次のガイド対象地点～ナビリクエストで設定された終端まで
        for (i in startIndex..endIndex) {
            val viewData = info.getGuidePoint(i)
            val guidePoint = viewData?.guidePoint ?: continue

            if (guidePoint.guidePointType == 2 || guidePoint.guidePointType == 1) {
                // 経由地、通過点は対象外
                continue
            }

            // Only points flagged isLastGuidePoint get a marker and count toward the limit.
            if (guidePoint.isLastGuidePoint) {
                markerManager?.addMarker(
                    MapMarkerUtils.createGuidePointMarker(
                        mapContext,
                        MapMarkerType.STOP,
                        guidePoint
                    )
                )
                guideCount += 1
            }

            // Checked after each point, so at most three STOP markers are added per call.
            if (guideCount == stopIconMaxNumber) {
                return
            }
        }
    }

    fun removeGuidePointMaker() {
        markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
        markerManager?.removeMarkerType(MapMarkerType.STOP)
    }

    fun setGuidePointMakerVisible(isGuidePointMakerVisible: Boolean) {
        this.isGuidePointMakerVisible = isGuidePointMakerVisible
        mapContext.markerManager?.getMarkerList(MapMarkerType.SIGNAL)?.let { markers ->
            markers.forEach { marker ->
                marker.setVisible(isGuidePointMakerVisible)
            }
        }

        mapContext.markerManager?.getMarkerList(MapMarkerType.STOP)?.let { markers ->
            markers.forEach { marker ->
                marker.setVisible(isGuidePointMakerVisible)
            }
        }
    }

    /**
     * When skipSignalMarker is true, any SIGNAL marker stays as it is and is neither updated nor
     * removed.
     */
    fun update(info: LibraGuidanceInfo, skipSignalMarker: Boolean) {
        if (!skipSignalMarker) {
            // マーカー表示
            displaySignalMarker(info)
        }
        displayStopMarker(info)
    }

}
