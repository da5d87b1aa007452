/*
 * Enters and leaves a passable-route map mode and builds request parameters for it. start saves
 * tilt, direction, zoom, tracking and map layer. It then flattens tilt, switches parts mode and
 * the traffic layer, applies a filter color, and sets a default zoom unless the mode was entered
 * by a map mode change. stop reverses these steps using the saved values. createParamInfo turns a
 * truck, or a minimum-size fallback, into dimension and car-type codes by scanning the metadata
 * lists.
 */
package com.sysazo.map.handler;

import com.sysazo.contents.data.gson.passableroute.MeshClusterCarType;
import com.sysazo.contents.data.gson.passableroute.MeshClusterMetaData;
import com.sysazo.contents.data.gson.passableroute.MeshClusterValueType;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.passableroute.PassableRouteTruckInfo;
import com.sysazo.map.state.MapStateController;
import com.sysazo.map.value.PassableRequestParamInfo;

public class PassableRouteHandler {
    private static final int FILTER_COLOR = 0x990E0E0E;
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    /**
     * Fallback truck used when createParamInfo gets null. Every dimension is set to the
     * vehicle_min_value resource, and its car type is derived from two of those values.
     */
    private final MyTruck UNKNOWN_TRUCK;

    private MapContext mMapContext;
    private boolean mIsPassableRouteMode;
    private float mStartTilt;
    private float mStartDirection;
    private float mStartZoomIndex;
    private boolean mIsStartTracking;
    private MapDataType.MapMode mStartMapLayer;
    /**
     * Zoom applied by start, read from an integer resource.
     */
    private final float mDefaultZoomLebel;
    /**
     * Set by start. When true, start skips its zoom change and stop skips restoring zoom, tilt and
     * direction.
     */
    private boolean mIsMapModeChange = false;

    public PassableRouteHandler(MapContext mapContext) {
        mMapContext = mapContext;

        mStartTilt = 0;
        mStartDirection = 0.0f;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
        mIsStartTracking = false;
        mDefaultZoomLebel = mapContext.getResources().getInteger(R.integer.map_passable_route_first_zoom_level);

        UNKNOWN_TRUCK = new MyTruck();
        UNKNOWN_TRUCK.length = mMapContext.getResources().getInteger(R.integer.vehicle_min_value);
        UNKNOWN_TRUCK.width = mMapContext.getResources().getInteger(R.integer.vehicle_min_value);
        UNKNOWN_TRUCK.height = mMapContext.getResources().getInteger(R.integer.vehicle_min_value);
        UNKNOWN_TRUCK.carType = CarTypeUtil.getCarType(
                mMapContext.getResources().getInteger(R.integer.vehicle_min_value),
                mMapContext.getResources().getInteger(R.integer.vehicle_min_value));
    }

    /**
     * 通行実績検索のパラメータを生成する
     */
    private PassableRequestParamInfo createPassableRequestParamInfo(MeshClusterMetaData metaData, MyTruck myTruck, PassableRouteTruckInfo truckInfo) {
        // Missing metadata or truck info yields null, as does a car type with no match further
        // down.
        if (metaData == null || truckInfo == null) {
            return null;
        }

        // 一番低い要素の時はnullを設定するようにする
        String width = null;
        // Walks the list in order, keeping the type of each entry whose mMin is below the truck
        // value and stopping at the first mMin that is equal or larger; this assumes ascending
        // mMin. With mins 0, 200, 250 and width 220, it keeps the 200 entry. If the first mMin
        // already reaches the value, the result stays null.
        for (MeshClusterValueType type : metaData.mWidthList) {
            if (type.mMin >= truckInfo.getWidth()) {
                break;
            }
            width = type.mType;
        }
        String heigth = null;
        for (MeshClusterValueType type : metaData.mHeightList) {
            if (type.mMin >= truckInfo.getHeight()) {
                break;
            }
            heigth = type.mType;
        }
        String length = null;
        for (MeshClusterValueType type : metaData.mLengthList) {
            if (type.mMin >= truckInfo.getLength()) {
                break;
            }
            length = type.mType;
        }

        String carType = null;
        String carTypeString = null;
        boolean isExisting = false;
        // With a real truck, the first entry whose mCarType matches is taken. With no truck, the
        // first all-truck entry is taken, and truckInfo's car type is ignored.
        for (MeshClusterCarType type : metaData.mCarTypeList) {
            if (type.mCarType == truckInfo.getCarType() && myTruck != null) {
                carType = type.mType;
                carTypeString = type.mCarTypeString;
                isExisting = true;
                break;
            } else if (myTruck == null && type.mIsAllTruck) {
                carType = type.mType;
                carTypeString = type.mCarTypeString;
                isExisting = true;
                break;
            }
        }
        // If no car type entry matched, there is no parameter set, even when the dimensions
        // resolved.
        if (!isExisting) {
            return null;
        }

        return new PassableRequestParamInfo(width, heigth, length, carType, carTypeString);
    }

