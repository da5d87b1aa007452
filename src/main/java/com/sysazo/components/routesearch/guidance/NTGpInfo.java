/*
 * Describes one guide point as a read-only bundle. Outer fields hold its position, angles, road
 * categories, names and flags, and each nested static class groups one kind of detail, such as
 * lanes, SA/PA, tolls, speed limits, weather or alerts. The class has getters only, and every
 * value reads as its Java default (0, false or null) until written. The exceptions are the arrays
 * in nested classes, which start empty, and the three road alert levels, which start at SAME.
 * Getters return the stored objects and lists themselves, so results such as getLaneInfo or
 * getSAPAInfo must be null-checked.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRoutePosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 案内地点の情報（位置・進入/退出角度・道路種別・名称・車線・料金所・SA/PA・渋滞・各種注意情報）です。
 * 値は案内エンジンが書き込みます。
 */
public class NTGpInfo {

    /**
     * 案内地点の先の道路アラート（幅員・高さ・曲がり角）
     */
    public static class RoadAlert {
        /**
         * アラートの種別
         */
        public enum Type {
            /**
             * Each constant selects one of the three level fields through getRoadAlertLevel.
             */
            WIDTH,
            HEIGHT,
            TURN_ANGLE
        }

        /**
         * アラートの段階。SAMEは直前の案内地点と同じ段階が続くことを表します。
         */
        public enum Level {
            /**
             * SAME is also the starting value of all three level fields, so a point whose levels
             * are never written reports every alert as unchanged.
             */
            SAME,
            CAUTION,
            WARNING
        }
    }

    /**
     * 車線情報（車線ごとの進行方向・推奨車線・付加車線）
     */
    public static class NTLaneInfo {
        /**
         * The three arrays are indexed by lane number, but getLaneNum counts only the directions
         * array. isTargetLane and isAppendLane therefore need their arrays to be at least that
         * long. All three start empty, giving a lane count of 0.
         */
        private int[] mLaneDirections = new int[0];
        private boolean[] mTargetLanes = new boolean[0];
        private boolean[] mAppendLanes = new boolean[0];

        public int getLaneNum() {
            return mLaneDirections.length;
        }

        /**
         * lane must be from 0 to getLaneNum() - 1; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public int getLaneDirection(int lane) {
            return mLaneDirections[lane];
        }

        public boolean isTargetLane(int lane) {
            return mTargetLanes[lane];
        }

        public boolean isAppendLane(int lane) {
            return mAppendLanes[lane];
        }
    }

    /**
     * Has no fields, so an instance carries nothing beyond its place in the landmark list.
     */
    public static class NTLandmarkInfo {
    }

    /**
     * 案内地点の先の渋滞状況（区間ごと）
     */
    public static class NTTrafficInfo {
        /**
         * Starts empty, so every index reads 0 until the array is filled.
         */
        private int[] mTrafficStatus = new int[0];

        /**
         * 区間の渋滞状況。区間がない場合0。
         */
        public int getTrafficStatus(int index) {
            // An index at or past the end reads as 0 instead of throwing; with two sections,
            // getTrafficStatus(5) is 0. A negative index still throws
            // ArrayIndexOutOfBoundsException.
            return index < mTrafficStatus.length ? mTrafficStatus[index] : 0;
        }
    }

    /**
     * サービスエリア・パーキングエリア情報。IDが0の場合はSA/PAなし。
     */
    public static class NTSAPAInfo {
        /**
         * Check the ID before reading the type, facilities or status, since an ID of 0 means there
         * is no SA/PA.
         */
        private int mSAPAId;
        /** 1: SA, 2: PA. */
        private int mSAPAType;

        public int getSAPAId() {
            return mSAPAId;
        }

        public int getSapaType() {
            return mSAPAType;
        }

        /** 施設の種別コード（asList で並びを取得）. */
        private int[] mFacilityList = new int[0];
        /** ガソリンスタンドのブランド名. なければ空. */
        private String mGsBrand = "";
        /** 混雑状況. */
        private int mSAPAStatus;
        /** 大型車駐車場の混雑状況. */
        private int mSAPALargeVehicleStatus;

