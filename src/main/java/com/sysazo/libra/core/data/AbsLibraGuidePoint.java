/*
 * Builds the fixed record of one guide point by copying values out of an NTGpInfo in a single
 * pass, with travel time and the show flag computed from the NTNvGuidanceResult instead. Names
 * read from the intersection, road and district objects are null-checked and stored with empty
 * strings in place of missing values, so the name holders never receive null text. Most fields are
 * final. Sapa, traffic, max-speed and traffic-regulation data stay writable through setters, so
 * they can be replaced later without rebuilding the point, and toString dumps every field in a
 * fixed order for logging.
 */
package com.sysazo.libra.core.data;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTTrafficRegulationInfo;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.libra.core.LibraRoadType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

abstract class AbsLibraGuidePoint {

    final NTGeoLocation location;
    /**
     * Position of this point in the guidance result's numbering; the constructor uses index - 1 as
     * the previous point for both the travel time and the show lookup.
     */
    final int index;
    /**
     * Copied from gpInfo.isTarget(); read by TargetGuidePointFilter.
     */
    final boolean isTarget;
    /**
     * Not taken from gpInfo but set in the constructor by asking the guidance result; read by
     * ShowGuidePointFilter.
     */
    final boolean isShow;
    /**
     * Name holders built with empty strings in place of any missing name or kana.
     */
    final IntersectionNames intersectionName;
    final RoadNames roadName;
    final NTGpInfo.NTLaneInfo laneInfo;
    final NTGpInfo.NTLaneInfo expressWayLaneInfo;
    final NTGpInfo.NTTollGateInfo tollgateInfo;
    final NTGpInfo.NTTollGateLaneInfo tollGateLaneInfo;
    final NTGpInfo.NTGuideImageInfo guideImageInfo;
    final NTGpInfo.NTSpeedCameraInfo speedCameraInfo;
    final NTGpInfo.NTSlopeInfo slopeInfo;
    final ArrayList<NTGpInfo.NTLandmarkInfo> landmarks;
    final NTGpInfo.NTAccidentPointInfo accidentPointInfo;
    final NTGpInfo.NTScenicRouteInfo scenicRouteInfo;
    final NTGpInfo.NTFloodInfo floodInfo;
    final NTGpInfo.NTRestPlanInfo restPlanInfo;
    final NTGpInfo.NTPoliceTrapInfo policeTrapInfo;
    final NTGpInfo.NTRailwayCrossingInfo railwayCrossingInfo;
    final NTGpInfo.NTRestrictionInfo restrictionInfo;
    /**
     * Only two outcomes are possible: HIGHWAY for the EXPRESS road category and LOCAL for every
     * other category.
     */
    final LibraRoadType inRoadType;
    final LibraRoadType outRoadType;
    final boolean isExpressWayGuide;
    final boolean isExpressWayGuideNext;
    final boolean hasSignal;
    final boolean isIndoor;
    final boolean hasMomentaryStopLine;
    final NTGpInfo.NTHookTurnInfo hookTurnInfo;
    final int angleOut;
    final int angleIn;
    final int zone30Type;
    final int altitude;
    final LibraNamePair districtName;
    final int guidePointType;
    final int subRouteIndex;
    final int linkIndex;
    final int nodeId;
    final int distanceFromPrevPoint;
    final int nextTravelingDirection;
    final int gateWayType;
    final int areaId;
    final int buildingId;
    final int floorId;
    final int distanceToMomentaryStopLine;
    final int highwayUpDown;
    final int stairUpDown;
    final int etcSignImageId;
    final int signboardImageId;
    final int intersectionSignboardImageId;
    final int narrowRoadType;
    /**
     * Taken from the guidance result for the leg from index - 1 to index, not from gpInfo.
     */
    final int travelTimeFromPrevPoint;
    /**
     * These lists are non-final but have no setter in this class; they are assigned once in the
     * constructor and stored as gpInfo returns them.
     */
    List<NTGeoLocation> signalSpotList;
    List<NTGpInfo.NTCurveInfo> curveList;
    List<NTGpInfo.NTNoEntryInfo> noEntryList;
    List<NTGpInfo.NTWeatherDisasterInfo> weatherDisasterList;
    List<NTGpInfo.NTStopLineInfo> stopLines;
    /**
     * Replaceable after construction through setSapaInfo, setTrafficInfo, setMaxSpeedList and
     * setTrafficRegulationInfo.
     */
    NTGpInfo.NTSAPAInfo sapaInfo;
    NTGpInfo.NTTrafficInfo trafficInfo;
    /**
     * At construction this and maxSpeedInfoList are read from gpInfo independently; after
     * setMaxSpeedList it is the single list entry, or null when the list does not hold exactly
     * one.
     */
    NTGpInfo.MaxSpeedInfo maxSpeedInfo;
    List<NTGpInfo.MaxSpeedInfo> maxSpeedInfoList;
    NTTrafficRegulationInfo trafficRegulationInfo;