    /**
     * Passes the original truck, possibly null, so the car type step can tell a real truck from
     * the fallback. Integer.parseInt throws NumberFormatException if carType is not a decimal
     * integer.
     */
    public PassableRequestParamInfo createParamInfo(MeshClusterMetaData metaData, MyTruck truck) {
        int width, height, length, carType;
        if (truck != null) {
            width = truck.width;
            height = truck.height;
            length = truck.length;
            carType = Integer.parseInt(truck.carType);
        } else {
            width = UNKNOWN_TRUCK.width;
            height = UNKNOWN_TRUCK.height;
            length = UNKNOWN_TRUCK.length;
            carType = Integer.parseInt(UNKNOWN_TRUCK.carType);
        }
        return createPassableRequestParamInfo(metaData, truck, new PassableRouteTruckInfo(width, height, length, carType));
    }

    /**
     * 通行実績モードであるかどうかを取得する.
     *
     * @return {@code true}の場合は通行実績モード,
     */
    public boolean isPassableRouteMode() {
        return mIsPassableRouteMode;
    }

    /**
     * 通行実績モードを開始する.
     */
    public boolean start(boolean isMapModeChange) {
        // Returns false if already active, so the state saved by the first start is not
        // overwritten.
        if (mIsPassableRouteMode) {
            return false;
        }
        mIsPassableRouteMode = true;
        mIsMapModeChange = isMapModeChange;

        MapManager mapManager = mMapContext.getMapManager();
        MapStateController mapStateController = mMapContext.getMapStateController();

        mStartTilt = mapManager.getTilt();
        mStartDirection = mapManager.getDirection();
        mStartZoomIndex = mapManager.getZoom();
        mIsStartTracking = mapManager.isTracking();
        mStartMapLayer = mapStateController.getMapLayer();
        // Tilt is flattened only after the original value has been saved.
        mapManager.setTilt(0, false);

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.PASSABLE_ROUTE);
        mapStateController.changeMapLayerType(MapDataType.MapMode.TRAFFIC);
        mMapContext.getMapManager().setMapFilterColor(FILTER_COLOR);

        // The default zoom is applied only for a normal entry. After a map mode change, the
        // current zoom is kept.
        if (!mIsMapModeChange) {
            mapManager.setZoom(mDefaultZoomLebel, false);
        }
        return true;
    }

    /**
     * 通行実績モードを終了する.
     */
    public boolean stop() {
        if (!mIsPassableRouteMode) {
            return false;
        }
        mIsPassableRouteMode = false;
        MapManager mapManager = mMapContext.getMapManager();
        MapStateController mapStateController = mMapContext.getMapStateController();

        // Restores the view only when start changed it. Zoom is skipped if none was saved.
        if (!mIsMapModeChange) {
            if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
                mapManager.setZoom(mStartZoomIndex, false);
            }
            mapManager.setTilt(mStartTilt, false);
            mapManager.setDirection(mStartDirection, false);
        }

        // Tracking is turned back on only if it was on at start. Otherwise it is left as it is
        // now.
        if (mIsStartTracking) {
            mMapContext.getMapStateController().setTracking(true, false);
        }

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
        // Puts back the layer saved by start and removes the filter color set there.
        mapStateController.changeMapLayerType(mStartMapLayer);
        mMapContext.getMapManager().clearMapFilterColor();

        return true;
    }

}