        /**
         * Returns the stored array itself, so a change the caller makes shows up here too. The
         * array is empty when no facility codes were written.
         */
        public int[] getFacilityList() {
            return mFacilityList;
        }

        /**
         * Starts as an empty string rather than null, so callers can test isEmpty() without a null
         * check.
         */
        public String getGsBrand() {
            return mGsBrand;
        }

        public int getSAPAStatus() {
            return mSAPAStatus;
        }

        public int getSAPALargeVehicleStatus() {
            return mSAPALargeVehicleStatus;
        }
    }

    /**
     * 料金所情報（料金所の種別と料金（円））
     */
    public static class NTTollGateInfo {
        private int mTollGateType;
        private int mFee;

        public int getTollGateType() {
            return mTollGateType;
        }

        public int getFee() {
            return mFee;
        }
    }

    /**
     * 最高速度の区間（案内地点からの距離・区間の長さ（m）・最高速度（km/h））
     */
    public static class MaxSpeedInfo {
        /**
         * Distances are in metres from the guide point, and the section runs from the start
         * distance to the start plus the section length. For example, 200 and 500 cover 200 to 700
         * m ahead.
         */
        private int mDistanceToStartPoint;
        private int mSectionDistance;
        private int mMaxSpeed;

        public int getDistanceToStartPoint() {
            return mDistanceToStartPoint;
        }

        public int getSectionDistance() {
            return mSectionDistance;
        }

        public int getMaxSpeed() {
            return mMaxSpeed;
        }
    }

    /**
     * ルート上の気象災害情報（区間・降水量・風速・警報コードと各更新時刻（UNIX秒））
     */
    public static class NTWeatherDisasterInfo {
        /**
         * Both positions are final, so getStartRoutePosition and getEndRoutePosition always return
         * the same two instances. Anything that sets the section must write into these objects.
         */
        private final NTRoutePosition mStartRoutePosition = new NTRoutePosition();
        private final NTRoutePosition mEndRoutePosition = new NTRoutePosition();
        private int mRainfall;
        private boolean mIsSnow;
        private int mWindSpeed;
        /**
         * Starts empty, so getAlertCount is 0 after the no-argument constructor.
         */
        private int[] mAlertCodes = new int[0];
        private long mRainFallUpdateUnixTime;
        private long mWindSpeedUpdateUnixTime;
        private long mAlertUpdateUnixTime;

        /**
         * Leaves rainfall, wind speed and all three times at 0, snow false and the alert list
         * empty.
         */
        public NTWeatherDisasterInfo() {
        }

        /**
         * 経路探索の回答がリンクに付けた気象災害情報（各更新時刻は一つ）。区間の位置は案内エンジンが設定します。
         */
        public NTWeatherDisasterInfo(int rainfall, boolean isSnow, int windSpeed, int[] alertCodes, long updateUnixTime) {
            mRainfall = rainfall;
            mIsSnow = isSnow;
            mWindSpeed = windSpeed;
            // The given array is stored as is, not copied. It must not be null, because
            // getAlertCount reads its length.
            mAlertCodes = alertCodes;
            // One update time fills all three time fields, so right after this constructor they
            // are equal.
            mRainFallUpdateUnixTime = updateUnixTime;
            mWindSpeedUpdateUnixTime = updateUnixTime;
            mAlertUpdateUnixTime = updateUnixTime;
        }

        public NTRoutePosition getStartRoutePosition() {
            return mStartRoutePosition;
        }

        public NTRoutePosition getEndRoutePosition() {
            return mEndRoutePosition;
        }

        public int getRainfall() {
            return mRainfall;
        }

        public boolean isSnow() {
            return mIsSnow;
        }

        public int getWindSpeed() {
            return mWindSpeed;
        }

        public int getAlertCount() {
            return mAlertCodes.length;
        }

