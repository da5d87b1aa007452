/*
 * Mutable route-matching part of a positioning record: setters fill it, then PositioningLog
 * appends the "R" group from format after the map-match group. Fields never set stay 0, false or
 * null.
 */
package selrorix.data;

import com.sysazo.components.selrorix.data.NTSelroRixRouteType;

/**
 * The route-matching part of a positioning record. Without a route-match result only the route type is set.
 */
public final class RouteMatchLog {

    /**
     * Written by its enum name rather than a numeric code; null gives an empty field.
     */
    private NTSelroRixRouteType routeType;
    private int onRouteState;
    private int subRouteIndex;
    private int linkArrayIndex;
    private int coordBIndex;
    /**
     * Null writes an empty field.
     */
    private String mapVersion;
    private long meshId;
    private long linkId;
    private int remainDistance;
    private int remainDistanceToCoordB;
    private boolean mmValid;

    public void setRouteType(NTSelroRixRouteType routeType) {
        this.routeType = routeType;
    }

    public void setOnRouteState(int onRouteState) {
        this.onRouteState = onRouteState;
    }

    public void setSubRouteIndex(int subRouteIndex) {
        this.subRouteIndex = subRouteIndex;
    }

    public void setLinkArrayIndex(int linkArrayIndex) {
        this.linkArrayIndex = linkArrayIndex;
    }

    public void setCoordBIndex(int coordBIndex) {
        this.coordBIndex = coordBIndex;
    }

    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    public void setMeshId(long meshId) {
        this.meshId = meshId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public void setRemainDistanceToCoordB(int remainDistanceToCoordB) {
        this.remainDistanceToCoordB = remainDistanceToCoordB;
    }

    public void setMmValid(boolean mmValid) {
        this.mmValid = mmValid;
    }

    /**
     * Twelve values, mmValid as 1/0; untouched, the group is "R,,0,0,0,0,,0,0,0,0,0", the blanks
     * coming from the null route type and map version.
     */
    String format() {
        return LogEntry.join("R", routeType == null ? null : routeType.name(), onRouteState, subRouteIndex, linkArrayIndex, coordBIndex, mapVersion, meshId, linkId, remainDistance, remainDistanceToCoordB, mmValid ? 1 : 0);
    }
}