    /**
     * index must be assigned before travelTimeFromPrevPoint and isShow, because both ask the
     * guidance result with index - 1; guidanceResult is used for nothing else.
     */
    AbsLibraGuidePoint(NTGpInfo gpInfo, NTNvGuidanceResult guidanceResult) {
        guidePointType = gpInfo.getGuidePointType();
        index = gpInfo.getGuidePointIndex();
        subRouteIndex = gpInfo.getSubRouteIndex();
        linkIndex = gpInfo.getLinkIndex();
        nodeId = gpInfo.getNode();
        location = gpInfo.getLocation();
        altitude = gpInfo.getHeight();
        angleIn = gpInfo.getAngleIn();
        angleOut = gpInfo.getAngleOut();
        // Any category other than EXPRESS, an unknown one included, maps to LOCAL.
        inRoadType = gpInfo.getRoadCategoryIn() == NTCarRoadCategory.EXPRESS ? LibraRoadType.HIGHWAY : LibraRoadType.LOCAL;
        outRoadType = gpInfo.getRoadCategoryOut() == NTCarRoadCategory.EXPRESS ? LibraRoadType.HIGHWAY : LibraRoadType.LOCAL;
        distanceFromPrevPoint = gpInfo.getDistance();
        // Travel time of the leg ending at this point; for the first point, index 0, the leg start
        // passed is -1.
        travelTimeFromPrevPoint = guidanceResult.getTravelTime(index - 1, index);
        nextTravelingDirection = gpInfo.getGuideDirection();
        gateWayType = gpInfo.getGatewayType();
        areaId = gpInfo.getAreaID();
        buildingId = gpInfo.getBuildingID();
        floorId = gpInfo.getFloorID();
        isIndoor = gpInfo.isIndoor();
        // Each name object gives a text and a kana string; a null name object yields null here,
        // which is replaced by an empty string when the holder is built.
        String intersectionNameText =
                gpInfo.getIntersectionName() == null ? null : gpInfo.getIntersectionName().getName();
        String intersectionNameTextKana =
                gpInfo.getIntersectionName() == null ? null : gpInfo.getIntersectionName().getNameKana();
        String intersectionNumberText =
                gpInfo.getIntersectionNumbering() == null ? null : gpInfo.getIntersectionNumbering().getName();
        String intersectionNumberTextKana =
                gpInfo.getIntersectionNumbering() == null ? null : gpInfo.getIntersectionNumbering().getNameKana();
        // Name first, then numbering, each as text and kana; e.g. a point with a name but no
        // numbering gets its two name strings followed by two empty strings.
        intersectionName = new IntersectionNames(
                intersectionNameText != null ? intersectionNameText : "",
                intersectionNameTextKana != null ? intersectionNameTextKana : "",
                intersectionNumberText != null ? intersectionNumberText : "",
                intersectionNumberTextKana != null ? intersectionNumberTextKana : "");
        String officialRoadNameText =
                gpInfo.getOfficialRoadName() == null ? null : gpInfo.getOfficialRoadName().getName();
        String officialRoadNameTextKana =
                gpInfo.getOfficialRoadName() == null ? null : gpInfo.getOfficialRoadName().getNameKana();
        String popularRoadNameText =
                gpInfo.getPopularRoadName() == null ? null : gpInfo.getPopularRoadName().getName();
        String popularRoadNameTextKana =
                gpInfo.getPopularRoadName() == null ? null : gpInfo.getPopularRoadName().getNameKana();
        String highWayNumberText =
                gpInfo.getExpresswayNumbering() == null ? null : gpInfo.getExpresswayNumbering().getName();
        String highWayNumberTextKana =
                gpInfo.getExpresswayNumbering() == null ? null : gpInfo.getExpresswayNumbering().getNameKana();
        // Official, popular and expressway-number names, in that argument order, each null turned
        // into an empty string.
        roadName = new RoadNames(
                officialRoadNameText != null ? officialRoadNameText : "",
                officialRoadNameTextKana != null ? officialRoadNameTextKana : "",
                popularRoadNameText != null ? popularRoadNameText : "",
                popularRoadNameTextKana != null ? popularRoadNameTextKana : "",
                highWayNumberText != null ? highWayNumberText : "",
                highWayNumberTextKana != null ? highWayNumberTextKana : "");
        String districtNamePopularText =
                gpInfo.getDistrictName() == null ? null : gpInfo.getDistrictName().getName();
        String districtNamePopularKanaText =
                gpInfo.getDistrictName() == null ? null : gpInfo.getDistrictName().getNameKana();
        // District name pair with the same empty-string fallback.
        districtName = new LibraNamePair(
                districtNamePopularText != null ? districtNamePopularText : "",
                districtNamePopularKanaText != null ? districtNamePopularKanaText : ""
        );
        hasSignal = gpInfo.hasSignal();
        highwayUpDown = gpInfo.getHighwayUpDown();
        stairUpDown = gpInfo.getStairUpDown();
        // The info objects from here on are stored as given, with no null checks, so whatever
        // gpInfo returns, null included, is what the getters hand out.
        laneInfo = gpInfo.getLaneInfo();
        expressWayLaneInfo = gpInfo.getExpressWayLaneInfo();
        landmarks = gpInfo.getLandmarkInfo();
        sapaInfo = gpInfo.getSAPAInfo();
        speedCameraInfo = gpInfo.getSpeedCameraInfo();
        slopeInfo = gpInfo.getSlopeInfo();
        tollgateInfo = gpInfo.getTollGateInfo();
        tollGateLaneInfo = gpInfo.getTollGateLaneInfo();
        trafficInfo = gpInfo.getTrafficInfo();
        accidentPointInfo = gpInfo.getAccidentPointInfo();
        scenicRouteInfo = gpInfo.getScenicRouteInfo();
        trafficRegulationInfo = gpInfo.getTrafficRegulationInfo();
        hasMomentaryStopLine = gpInfo.hasStopLine();
        distanceToMomentaryStopLine = gpInfo.getDistanceToStopLine();
        stopLines = gpInfo.getStopLineList();
        // Both are taken as given here; only setMaxSpeedList later ties maxSpeedInfo to the list.
        maxSpeedInfo = gpInfo.getMaxSpeedInfo();
        maxSpeedInfoList = gpInfo.getMaxSpeedList();
        floodInfo = gpInfo.getFloodInfo();
        zone30Type = gpInfo.getZone30Type();
        restPlanInfo = gpInfo.getRestPlanInfo();
        restrictionInfo = gpInfo.getRestrictionInfo();
        policeTrapInfo = gpInfo.getPoliceTrapInfo();
        railwayCrossingInfo = gpInfo.getRailwayCrossingInfo();
        narrowRoadType = gpInfo.getNarrowRoadType();
        noEntryList = gpInfo.getNoEntryList();
        curveList = gpInfo.getCurveList();
        signalSpotList = gpInfo.getSignalSpotList();
        weatherDisasterList = gpInfo.getWeatherDisasterList();
        hookTurnInfo = gpInfo.getHookTurnInfo();
        guideImageInfo = gpInfo.getGuideImageInfo();
        // The names cross over: the road signboard id is stored as signboardImageId, and the
        // signboard image id as intersectionSignboardImageId.
        signboardImageId = gpInfo.getRoadSignboardId();
        intersectionSignboardImageId = gpInfo.getSignboardImageId();
        etcSignImageId = gpInfo.getEtcSignImageId();
        isExpressWayGuide = gpInfo.isExpressWayGuide();
        isExpressWayGuideNext = gpInfo.isExpressWayGuideNext();
        isTarget = gpInfo.isTarget();
        // Computed from guidanceResult rather than gpInfo, and fixed at construction. For example,
        // index 4 is marked show when getNextShowGpIndex(3) returns 4. The first point, index 0, asks with -1.
        isShow = index == guidanceResult.getNextShowGpIndex(index - 1);
    }