        /**
         * index must be from 0 to getAlertCount() - 1.
         */
        public int getAlertCode(int index) {
            return mAlertCodes[index];
        }

        public long getRainFallUpdateUnixTime() {
            return mRainFallUpdateUnixTime;
        }

        public long getWindSpeedUpdateUnixTime() {
            return mWindSpeedUpdateUnixTime;
        }

        public long getAlertUpdateUnixTime() {
            return mAlertUpdateUnixTime;
        }
    }

    public static class NTStopLineInfo {
        /**
         * Null until written, so callers must check it before using the location.
         */
        private NTGeoLocation mLocation;

        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }

    public static class NTRailwayCrossingInfo {
        private NTGeoLocation mLocation;

        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }

    public static class NTSpeedCameraInfo {
        /** 速度取締装置（オービス）の位置 */
        private NTGeoLocation mLocation;

        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }

    public static class NTRestrictionInfo {
        /** 規制の種別 */
        private int mType;
        /** 規制区間の距離（m） */
        private int mDistance;

        public int getType() {
            return mType;
        }

        public int getDistance() {
            return mDistance;
        }
    }

    public static class NTTollGateLaneInfo {
    }

    public static class NTSlopeInfo {
    }

    public static class NTScenicRouteInfo {
    }

    public static class NTRestPlanInfo {
    }

    public static class NTPoliceTrapInfo {
    }

    public static class NTNoEntryInfo {
    }

    public static class NTHookTurnInfo {
    }

    /**
     * 案内画像情報
     */
    public static class NTGuideImageInfo {
        private int mId;

        public int getId() {
            return mId;
        }
    }

    public static class NTFloodInfo {
    }

    public static class NTCurveInfo {
    }

    public static class NTAccidentPointInfo {
    }

    /**
     * 名称と読み
     */
    public static class NTNameInfo {
        /**
         * Both strings are null until written, unlike the SA/PA brand, which defaults to an empty
         * string.
         */
        private String mName;
        private String mNameKana;

        public String getName() {
            return mName;
        }

        public String getNameKana() {
            return mNameKana;
        }
    }

