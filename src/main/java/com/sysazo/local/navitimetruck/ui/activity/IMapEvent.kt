/*
 * Groups the listener interfaces that carry map events to their handlers. These cover mode
 * selection, camera and scroll changes, taps and long presses, clicks on the various markers and
 * pins, location updates, snapshots, driving-state changes and GeoJSON parsing results. IMapEvent
 * itself has no members and serves only as a namespace, so listeners are named as
 * IMapEvent.IMapStatus and so on. Many callbacks take nullable arguments, so implementers must
 * handle a missing location, spot, marker or bitmap. The traffic spot pin, road alert, disaster
 * alert, break spot, route marker and simplified interchange callbacks take non-null values.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.TrafficSpotData
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.BreakSpotMarker
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.map.route.roadalert.RoadAlertGPInfo

/**
 * 地図操作に関するイベント
 */
class IMapEvent {

    /**
     * マップモードが選択された時のイベントクラス.
     */
    interface IMapMode {
        /**
         * Reports the chosen map mode as a raw Int; no type here limits which values may arrive.
         */
        fun onSelectMapMode(mapMode: Int)
    }

    /**
     * マップの状態が変化した時のイベントクラス.
     */
    interface IMapStatus {

        /**
         * マップの表示範囲が変化した時に.
         *
         * @param zoomLevel 地図のズームレベル
         */
        fun onPositionChanged(position: MapPosition?)

        /**
         * マップのスクロール状態が変化した時に.
         *
         * 処理遅延等で呼び出し側がそれ以前の処理を取り消すことが出来る様に、最後に完了時のイベントを通過する.
         *
         * @param isScrolling [true]でスクロール開始
         */
        fun onScrollStatusChanged(isScrolling: Boolean)
    }

    /**
     * Basic touch input on the map; only onStartTouchScroll returns a value to the caller, and the
     * other callbacks return nothing.
     */
    interface ISimpleEvent {

        /**
         * 長押し時のイベント.
         *
         * ホールド解除時に通知する.
         *
         * @param location 押下時の座標情報
         */
        fun onLongPress(location: NTGeoLocation?)

        /**
         * 単押し時イベント.
         *
         * @param location 押下時の座標情報
         */
        fun onSinglePress(location: NTGeoLocation?)

        /**
         * タッチスクロールの開始を検知.
         *
         * タッチスクロールの終了に関しては [IMapStatus.onScrollStatusChanged] を用いること.
         *
         * @return スクロールが有効の場合は true
         */
        fun onStartTouchScroll(): Boolean

        /**
         * マップスポットクリック時に呼び出される.
         */
        fun onClickMapSpot(mapSpotData: NTMapSpotData?)
    }

    /**
     * Click callbacks for favorites, spot pins and spot points; onClickFavoriteMarker carries no
     * argument that identifies the tapped marker.
     */
    interface IMarkerEvent {
        fun onClickFavoriteMarker()
        fun onClickSpotPin(pin: MapSpotPinData?)
        fun onClickSpotPoint(point: MapSpotPointData?)
    }

    /**
     * Passes the kind of the tapped marker together with an Int route index, and both are
     * non-null.
     */
    interface IRouteMarker {
        fun onRouteMarkerClick(markerType: MapMarkerType, routeIndex: Int)
    }

    /**
     * The pin callback requires non-null spot data, while the point callback accepts null.
     */
    interface ITrafficMarkerEvent {
        fun onClickTrafficSpotPin(spotData: TrafficSpotData)
        fun onClickTrafficSpotPoint(spotData: TrafficSpotData?)
    }

    interface ILocationChangeEvent {
        fun onLocationChanged(locationInfo: NTPositioningData?)
    }

    interface IRoadAlertMarkerEvent {
        fun onClickRoadAlertMarker(info: RoadAlertGPInfo)
    }

    interface IDisasterAlertMarkerEvent {
        fun onClickDisasterAlertMarker(info: DisasterAlertRouteInfo)
    }

    interface IDisasterAlertRouteEvent {
        fun onSelectDisasterAlertRoute(index: Int)
    }

    interface IInterchangeMarkerEvent {
        fun onClickInterchangeSelectMarker(marker: SelectInterchangePointMarker?)
        fun onClickSimplifiedInterchangeSelectMarker(data: InterchangePointData)
    }

    /**
     * Delivers a captured map image; the bitmap may be null, so implementers must check it before
     * use.
     */
    interface ISnapShot {
        fun onSnapShot(bmp: Bitmap?)
    }

    interface IBreakSpotMarker {
        fun onClickBreakSpot(marker: BreakSpotMarker)
    }

    /**
     * 地図イベント制御.
     */
    interface IShowMapEventActivation {
        /**
         * Each method returns whether handling of a spot click or a long press is active for the
         * given spot or location, and both arguments may be null.
         */
        fun isActiveClickMapSpot(data: NTMapSpotData?): Boolean
        fun isActiveLongPress(location: NTGeoLocation?): Boolean
    }

    /**
     * ハイウェイGPSイベント.
     */
    interface ITruckLogEvent {

        /**
         * ハイウェイGPS用記録現在地のクリック時に呼び出す.
         */
        fun onClickRealtimeUpdateTimeView()

        /**
         * ドット型の停車地クリック時.
         */
        fun onClickEstimateStayMarker(position: Int)
    }

    /**
     * Paired callbacks for driving starting and stopping; neither carries data, so any driving
     * state must be kept by the implementer.
     */
    interface ILimitedWhileDriving {
        fun onDriving()
        fun onStoppingDrive()
    }

    /**
     * 漏れ物レーン.
     */
    interface IGeoJsonFigure {

        /**
         * デコードに成功した時.
         */
        fun onEndParse(geoRect: NTGeoRect?, geoJsonObject: JsonObject?, name: String?)

        /**
         * デコードに失敗した時
         */
        fun onErrorParse(errorType: NTGeoJsonFigureErrorType?, url: String?)
    }
}