    public NTGpInfo.NTTrafficInfo getTrafficInfo() {
        return trafficInfo;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isTarget() {
        return isTarget;
    }


    public NTGpInfo.NTRestrictionInfo getRestrictionInfo() {
        return restrictionInfo;
    }

    public NTTrafficRegulationInfo getTrafficRegulationInfo() {
        return trafficRegulationInfo;
    }

    public List<NTGpInfo.NTWeatherDisasterInfo> getWeatherDisasterList() {
        return weatherDisasterList;
    }

    public RoadNames getRoadName() {
        return roadName;
    }

    public NTGpInfo.NTRailwayCrossingInfo getRailwayCrossingInfo() {
        return railwayCrossingInfo;
    }


    public NTGpInfo.NTSAPAInfo getSapaInfo() {
        return sapaInfo;
    }

    @Override
    public String toString() {
        // The double-brace LinkedHashMap keeps insertion order for the log text; GuideImageId is
        // computed through getGuideImageId rather than stored.
        return new LinkedHashMap<String, Object>() {{
            put("GuidePointType", guidePointType);
            put("Index", index);
            put("SubRouteIndex", subRouteIndex);
            put("LinkIndex", linkIndex);
            put("NodeId", nodeId);
            put("Location", location);
            put("Altitude", altitude);
            put("AngleIn(degree)", angleIn);
            put("AngleOut(degree)", angleOut);
            put("InRoadType", inRoadType);
            put("OutRoadType", outRoadType);
            put("DistanceFromPrevPoint(m)", distanceFromPrevPoint);
            put("TravelTimeFromPrevPoint(m)", travelTimeFromPrevPoint);
            put("NextTravelingDirection", nextTravelingDirection);
            put("GateWayType", gateWayType);
            put("AreaId", areaId);
            put("BuildingId", buildingId);
            put("FloorId", floorId);
            put("isIndoor", isIndoor);
            put("IntersectionName", intersectionName);
            put("RoadName", roadName);
            put("DistrictName", districtName);
            put("hasSignal", hasSignal);
            put("HighwayUpDown", highwayUpDown);
            put("StairUpDown", stairUpDown);
            put("LaneInfo", laneInfo);
            put("ExpressWayLaneInfo", expressWayLaneInfo);
            put("Landmarks", landmarks);
            put("SAPAInfo", sapaInfo);
            put("SpeedCameraInfo", speedCameraInfo);
            put("SlopeInfo", slopeInfo);
            put("TollgateInfo", tollgateInfo);
            put("TrafficInfo", trafficInfo);
            put("AccidentPointInfo", accidentPointInfo);
            put("ScenicRouteInfo", scenicRouteInfo);
            put("TrafficRegulationInfo", trafficRegulationInfo);
            put("hasMomentaryStopLine", hasMomentaryStopLine);
            put("DistanceToMomentaryStopLine", distanceToMomentaryStopLine);
            put("StopLineList", stopLines);
            put("MaxSpeedInfo", maxSpeedInfo);
            put("MaxSpeedInfoList", maxSpeedInfoList);
            put("FloodInfo", floodInfo);
            put("Zone30Type", zone30Type);
            put("RestPlanInfo", restPlanInfo);
            put("RestrictionInfo", restrictionInfo);
            put("PoliceTrapInfo", policeTrapInfo);
            put("RailwayCrossingInfo", railwayCrossingInfo);
            put("NarrowRoadType", narrowRoadType);
            put("NoEntryList", noEntryList);
            put("CurveList", curveList);
            put("SignalSpotList", signalSpotList);
            put("GuideImageInfo", guideImageInfo);
            put("GuideImageId", getGuideImageId());
            put("SignboardImageId", signboardImageId);
            put("EtcSignImageId", etcSignImageId);
            put("isExpressWayGuide", isExpressWayGuide);
            put("isExpressWayGuideNext", isExpressWayGuideNext);
            put("isTarget", isTarget);
            put("isShow", isShow);
        }}.toString();
    }

    public NTGpInfo.NTSpeedCameraInfo getSpeedCameraInfo() {
        return speedCameraInfo;
    }

    public boolean hasSignal() {
        return hasSignal;
    }

    public int getGuideImageId() {
        // Returns -1 when the point has no guide image info; the guidance info's getGuideImage
        // treats -1 as no image and returns null.
        return guideImageInfo == null ? -1 : guideImageInfo.getId();
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public int getIndex() {
        return index;
    }

    public IntersectionNames getIntersectionName() {
        return intersectionName;
    }

    public int getGuidePointType() {
        return guidePointType;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public int getSubRouteIndex() {
        return subRouteIndex;
    }

    public int getNextTravelingDirection() {
        return nextTravelingDirection;
    }

    public LibraRoadType getInRoadType() {
        return inRoadType;
    }

    public LibraRoadType getOutRoadType() {
        return outRoadType;
    }

    public NTGpInfo.NTTollGateInfo getTollgateInfo() {
        return tollgateInfo;
    }


    public int getAngleIn() {
        return angleIn;
    }

    public LibraNamePair getDistrictName() {
        return districtName;
    }

    public int getNarrowRoadType() {
        return narrowRoadType;
    }

    public int getDistanceFromPrevPoint() {
        return distanceFromPrevPoint;
    }

    public NTGpInfo.NTLaneInfo getLaneInfo() {
        return laneInfo;
    }

    public NTGpInfo.NTLaneInfo getExpressWayLaneInfo() {
        return expressWayLaneInfo;
    }

    void setMaxSpeedList(List<NTGpInfo.MaxSpeedInfo> maxSpeedList) {
        // Precondition: maxSpeedList must not be null, since size() is called on it. With exactly
        // one entry maxSpeedInfo becomes that entry; with zero or several it becomes null, e.g. a
        // list of two limits leaves only the list to read.
        this.maxSpeedInfoList = maxSpeedList;

        if (maxSpeedList.size() == 1) {
            this.maxSpeedInfo = maxSpeedList.get(0);
        } else {
            this.maxSpeedInfo = null;
        }
    }

    void setTrafficInfo(NTGpInfo.NTTrafficInfo trafficInfo) {
        // Replaces the value read at construction; later getTrafficInfo calls return this one.
        this.trafficInfo = trafficInfo;
    }

    public void setSapaInfo(NTGpInfo.NTSAPAInfo sapaInfo) {
        // Public, unlike setTrafficInfo and setMaxSpeedList, which are package-private.
        this.sapaInfo = sapaInfo;
    }

    public void setTrafficRegulationInfo(NTTrafficRegulationInfo trafficRegulationInfo) {
        this.trafficRegulationInfo = trafficRegulationInfo;
    }

    public int getSignboardImageId() {
        return signboardImageId;
    }

    public int getIntersectionSignboardImageId() {
        // Holds gpInfo.getSignboardImageId(), while getSignboardImageId returns the road signboard
        // id.
        return intersectionSignboardImageId;
    }
}