    /**
     * The guide point type and index and the sub-route, link and node values are plain ints.
     * Because 0 is both the default and a valid index, a zero alone doesn't show that a value was
     * written.
     */
    private int mGuidePointType;
    private int mGuidePointIndex;
    private int mSubRouteIndex;
    private int mLinkIndex;
    private int mNode;
    private NTGeoLocation mLocation;
    private int mHeight;
    private int mAngleIn;
    private int mAngleOut;
    private NTCarRoadCategory mRoadCategoryIn;
    private NTCarRoadCategory mRoadCategoryOut;
    private int mDistance;
    private int mGuideDirection;
    private int mGatewayType;
    private int mAreaID;
    private int mBuildingID;
    private int mFloorID;
    /**
     * Each name field holds its own NTNameInfo, which stays null until written, so check it before
     * calling getName or getNameKana.
     */
    private NTNameInfo mIntersectionName;
    private NTNameInfo mIntersectionNumbering;
    private NTNameInfo mOfficialRoadName;
    private NTNameInfo mPopularRoadName;
    private NTNameInfo mExpresswayNumbering;
    private NTNameInfo mDistrictName;
    private int mHighwayUpDown;
    private int mStairUpDown;
    /**
     * mLaneInfo and mExpressWayLaneInfo are separate objects, and either one can be null.
     */
    private NTLaneInfo mLaneInfo;
    private NTLaneInfo mExpressWayLaneInfo;
    /**
     * Declared as ArrayList rather than List, so getLandmarkInfo exposes the concrete type. Like
     * the other list fields, it can be null instead of empty.
     */
    private ArrayList<NTLandmarkInfo> mLandmarkInfo;
    private NTSAPAInfo mSAPAInfo;
    private NTSpeedCameraInfo mSpeedCameraInfo;
    private NTSlopeInfo mSlopeInfo;
    private NTTollGateInfo mTollGateInfo;
    private NTTollGateLaneInfo mTollGateLaneInfo;
    private NTTrafficInfo mTrafficInfo;
    private NTAccidentPointInfo mAccidentPointInfo;
    private NTScenicRouteInfo mScenicRouteInfo;
    private NTTrafficRegulationInfo mTrafficRegulationInfo;
    private int mDistanceToStopLine;
    private List<NTStopLineInfo> mStopLineList;
    /**
     * A single MaxSpeedInfo sits beside a list of them as two independent fields, and neither is
     * derived from the other here.
     */
    private MaxSpeedInfo mMaxSpeedInfo;
    private List<MaxSpeedInfo> mMaxSpeedList;
    private NTFloodInfo mFloodInfo;
    private int mZone30Type;
    private NTRestPlanInfo mRestPlanInfo;
    private NTRestrictionInfo mRestrictionInfo;
    private NTPoliceTrapInfo mPoliceTrapInfo;
    private NTRailwayCrossingInfo mRailwayCrossingInfo;
    private int mNarrowRoadType;
    private List<NTNoEntryInfo> mNoEntryList;
    private List<NTCurveInfo> mCurveList;
    private List<NTGeoLocation> mSignalSpotList;
    private List<NTWeatherDisasterInfo> mWeatherDisasterList;
    private NTHookTurnInfo mHookTurnInfo;
    private int mEtcSignImageId;
    private NTGuideImageInfo mGuideImageInfo;
    private int mRoadSignboardId;
    private int mOfficialRoadId;
    private int mPopularRoadId;
    /**
     * Starting all three levels at SAME means getRoadAlertLevel never returns null for a point
     * whose levels were never written.
     */
    private RoadAlert.Level mWidthAlertLevel = RoadAlert.Level.SAME;
    private RoadAlert.Level mHeightAlertLevel = RoadAlert.Level.SAME;
    private RoadAlert.Level mTurnAngleAlertLevel = RoadAlert.Level.SAME;
    private int mSignboardImageId;
    private boolean mIsIndoor;
    private boolean mIsExpressWayGuide;
    private boolean mIsExpressWayGuideNext;
    private boolean mIsTarget;
    private boolean mHasSignal;
    private boolean mHasStopLine;

    public int getGuidePointType() {
        return mGuidePointType;
    }

    public int getGuidePointIndex() {
        return mGuidePointIndex;
    }

    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkIndex() {
        return mLinkIndex;
    }

