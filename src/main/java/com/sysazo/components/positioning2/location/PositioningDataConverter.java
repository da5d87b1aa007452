/*
 * Converts a positioning result and an optional route-match result into the NTPositioningData form
 * of the positioning package. Link fields come from the map-match result when present, otherwise
 * from the route match's road-link data. A route-match object is always attached and is filled
 * only when a route-match result is given. When the original GPS data comes from the "simulation"
 * provider, its position, direction and velocity override values taken from the positioning
 * result.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;
import com.sysazo.components.sensor.gps.NTGPSData;

public final class PositioningDataConverter {

    /**
     * ON_LINK maps to the confident state; every other state maps to the nothing state.
     */
    private static int toOnLinkStateValue(NTMapMatchResult.ONLINK_STATE state) {
        switch (state) {
            case ON_LINK: return NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_CONFIDENT.getValue();
            default:      return NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING.getValue();
        }
    }

    /**
     * Gives 0-3 for ONROUTE, TEMPONROUTE, NEARROUTE and OFFROUTE when map matching is valid, and
     * 4-7 for the same states when it is not. For example, NEARROUTE with invalid map matching
     * gives 6; NONE and anything else give 99.
     */
    private static int toOnRouteStateValue(boolean isMMValid, NTRouteMatchResult.ONROUTE_STATE state) {
        switch (state) {
            case ONROUTE      : return isMMValid? 0 : 4;
            case TEMPONROUTE  : return isMMValid? 1 : 5;
            case NEARROUTE    : return isMMValid? 2 : 6;
            case OFFROUTE     : return isMMValid? 3 : 7;
            case NONE         : return 99;
            default           : return 99;
        }
    }

    public static NTPositioningData toPositioningData(
        NTPositioningResult posResult, NTRouteMatchResult routeMatchResult) {

        NTPositioningData data = new NTPositioningData();
        data.setMapMatchEnabled(posResult.hasMapMatchResult());
        data.setReliable(true);
        data.setLatitude(posResult.getLatitude());
        data.setLongitude(posResult.getLongitude());
        // Direction is truncated to int and always tagged as GPS mode with accuracy 2.
        data.setDirection((int)posResult.getDirection());
        data.setDirectionMode(NTPositioningData.DIRECTION_MODE.GPS);
        data.setDirectionAccuracy(2);
        // -1 is kept as is; any other altitude is divided by 100 before it is stored.
        data.setAltitude((posResult.getAltitude() != -1)?posResult.getAltitude() / 100 : -1);
        // The stop flag is true only for the STOP moving state.
        data.setStopFlg(posResult.getMovingState() == NTPositioningResult.MovingState.STOP);

        NTMapMatchResult mapMatchResult = posResult.getMapMatchResult();
        // Map-match link data wins; route-match link data is used only when there is no map-match
        // result and the route match carries road-link data.
        if( mapMatchResult != null ) {
            data.setOnLinkState(toOnLinkStateValue(mapMatchResult.getOnLinkState()));
            data.setMatchingMesh(mapMatchResult.getMeshId());
            data.setMatchingLink(mapMatchResult.getLinkId());
            data.setPairLinkId(mapMatchResult.getPairLinkId());
            data.setRoadAttribute(mapMatchResult.getRoadType().VALUE);
            data.setLinkType(mapMatchResult.getLinkType().VALUE);
            data.setLinkType2(mapMatchResult.getLinkType2().VALUE);
            data.setLinkTollType(mapMatchResult.getLinkTollType().VALUE);
            data.setIsLinkCarOnly(mapMatchResult.isLinkCarOnly());
            // FAILURE is stored as 5; every other change-road result stores its own VALUE.
            data.setChangeRoadResult(
                mapMatchResult.getChangeRoadResult() == NTMapMatchResult.CHANGE_ROAD_RESULT.FAILURE?
                5 : mapMatchResult.getChangeRoadResult().VALUE);
            data.setRawRoadAttribute(mapMatchResult.getRawRoadType().VALUE);
        } else if( routeMatchResult != null && routeMatchResult.getRoadLinkPositionData() != null ) {
            NTRoadLinkPositionData linkPosData = routeMatchResult.getRoadLinkPositionData();
            data.setMatchingMesh(linkPosData.getMeshId());
            data.setMatchingLink(linkPosData.getLinkId());
            data.setPairLinkId(linkPosData.getPairLinkId());
            data.setRoadAttribute(linkPosData.getRoadType().VALUE);
            data.setLinkType(linkPosData.getLinkType().VALUE);
            data.setLinkType2(linkPosData.getLinkType2().VALUE);
            data.setLinkTollType(linkPosData.getLinkTollType().VALUE);
            data.setIsLinkCarOnly(linkPosData.isLinkCarOnly());
            data.setRawRoadAttribute(linkPosData.getRawRoadType().VALUE);
        }

        // toGpsData and toMFVersion both accept null: one gives a default NTGPSData, the other
        // gives null.
        data.setOrgGpsData(toGpsData(posResult.getOrgGpsData()));
        data.setMFVersion(toMFVersion(posResult.getMFVersion()));
        // Positive speeds are scaled by 10 and truncated, so 12 becomes 120; zero and negative
        // values such as -1 pass through unchanged.
        data.setVelocity(
            (long)(posResult.getVelocity() > 0?
                posResult.getVelocity() * 10 : posResult.getVelocity()));

        data.setCondition(NTPositioningData.CONDITION.GPS_HEALTH_GOOD);
        data.setFloorCoord(2147483648f); // Integer.MAX_VALUE + 1
        data.setIsUseCradle(posResult.isUseCradle());
        data.setAccelerationFront(posResult.getForwardAcceleration());
        data.setErrorCode(posResult.getErrorCode());

        // Fully qualified because this package has its own NTRouteMatchResult; the legacy object
        // is created even without a route match.
        com.sysazo.components.positioning.location.NTRouteMatchResult matchResult =
            new com.sysazo.components.positioning.location.NTRouteMatchResult();
        if( routeMatchResult != null ) {
            // Copies validity, route id, on-route state code and route position indexes, then
            // link, location, distances, flags and timing fields.
            matchResult.setIsValidRouteMatchResult(routeMatchResult.isValidRouteMatchResult());
            matchResult.setRouteId(routeMatchResult.getRouteId());

            matchResult.setOnRouteState(
                toOnRouteStateValue(routeMatchResult.isMMValid(),
                    routeMatchResult.getOnRouteState())
            );

            matchResult.setRoutePosition(routeMatchResult.getSubRouteIndex(),
                routeMatchResult.getLinkArrayIndex(), routeMatchResult.getCoordBIndex());
            matchResult.setLink(routeMatchResult.getMeshId(), routeMatchResult.getLinkId());
            // The location is copied in its MillSec latitude and longitude form.
            matchResult.setLocation(
                routeMatchResult.getLocation().getLatitudeMillSec(),
                routeMatchResult.getLocation().getLongitudeMillSec());
            matchResult.setDirection(routeMatchResult.getDirection());
            matchResult.setIsIndoor(routeMatchResult.isIndoor());
            matchResult.setRemainDistance(
                routeMatchResult.getRemainDistance(), routeMatchResult.getRemainDistanceToCoordB());
            matchResult.setDiffDistance(routeMatchResult.getDiffDistance());
            matchResult.setFlags(routeMatchResult.isHighway(), routeMatchResult.isSaPa());
            matchResult.setRoadCategory(routeMatchResult.getRoadCategory());
            matchResult.setSystemTime(routeMatchResult.getSystemTime());
            matchResult.setIsPassedNearbyViaSpot(routeMatchResult.isPassedNearbyViaSpot());
        }
        // Attached in every case, so an empty route-match object is present when none was given.
        data.setRouteMatchResult(matchResult);

        NTLocationData orgData = posResult.getOrgGpsData();
        // TextUtils.equals tolerates a null provider. Latitude and longitude are replaced only
        // when the original data has a location; a velocity of -1 keeps the value set earlier, and
        // any other value is scaled by 10 and truncated.
        if( orgData != null && TextUtils.equals(orgData.getProvider(), "simulation") ) {
            NTGeoLocation loc = orgData.getLocation();
            if( loc != null ) {
                data.setLatitude(loc.getLatitudeMillSec());
                data.setLongitude(loc.getLongitudeMillSec());
            }
            data.setDirection((int)posResult.getOrgGpsData().getDirection());
            float velocity = posResult.getOrgGpsData().getVelocity();
            if( velocity != -1 ) {
                data.setVelocity((int)(velocity * 10));
            }
        }

        return data;
    }

    /**
     * A null input gives a default NTGPSData. With a location, the fields go through an
     * android.location.Location built for the provider; without one, the same fields are set
     * directly on NTGPSData. Both paths clamp negative accuracy, bearing and speed to 0, so an
     * accuracy of -1 becomes 0.
     */
    private static NTGPSData toGpsData(NTLocationData ntLocationData) {
        if (ntLocationData == null) return new NTGPSData();

        if (!(ntLocationData.getLocation() == null)) {
            Location loc = new Location(ntLocationData.getProvider());
            loc.setTime(ntLocationData.getTimeStamp());
            loc.setLatitude(ntLocationData.getLocation().getLatitude());
            loc.setLongitude(ntLocationData.getLocation().getLongitude());
            loc.setAltitude(ntLocationData.getAltitude());
            loc.setAccuracy(ntLocationData.getAccuracy() < 0 ? 0 : ntLocationData.getAccuracy());
            loc.setBearing(ntLocationData.getDirection() < 0 ? 0 : ntLocationData.getDirection());
            loc.setSpeed(ntLocationData.getVelocity() < 0 ? 0 : ntLocationData.getVelocity());
            return new NTGPSData(loc);
        }

        NTGPSData gpsData = new NTGPSData(ntLocationData.getLocation());
        gpsData.setTime(ntLocationData.getTimeStamp());
        gpsData.setProvider(ntLocationData.getProvider());
        gpsData.setAltitude(ntLocationData.getAltitude());
        gpsData.setAccuracy(ntLocationData.getAccuracy() < 0 ? 0 : ntLocationData.getAccuracy());
        gpsData.setBearing(ntLocationData.getDirection() < 0 ? 0 : ntLocationData.getDirection());
        gpsData.setSpeed(ntLocationData.getVelocity() < 0 ? 0 : ntLocationData.getVelocity());
        return gpsData;

    }

    /**
     * A null version maps to null; otherwise the version string is wrapped.
     */
    private static mfversion.MFVersion toMFVersion(NTMFormatVersion version) {
        return version != null
            ? new mfversion.MFVersion(version.getVersionStr())
            : null;
    }
}
