/*
 * Builds the car route-search section for the routing component from a stored search parameter,
 * and marks route spots as pass-through vias or stops. createMasterRouteSection copies vehicle,
 * toll, traffic, speed and time settings onto a new NTCarSection. It then converts the start point
 * and each target via point through convertRoutePoint, makes the last target the destination and
 * the earlier ones via spots, and moves spots onto cached arrival coordinates when
 * ArrivalPointCacheManager holds them. A pass-through via is marked by a trailing space on its
 * spot name, which setViaPoint writes and isViaPoint and containsVia read back.
 */
package com.sysazo.map.helper.util;

import android.content.Context;
import android.content.res.Resources;

import com.sysazo.application.NaviApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTHighwayPointData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarRoadAlert;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRoadAlertThreshold;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager;
import com.sysazo.contents.data.gson.other.ConvertCode;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RouteInterchangeData;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.route.road.OlympicRegulationRoad;
import com.sysazo.libra.helper.RoadAlertBuilder;
import com.sysazo.libra.helper.RoadAlertThresholdBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.StringUtils;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public class RouteSectionUtil {
    /**
     * Marker suffix: a spot name ending in this single space counts as a pass-through via.
     * convertViaMarkedPointName strips an existing marker before appending one, and
     * restoreViaMarkedPointName strips it.
     */
    private static final String VIA_JUDGE_SPOT_NAME_ADDING_STRING = " ";
    /**
     * Guidance spot name that setViaPoint gives to stopping vias; pass-through vias get a null
     * guidance name instead.
     */
    private static final String VIA_DESTINATION_GUIDANCE_TEXT = "目的地";

    /**
     * Returns true as soon as one via spot carries the name marker. A null section gives false,
     * and a section whose via list is empty also gives false.
     */
    public static boolean containsVia(NTRouteSection ntRouteSection) {
        if (ntRouteSection == null) {
            return false;
        }

        List<NTRouteSpot> viaSpotList = ntRouteSection.getViaSpotList();
        for (NTRouteSpot ntRouteSpot : viaSpotList) {
            if (isViaPoint(ntRouteSpot)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when a via spot has a spot location with highway point data, meaning IC_IN,
     * IC_OUT or JCT was set. Unlike isICPoint, this check tolerates a spot whose location is null.
     */
    public static boolean containsIcJctVia(NTRouteSection ntRouteSection) {
        if (ntRouteSection == null) {
            return false;
        }

        List<NTRouteSpot> viaSpotList = ntRouteSection.getViaSpotList();
        for (NTRouteSpot ntRouteSpot : viaSpotList) {
            if(ntRouteSpot.getSpotLocation() != null && ntRouteSpot.getSpotLocation().getHighwayPointData() != null) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns null for null input. A "my location" point becomes a new point named with the
     * current-location string, placed at the navigation controller's last location in millisecond
     * units. Any other point is returned as routePoint.copy().
     */
    public static IRoutePoint convertRoutePoint(Context context, IRoutePoint routePoint) {
        if (routePoint == null) {
            return null;
        }

        IRoutePoint point;
        if (routePoint.isMyLocation()) {
            // The application context must be a NaviApplication, or this cast throws
            // ClassCastException.
            NTGeoLocation location = ((NaviApplication)context.getApplicationContext()).getNaviController().getLastLocation();
            point = RoutePointCreator.create(context.getString(R.string.route_current_location), location.getLatitudeMillSec(), location.getLongitudeMillSec());
        } else {
            point = routePoint.copy();
        }
        return point;
    }

    /**
     * Builds the truck road alert from integer resources: for width, height and turn angle alike,
     * the caution value is the threshold minimum and the warning value is the maximum.
     */
    public static NTCarRoadAlert createCarRoadAlert(Context context) {
        Resources resources = context.getResources();
        NTRoadAlertThreshold widthThreshold =  new RoadAlertThresholdBuilder()
                .setMinValue(resources.getInteger(R.integer.road_alert_threshold_width_caution))
                .setMaxValue(resources.getInteger(R.integer.road_alert_threshold_width_warning))
                .build();
        NTRoadAlertThreshold heightThreshold =  new RoadAlertThresholdBuilder()
                .setMinValue(resources.getInteger(R.integer.road_alert_threshold_height_caution))
                .setMaxValue(resources.getInteger(R.integer.road_alert_threshold_height_warning))
                .build();
        NTRoadAlertThreshold turnAngleThreshold =  new RoadAlertThresholdBuilder()
                .setMinValue(resources.getInteger(R.integer.road_alert_threshold_turn_angle_caution))
                .setMaxValue(resources.getInteger(R.integer.road_alert_threshold_turn_angle_warning))
                .build();
        return new RoadAlertBuilder()
                .setWidthThreshold(widthThreshold)
                .setHeightThreshold(heightThreshold)
                .setTurnAngleThreshold(turnAngleThreshold)
                .build();
    }

    /**
     * Precondition: the start point must be non-null, because its converted result is dereferenced
     * without a check. Car type, wide priority and toll segment must also be non-null, since the
     * debug logs below call methods on them.
     */
    public static NTCarSection createMasterRouteSection(MapContext mapContext, RouteSearchParameter parameter) {
        NTCarSection section = new NTCarSection();
        section.setAlways(NTCarSection.PersonalRoad.UNUSED);
        section.setWithGuidance(true);

        section.setCarSpec(parameter.getCarSpec(mapContext));
        section.setCarType(parameter.getSectionCarType());
        section.setWidePriority(parameter.getSectionWidePriority());
        section.setTollSegment(parameter.getSectionTollSegment());

        // Only CarSpec may be null here; it is logged either way and passed on unchanged.
        if (section.getCarSpec() != null) {
            AppLog.debug("[車両情報] ルート検索 CarSpec: width = [%s], height = [%s], weight = [%s], length = [%s], maxLoad = [%s]",
                    section.getCarSpec().getWidth(), section.getCarSpec().getHeight(),
                    section.getCarSpec().getWeight(), section.getCarSpec().getLength(),
                    section.getCarSpec().getMaxLoad());
        } else {
            AppLog.debug("[車両情報] ルート検索 CarSpec is null!!");
        }
        AppLog.debug("[車両情報] ルート検索 CarType: name = [%s], value = [%s]",
                section.getCarType().name(), section.getCarType().getValue());
        AppLog.debug("[車両情報] ルート検索 WidePriority: name = [%s], value = [%s]",
                section.getWidePriority(), section.getWidePriority().getValue());
        AppLog.debug("[車両情報] ルート検索 TollSegment: name = [%s], value = [%s]",
                section.getTollSegment(), section.getTollSegment().getValue());

        // A negative fuel value means "not given" and leaves the section's own default. Zero and
        // above are sent as they are.
        int fuel = parameter.getFuel();
        if (fuel >= 0) {
            section.setFuel(fuel);
        }

        // Jam avoidance follows the traffic-info setting: enabled gives DEFAULT, disabled gives
        // NONE.
        if (parameter.isTrafficInfoEnabled()) {
            section.setJamAvoidance(NTCarSection.JamAvoidance.DEFAULT);
        } else {
            section.setJamAvoidance(NTCarSection.JamAvoidance.NONE);
        }
        section.setSmartIC(parameter.isSmartIcEnabled());
        section.setETC(parameter.isEtcEnabled());
        // ETC-only tollgates are avoided exactly when ETC is off, so this flag is always the
        // opposite of the ETC flag.
        section.setETCOnlyTollgateAvoidance(!parameter.isEtcEnabled());
        section.setFerry(parameter.isFerryEnabled());
        section.setZone30Restriction(parameter.getZone30Restriction().getSettingValue());

        int ordinaryMaxSpeed = parameter.getOrdinaryMaxSpeed();
        section.setOrdinaryMaxSpeed(ordinaryMaxSpeed);
        int expressMaxSpeed = parameter.getExpressMaxSpeed();
        section.setExpressMaxSpeed(expressMaxSpeed);

        // Asks the search to return highway entrance and passed-road information along with the
        // route.
        section.addEnabledRouteAdditionalInfo(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.HIGHWAY_ENTRANCE);
        section.addEnabledRouteAdditionalInfo(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.PASSED_ROAD);

        // When enabled, the road ids from OlympicRegulationRoad are sent as the unused-road set,
        // which excludes them from the search.
        if (parameter.isAvoidOlympicRegulationRouteEnabled()) {
        	section.setUnusedRoadIdSet(OlympicRegulationRoad.getOlympicRegulationRoadSet());
        }

        // Only switches priorities on; any priority missing from the list keeps whatever the
        // section defaults to.
        for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : parameter.getRouteSearchPriorityList()) {
            section.setEnabledPriority(priority, true);
        }

        // Order matters here: a variation-route search sets reproducibility to 10, but a non-empty
        // log path below runs later and overwrites it with 100. For example, if both apply, the
        // section ends with 100 and SAME-direction shape restoration.
        if (parameter.getRouteSearchPriorityList().contains(NTCarRouteSearchParam.NTCarRouteSearchPriority.VARIATION_ROUTE)) {
            section.setRouteVariationMode(NTCarRouteSearchParam.RouteVariationMode.LARGECAR);
            section.setRerouteReproducibility(10);
        }

        if (!parameter.getLogRoutePath().isEmpty()) {
            section.setRestoreRouteShapePoints(parameter.getLogRoutePath(), NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.SAME);
            section.setRerouteReproducibility(100);
        }

        // An ARRIVAL basis maps to ARRIVAL; every other basis is sent as departure time.
        section.setSpecifyTime(
                parameter.getBasis() == TimeBasis.ARRIVAL ? NTRouteSection.SpecifyType.ARRIVAL : NTRouteSection.SpecifyType.DEPATURE,
                parameter.getTime()
        );

        // 出発地
        IRoutePoint convertedRoutePoint = convertRoutePoint(mapContext, parameter.getStartRoutePoint());
        final NTRouteSpotLocation spotLocation = new NTRouteSpotLocation(
                new NTGeoLocation(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude()));
        // Only a RouteInterchangeData start point whose setting is GETTING_ON gets IC_IN highway
        // data. Its spot id is parsed with Integer.parseInt, and nothing here catches a
        // NumberFormatException.
        if (parameter.getStartRoutePoint() instanceof RouteInterchangeData) {
            if (((RouteInterchangeData) parameter.getStartRoutePoint()).settingType == InterchangeSettingType.GETTING_ON) {
                spotLocation.setHighwayPointData(new NTHighwayPointData(Integer.parseInt(convertedRoutePoint.getSpotId()), NTHighwayPointData.HighwayPointType.IC_IN));
            }
        }
        spotLocation.setRoadCategory(convertedRoutePoint.getRoadCategory());
        final NTRouteSpot origin = new NTRouteSpot(spotLocation);
        // With no name, the origin falls back to the departure resource string. Spot and provider
        // ids are copied only when present.
        if (convertedRoutePoint.getName() != null) {
            origin.setSpotName(convertedRoutePoint.getName());
        } else {
            origin.setSpotName(mapContext.getString(R.string.map_route_spot_departure));
        }
        if (convertedRoutePoint.getSpotId() != null) {
            origin.setSpotID(convertedRoutePoint.getSpotId());
        }
        if (convertedRoutePoint.getProviderId() != null) {
            origin.setProvID(convertedRoutePoint.getProviderId());
        }
        section.setOriginSpot(origin);

        // Only vias flagged isTarget are sent, in list order. For example, targets A, B and C give
        // via spots A and B and destination C. With no targets, the loop sends neither vias nor a
        // destination. Index i counts positions within the target list, not the full via list.
        List<MasterViaPoint> targetViaPoints = getTargetViaList(parameter.getViaRoutePoint());
        for (int i = 0; i < targetViaPoints.size(); i++) {
            MasterViaPoint masterViaPoint = targetViaPoints.get(i);
            if (i == (targetViaPoints.size() - 1)) {
                // 1つでも、経由地があるとき(最後のとき)は目的地として登録
                convertedRoutePoint = convertRoutePoint(mapContext, masterViaPoint.point);
                // A null source point converts to null and is skipped without adding any spot.
                if (convertedRoutePoint != null) {
                    final NTRouteSpotLocation destinationSpotLocation = new NTRouteSpotLocation(
                            new NTGeoLocation(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude()));
                    // The destination gets IC_OUT data only for GETTING_OFF; any other setting
                    // type leaves it without highway data. The id is parsed from the unconverted
                    // point's spot id.
                    if (masterViaPoint.settingType == InterchangeSettingType.GETTING_OFF) {
                        destinationSpotLocation.setHighwayPointData(new NTHighwayPointData(Integer.parseInt(masterViaPoint.point.getSpotId()), NTHighwayPointData.HighwayPointType.IC_OUT));
                    }
                    destinationSpotLocation.setRoadCategory(convertedRoutePoint.getRoadCategory());
                    final NTRouteSpot destination = new NTRouteSpot(destinationSpotLocation);
                    if (convertedRoutePoint.getName() != null) {
                        // The via marker is stripped because the destination is never a
                        // pass-through spot.
                        destination.setSpotName(restoreViaMarkedPointName(convertedRoutePoint.getName()));
                    } else {
                        // Fallback name formatted with the 1-based target position, e.g. 3 for the
                        // third target.
                        destination.setSpotName(mapContext.getString(R.string.map_route_spot_destinations, i + 1));
                    }
                    if (convertedRoutePoint.getSpotId() != null) {
                        destination.setSpotID(convertedRoutePoint.getSpotId());
                    }
                    if (convertedRoutePoint.getProviderId() != null) {
                        destination.setProvID(convertedRoutePoint.getProviderId());
                    }

                    // The address code is set first because setArrivalPointToRouteSpot clears it
                    // again whenever it replaces the spot's locations.
                    if (ArrivalPointCacheManager.getInstanceOrCreate().hasCachedCoordinates(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude())) {
                        // 到着地点のキャッシュがあれば位置を補正
                        destination.setAddressCode(convertedRoutePoint.getAddressCode());
                        setArrivalPointToRouteSpot(convertedRoutePoint, destination);
                    }
                    // isSide requests a weak alongside option, for both the destination here and
                    // the via spots below.
                    if (masterViaPoint.isSide) {
                        destination.setAlongsideOption(NTRouteSpot.AlongsideOption.WEAK);
                    }

                    // 特定の経由地のみ個別プライオリティが設定されている場合
                    NTCarRouteSearchParam.NTCarRouteSearchPriority individualSearchPriority
                            = masterViaPoint.individualSearchPriority;
                    // A per-destination priority is sent only when this target carries one.
                    if (individualSearchPriority != null) {
                        section.setDestinationIndividualPriority(individualSearchPriority);
                    }
                    // Logs the first location, which after arrival correction is the first cached
                    // arrival coordinate.
                    AppLog.debug("設定D:%d,%d", destination.getLocationList().get(0).getLatitudeMillSec(), destination.getLocationList().get(0).getLongitudeMillSec());
                    section.setDestinationSpot(destination);
                }
            } else {
                // 経由地として送信する情報
                convertedRoutePoint = convertRoutePoint(mapContext, masterViaPoint.point);
                if (convertedRoutePoint != null) {
                    final NTRouteSpotLocation viaSpotLocation = new NTRouteSpotLocation(
                            new NTGeoLocation(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude()));
                    // Only a NumberFormatException from parsing the spot id is caught. In that
                    // case a warning is logged and the spot is still added, just without highway
                    // data.
                    try{
                        switch (masterViaPoint.settingType) {
                            case NO_SETTING:
                                // ICJCが無ければ何もしない
                                break;
                            case GETTING_ON:
                                // IN設定
                                viaSpotLocation.setHighwayPointData(new NTHighwayPointData(Integer.parseInt(masterViaPoint.point.getSpotId()), NTHighwayPointData.HighwayPointType.IC_IN));
                                break;
                            case VIA_JUNCTION:
                                // JCT設定
                                viaSpotLocation.setHighwayPointData(new NTHighwayPointData(Integer.parseInt(masterViaPoint.point.getSpotId()), NTHighwayPointData.HighwayPointType.JCT));
                                break;
                            case GETTING_OFF:
                                // OUT設定
                                viaSpotLocation.setHighwayPointData(new NTHighwayPointData(Integer.parseInt(masterViaPoint.point.getSpotId()), NTHighwayPointData.HighwayPointType.IC_OUT));
                                break;
                        }
                    }catch (NumberFormatException e){
                        AppLog.warn("IC ID is not number!!!");
                    }
                    viaSpotLocation.setRoadCategory(convertedRoutePoint.getRoadCategory());
                    // Stay time is sent only for stopping vias, and only when
                    // MemberUtils.isTruckProPlus returns true for this context.
                    if (!masterViaPoint.isPassing && MemberUtils.isTruckProPlus(mapContext)) {
                        viaSpotLocation.setStayTime(masterViaPoint.stayTime);
                    }
                    final NTRouteSpot viaSpot = new NTRouteSpot(viaSpotLocation);
                    if (convertedRoutePoint.getName() != null) {
                        viaSpot.setSpotName(convertedRoutePoint.getName());
                    } else {
                        // Same fallback as the destination, so an unnamed second target is named
                        // with 2.
                        viaSpot.setSpotName(mapContext.getString(R.string.map_route_spot_destinations, i + 1));
                    }
                    if (convertedRoutePoint.getSpotId() != null) {
                        viaSpot.setSpotID(convertedRoutePoint.getSpotId());
                    }
                    if (convertedRoutePoint.getProviderId() != null) {
                        viaSpot.setProvID(convertedRoutePoint.getProviderId());
                    }

                    if (ArrivalPointCacheManager.getInstanceOrCreate().hasCachedCoordinates(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude())) {
                        // 到着地点のキャッシュがあれば位置を補正
                        viaSpot.setAddressCode(convertedRoutePoint.getAddressCode());
                        setArrivalPointToRouteSpot(convertedRoutePoint, viaSpot);
                    }
                    // This runs after naming, so even a fallback name gets the marker.
                    // Pass-through vias get the suffix and lose their guidance name; stopping vias
                    // lose the suffix and get the guidance text.
                    if (masterViaPoint.isPassing) {
                        setViaPoint(viaSpot, true);
                    } else {
                        setViaPoint(viaSpot, false);
                    }
                    if (masterViaPoint.isSide) {
                        viaSpot.setAlongsideOption(NTRouteSpot.AlongsideOption.WEAK);
                    }
                    // Voice guidance is switched off for any via that has an interchange setting,
                    // including one whose id failed to parse.
                    if (masterViaPoint.settingType != InterchangeSettingType.NO_SETTING) {
                        viaSpot.setVoiceGuide(false);
                    }
                    // Logs the first location's stay time, which stays at its default when none
                    // was set above.
                    AppLog.debug("設定V:(%d,%d)%d秒", viaSpot.getLocationList().get(0).getLatitudeMillSec(), viaSpot.getLocationList().get(0).getLongitudeMillSec(), viaSpot.getLocationList().get(0).getStayTime());
                    section.addViaSpot(viaSpot);
                }
            }
        }

        // Each index is the via's position in the target list, so the last target, which was sent
        // as the destination, can also receive a via priority at index size minus one.
        if (parameter.isSelectInterchangeEnabled()) {
            // インターチェンジ通過プライオリティを設定
            for (MasterViaPoint targetViaPoint : targetViaPoints) {
                NTCarRouteSearchParam.NTCarRouteSearchPriority searchPriority
                        = targetViaPoint.individualSearchPriority;
                if (searchPriority != null) {
                    int index = targetViaPoints.indexOf(targetViaPoint);
                    section.setViaIndividualPriority(searchPriority, index);
                }
            }
        }

        // The road alert is attached last; it depends only on resources, not on the parameter.
        section.setRoadAlert(createCarRoadAlert(mapContext));
        return section;
    }


    /**
     * Replaces the spot's single location with one location per cached arrival coordinate. Each
     * one copies the spot's current location, then takes the coordinate and the point's road
     * category; for example, two cached coordinates give two locations. If the spot has no
     * location, or the cache returns null or an empty list, the spot is left unchanged.
     */
    private static void setArrivalPointToRouteSpot(IRoutePoint convertedRoutePoint, NTRouteSpot ntRouteSpot) {
        ArrivalPointCacheManager.log("<<<<< 到着地点位置補正 >>>>>");
        ArrivalPointCacheManager.log("名称:" + convertedRoutePoint.getName());
        ArrivalPointCacheManager.log("代表地点:["+ convertedRoutePoint.getLatitude() + "," + convertedRoutePoint.getLongitude() + "]");

        ArrayList<NTRouteSpotLocation> arrivalPointSpotLocationList = new ArrayList<>();
        ArrayList<ConvertCode.Coordinate> arrivalPointCoordinateList
                = ArrivalPointCacheManager
                .getInstanceOrCreate()
                .getCachedCoordinates(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude());
        NTRouteSpotLocation originSpotLocation = ntRouteSpot.getSpotLocation();
        if (originSpotLocation == null) {
            return;
        }
        if (arrivalPointCoordinateList != null && !arrivalPointCoordinateList.isEmpty()) {

            for (ConvertCode.Coordinate coordinate : arrivalPointCoordinateList) {
                ArrivalPointCacheManager.log("   -> 到着地点:["+ coordinate.lat + "," + coordinate.lon + "]");
                NTRouteSpotLocation arrivalPointSpotLocation = new NTRouteSpotLocation(originSpotLocation);
                arrivalPointSpotLocation.set(new NTGeoLocation(coordinate.lat, coordinate.lon));
                arrivalPointSpotLocation.setRoadCategory(convertedRoutePoint.getRoadCategory());
                arrivalPointSpotLocationList.add(arrivalPointSpotLocation);
            }
        }

        // Locations are replaced only when at least one coordinate was cached, and the address
        // code is then cleared.
        if (!arrivalPointSpotLocationList.isEmpty()) {
            ntRouteSpot.setLocation(arrivalPointSpotLocationList);
            ntRouteSpot.setAddressCode(null);
            // For an address-derived point, the spot is overwritten from a new spot carrying only
            // the listed fields: location list, name, alongside option, voice guide, guidance name
            // and description, and rest flag. Fields such as the spot id and provider id are not
            // copied into that new spot.
            if (ArrivalPointCacheManager.getInstanceOrCreate().isFromAddress(convertedRoutePoint.getLatitude(), convertedRoutePoint.getLongitude())) {
                /* 住所由来の地点は、位置・名称・案内設定のみをコピーしたスポットで上書きする */
                NTRouteSpot stub = new NTRouteSpot();
                stub.setLocation(ntRouteSpot.getLocationList());
                stub.setSpotName(ntRouteSpot.getSpotName());
                stub.setAlongsideOption(ntRouteSpot.getAlongsideOption());
                stub.setVoiceGuide(ntRouteSpot.hasVoiceGuide());
                stub.setGuidanceSpotName(ntRouteSpot.getGuidanceSpotName());
                stub.setGuidanceDescription(ntRouteSpot.getGuidanceDescription());
                stub.setRestSpot(ntRouteSpot.isRestSpot());

                ntRouteSpot.set(stub);
            }
        }
    }

    /**
     * A null name is never a via. Only the trailing marker counts, so a space elsewhere in the
     * name does not.
     */
    public static boolean isViaPoint(String name) {
        return name != null && name.endsWith(VIA_JUDGE_SPOT_NAME_ADDING_STRING);
    }

    /**
     * The spot itself must be non-null; only its name is examined.
     */
    public static boolean isViaPoint(NTRouteSpot ntRouteSpot) {
        return isViaPoint(ntRouteSpot.getSpotName());
    }

    /**
     * Requires a non-null spot location, unlike containsIcJctVia, which checks for one.
     */
    public static boolean isICPoint(NTRouteSpot ntRouteSpot) {
        return ntRouteSpot.getSpotLocation().getHighwayPointData() != null;
    }

    /**
     * Strips the marker before appending it. For example, "A" becomes "A " and "A " stays "A ".
     */
    public static String convertViaMarkedPointName(String name) {
        return StringUtils.removeSuffix(name, VIA_JUDGE_SPOT_NAME_ADDING_STRING) + VIA_JUDGE_SPOT_NAME_ADDING_STRING;
    }
    public static String restoreViaMarkedPointName(String name) {
        return StringUtils.removeSuffix(name, VIA_JUDGE_SPOT_NAME_ADDING_STRING);
    }

    /**
     * Pass-through vias (via true) get the marker and a null guidance name. Stopping vias get the
     * marker removed and VIA_DESTINATION_GUIDANCE_TEXT as their guidance name.
     */
    public static void setViaPoint(NTRouteSpot ntRouteSpot, boolean via) {
        if (via) {
            // 経由地
            ntRouteSpot.setSpotName(convertViaMarkedPointName(ntRouteSpot.getSpotName()));
            ntRouteSpot.setGuidanceSpotName(null);
        } else {
            // 目的地
            ntRouteSpot.setSpotName(restoreViaMarkedPointName(ntRouteSpot.getSpotName()));
            ntRouteSpot.setGuidanceSpotName(VIA_DESTINATION_GUIDANCE_TEXT);
        }
    }

    /**
     * Finds the index-th via that has an interchange setting, counting from 1 and skipping
     * NO_SETTING entries. It fills data with that via's name and its position in the full list.
     * For example, [NO_SETTING, GETTING_ON, NO_SETTING, GETTING_OFF] with index 2 returns
     * GETTING_OFF and sets routePlanIcIndex to 3. Index 0, or one past the count, returns
     * NO_SETTING and leaves data untouched.
     */
    public static InterchangeSettingType discernInterchangeType(List<MasterViaPoint> viaList, RoutePointDetailData data, int index) {
        int j = 0;
        for (MasterViaPoint viaPoint : viaList) {
            if (viaPoint.settingType == InterchangeSettingType.NO_SETTING) {
                continue;
            }

            // Pre-increment makes the first matching via number 1, not 0.
            if (index == ++j) {
                data.intersectionName = viaPoint.point.getName();
                data.routePlanIcIndex = viaList.indexOf(viaPoint);
                return viaPoint.settingType;
            }
        }
        return InterchangeSettingType.NO_SETTING;
    }

    /**
     * Returns a new list of the isTarget vias in their original order; an empty input gives an
     * empty list.
     */
    public static ArrayList<MasterViaPoint> getTargetViaList(List<MasterViaPoint> viaList) {
        ArrayList<MasterViaPoint> arrayList = new ArrayList<>();
        for (MasterViaPoint viaPoint : viaList) {
            if (viaPoint.isTarget) {
                arrayList.add(viaPoint);
            }
        }

        return arrayList;
    }
}