    public int getNode() {
        return mNode;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getAngleIn() {
        return mAngleIn;
    }

    public int getAngleOut() {
        return mAngleOut;
    }

    public NTCarRoadCategory getRoadCategoryIn() {
        return mRoadCategoryIn;
    }

    public NTCarRoadCategory getRoadCategoryOut() {
        return mRoadCategoryOut;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getGuideDirection() {
        return mGuideDirection;
    }

    public int getGatewayType() {
        return mGatewayType;
    }

    public int getAreaID() {
        return mAreaID;
    }

    public int getBuildingID() {
        return mBuildingID;
    }

    public int getFloorID() {
        return mFloorID;
    }

    public NTNameInfo getIntersectionName() {
        return mIntersectionName;
    }

    public NTNameInfo getIntersectionNumbering() {
        return mIntersectionNumbering;
    }

    public NTNameInfo getOfficialRoadName() {
        return mOfficialRoadName;
    }

    public NTNameInfo getPopularRoadName() {
        return mPopularRoadName;
    }

    public NTNameInfo getExpresswayNumbering() {
        return mExpresswayNumbering;
    }

    public NTNameInfo getDistrictName() {
        return mDistrictName;
    }

    public int getHighwayUpDown() {
        return mHighwayUpDown;
    }

    public int getStairUpDown() {
        return mStairUpDown;
    }

    public NTLaneInfo getLaneInfo() {
        return mLaneInfo;
    }

    public NTLaneInfo getExpressWayLaneInfo() {
        return mExpressWayLaneInfo;
    }

    public ArrayList<NTLandmarkInfo> getLandmarkInfo() {
        return mLandmarkInfo;
    }

    public NTSAPAInfo getSAPAInfo() {
        return mSAPAInfo;
    }

    public NTSpeedCameraInfo getSpeedCameraInfo() {
        return mSpeedCameraInfo;
    }

    public NTSlopeInfo getSlopeInfo() {
        return mSlopeInfo;
    }

    public NTTollGateInfo getTollGateInfo() {
        return mTollGateInfo;
    }

    public NTTollGateLaneInfo getTollGateLaneInfo() {
        return mTollGateLaneInfo;
    }

    public NTTrafficInfo getTrafficInfo() {
        return mTrafficInfo;
    }

    public NTAccidentPointInfo getAccidentPointInfo() {
        return mAccidentPointInfo;
    }

    public NTScenicRouteInfo getScenicRouteInfo() {
        return mScenicRouteInfo;
    }

    public NTTrafficRegulationInfo getTrafficRegulationInfo() {
        return mTrafficRegulationInfo;
    }

    public int getDistanceToStopLine() {
        return mDistanceToStopLine;
    }

    public List<NTStopLineInfo> getStopLineList() {
        return mStopLineList;
    }

    public MaxSpeedInfo getMaxSpeedInfo() {
        return mMaxSpeedInfo;
    }

    public List<MaxSpeedInfo> getMaxSpeedList() {
        return mMaxSpeedList;
    }

    public NTFloodInfo getFloodInfo() {
        return mFloodInfo;
    }

    public int getZone30Type() {
        return mZone30Type;
    }

    public NTRestPlanInfo getRestPlanInfo() {
        return mRestPlanInfo;
    }

    public NTRestrictionInfo getRestrictionInfo() {
        return mRestrictionInfo;
    }

    public NTPoliceTrapInfo getPoliceTrapInfo() {
        return mPoliceTrapInfo;
    }

    public NTRailwayCrossingInfo getRailwayCrossingInfo() {
        return mRailwayCrossingInfo;
    }

    public int getNarrowRoadType() {
        return mNarrowRoadType;
    }

    public List<NTNoEntryInfo> getNoEntryList() {
        return mNoEntryList;
    }

    public List<NTCurveInfo> getCurveList() {
        return mCurveList;
    }

    public List<NTGeoLocation> getSignalSpotList() {
        return mSignalSpotList;
    }

    public List<NTWeatherDisasterInfo> getWeatherDisasterList() {
        return mWeatherDisasterList;
    }

    public NTHookTurnInfo getHookTurnInfo() {
        return mHookTurnInfo;
    }

    public int getEtcSignImageId() {
        return mEtcSignImageId;
    }

    public int getSignboardImageId() {
        return mSignboardImageId;
    }

    public NTGuideImageInfo getGuideImageInfo() {
        return mGuideImageInfo;
    }

    public int getRoadSignboardId() {
        return mRoadSignboardId;
    }

    public int getOfficialRoadId() {
        return mOfficialRoadId;
    }

    public int getPopularRoadId() {
        return mPopularRoadId;
    }

    /**
     * 道路アラートの段階
     */
    public RoadAlert.Level getRoadAlertLevel(RoadAlert.Type type) {
        // WIDTH and HEIGHT have their own fields, and the default branch serves TURN_ANGLE and any
        // other constant. A null type throws NullPointerException from the switch.
        switch (type) {
            case WIDTH:
                return mWidthAlertLevel;
            case HEIGHT:
                return mHeightAlertLevel;
            default:
                return mTurnAngleAlertLevel;
        }
    }

    public boolean isIndoor() {
        return mIsIndoor;
    }

    public boolean isExpressWayGuide() {
        return mIsExpressWayGuide;
    }

    public boolean isExpressWayGuideNext() {
        return mIsExpressWayGuideNext;
    }

    public boolean isTarget() {
        return mIsTarget;
    }

    public boolean hasSignal() {
        return mHasSignal;
    }

    public boolean hasStopLine() {
        return mHasStopLine;
    }

}
