/*
 * Describes one positioning fix as guidance sees it. Everything is fixed at construction except
 * the route position, which is a mutable object created with each event. The full constructor is
 * for fixes on a link. The short one fills in no road category, no map match, no on-route state
 * and null route IDs, and it derives driving from the stop flag.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRoutePosition;

/**
 * 測位一回ごとの案内状況（自車位置・方位・道路種別・オンルート状態・ルート上の位置）です。
 */
public class NavigationEvent {

    /**
     * 方位が無効な場合の値
     */
    private static final int INVALID_DIRECTION = -1;

    private final NTGeoLocation mLocation;
    private final int mDirection;
    private final NTCarRoadCategory mRoadCategory;
    private final boolean mMapMatched;
    private final boolean mDriving;
    private final NTPositioningData mPositioningData;
    private final NTGuidanceRouteMatchResult.ONROUTE_STATE mOnRouteStatus;
    private final String mRouteId;
    /**
     * Stored as passed, not copied, so changes a caller makes to the array later show through
     * getRouteIdBytes.
     */
    private final byte[] mRouteIdBytes;
    /**
     * One instance is created per event and never replaced. getRoutePosition hands out this same
     * object, so an update made through it is seen by every holder of the event.
     */
    private final NTRoutePosition mRoutePosition = new NTRoutePosition();

    /**
     * リンク上（マップマッチあり）の案内状況
     */
    public NavigationEvent(NTGeoLocation location, int direction, NTCarRoadCategory roadCategory,
                           boolean mapMatched, boolean driving, NTPositioningData positioningData,
                           NTGuidanceRouteMatchResult.ONROUTE_STATE onRouteStatus, String routeId, byte[] routeIdBytes) {
        mLocation = location;
        mDirection = direction;
        mRoadCategory = roadCategory;
        mMapMatched = mapMatched;
        mDriving = driving;
        mPositioningData = positioningData;
        mOnRouteStatus = onRouteStatus;
        mRouteId = routeId;
        mRouteIdBytes = routeIdBytes;
    }

    /**
     * リンク外（マップマッチなし）の案内状況
     */
    public NavigationEvent(NTGeoLocation location, int direction, NTPositioningData positioningData) {
        // Driving is true only when positioning data exists and its stop flag is clear. For
        // example, stopFlg false gives driving true, and a null positioningData gives false.
        this(location, direction, NTCarRoadCategory.NONE, false,
                positioningData != null && !positioningData.getStopFlg(), positioningData,
                NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_NONE, null, null);
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getDirection() {
        return mDirection;
    }

    public boolean isDirectionValid() {
        // Only exactly -1 counts as invalid. Any other number, including other negatives, is
        // treated as a valid direction.
        return mDirection != INVALID_DIRECTION;
    }

    public NTCarRoadCategory getRoadCategory() {
        return mRoadCategory;
    }

    public boolean isMapMatched() {
        return mMapMatched;
    }

    /**
     * 走行中（停止していない）か
     */
    public boolean isDriving() {
        return mDriving;
    }

    public NTPositioningData getPositioningData() {
        return mPositioningData;
    }

    /**
     * Returns the same object as getPositioningData.
     */
    public NTPositioningData getPositioningResult() {
        return mPositioningData;
    }

    public NTRouteMatchResult getRouteMatchResult() {
        // Null when no positioning data was given. Otherwise it returns whatever route match
        // result the data holds, which may itself be null.
        return mPositioningData == null ? null : mPositioningData.getRouteMatchResult();
    }

    public NTGuidanceRouteMatchResult.ONROUTE_STATE getOnRouteStatus() {
        return mOnRouteStatus;
    }

    /**
     * GPSログにこの測位と共に記録する案内状況（オンルート状態）
     */
    public NTGuidanceRouteMatchResult.ONROUTE_STATE getLogInfo() {
        // Returns the same value as getOnRouteStatus.
        return mOnRouteStatus;
    }

    public String getRouteIdInfo() {
        return mRouteId;
    }

    public byte[] getRouteIdBytes() {
        return mRouteIdBytes;
    }

    /**
     * ルート上の位置。案内中は呼び出し側が更新します。
     */
    public NTRoutePosition getRoutePosition() {
        return mRoutePosition;
    }
}
