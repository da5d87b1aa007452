/*
 * Mutable map-matching part of a positioning record: the caller fills it through setters, in any
 * order, and PositioningLog then calls format to write it as one "M" group of comma-separated
 * fields. Fields never set keep Java defaults (0, false, null), which format writes as 0 or an
 * empty field.
 */
package selrorix.data;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.selrorix.data.NTSelroRixMeshCacheState;

/**
 * The map-matching part of a positioning record. Link fields stay at their defaults when there was no map-match result.
 */
public final class MapMatchLog {

    /**
     * Written as 1 or 0 and not tied to the other fields, so a reader of the line decides from it
     * whether the link values mean anything.
     */
    private boolean hasMapMatchResult;
    private int onLinkState;
    private long meshId;
    private long linkId;
    private int distFromRoadLinkStartNode;
    private int roadType;
    private int linkType;
    private int linkType2;
    private int linkTollType;
    private int changeRoadResult;
    /**
     * Null leaves both the latitude and the longitude field empty.
     */
    private NTGeoLocation location;
    private float direction;
    private float velocity;
    private boolean stopped;
    /**
     * Null writes an empty field.
     */
    private String mapVersion;
    /**
     * Written as its getVALUE() code, or an empty field when null.
     */
    private NTSelroRixMeshCacheState cacheState;
    private boolean useCradle;
    private int errorCode;
    private int altitude;
    private float forwardAcceleration;

    public void setHasMapMatchResult(boolean hasMapMatchResult) {
        this.hasMapMatchResult = hasMapMatchResult;
    }

    public void setOnLinkState(int onLinkState) {
        this.onLinkState = onLinkState;
    }

    public void setMeshId(long meshId) {
        this.meshId = meshId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setDistFromRoadLinkStartNode(int distFromRoadLinkStartNode) {
        this.distFromRoadLinkStartNode = distFromRoadLinkStartNode;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkType2(int linkType2) {
        this.linkType2 = linkType2;
    }

    public void setLinkTollType(int linkTollType) {
        this.linkTollType = linkTollType;
    }

    public void setChangeRoadResult(int changeRoadResult) {
        this.changeRoadResult = changeRoadResult;
    }

    public void setLocation(NTGeoLocation location) {
        this.location = location;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    public void setCacheState(NTSelroRixMeshCacheState cacheState) {
        this.cacheState = cacheState;
    }

    public void setUseCradle(boolean useCradle) {
        this.useCradle = useCradle;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setForwardAcceleration(float forwardAcceleration) {
        this.forwardAcceleration = forwardAcceleration;
    }

    /**
     * Twenty-two values in a fixed order, booleans as 1/0; with nothing set the result is
     * "M,0,0,0,0,0,0,0,0,0,0,,,0.0,0.0,0,,,0,0,0,0.0". Adding or moving a value shifts every later
     * field of the line, so readers of the log must change with it.
     */
    String format() {
        return LogEntry.join("M", hasMapMatchResult ? 1 : 0, onLinkState, meshId, linkId, distFromRoadLinkStartNode, roadType, linkType, linkType2, linkTollType, changeRoadResult, location == null ? null : location.getLatitudeMillSec(), location == null ? null : location.getLongitudeMillSec(), direction, velocity, stopped ? 1 : 0, mapVersion, cacheState == null ? null : cacheState.getVALUE(), useCradle ? 1 : 0, errorCode, altitude, forwardAcceleration);
    }
}
