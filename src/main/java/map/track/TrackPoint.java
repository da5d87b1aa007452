/*
 * Pairs a track location with its distance from the previous point, which is 0 for a track's first
 * point.
 */
package map.track;

import com.sysazo.components.common.location.NTGeoLocation;

public class TrackPoint {

    private NTGeoLocation location;
    private int distance;

    public TrackPoint(NTGeoLocation loc, int dist) {
        location = new NTGeoLocation(loc);
        distance = dist;
    }

    public int getDistance() { return distance; }
    public NTGeoLocation getLocation() { return location; }
}
