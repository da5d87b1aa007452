package com.sysazo.components.map3.util;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.List;

/**
 * Regions and scales on the Web Mercator tile map: the region holding a set of locations, the box
 * around a circle, and how many degrees or metres one pixel covers at a zoom level.
 */
public final class GeoRegionUtil {

    /** Equatorial circumference of the earth in metres (WGS84). */
    private static final double EARTH_CIRCUMFERENCE = 2.0 * Math.PI * 6378137.0;
    private static final double METRES_PER_DEGREE_LATITUDE = 111320.0;

    private GeoRegionUtil() {
    }

    /** The smallest region holding every location; null for an empty or null list. */
    public static NTCoordinateRegion createRegion(List<NTGeoLocation> locations) {
        if (locations == null || locations.isEmpty()) {
            return null;
        }
        NTGeoRect rect = new NTGeoRect(locations.get(0), locations.get(0));
        for (NTGeoLocation location : locations) {
            rect.mMinLocation.set(Math.min(rect.mMinLocation.y, location.y), Math.min(rect.mMinLocation.x, location.x));
            rect.mMaxLocation.set(Math.max(rect.mMaxLocation.y, location.y), Math.max(rect.mMaxLocation.x, location.x));
        }
        return toRegion(rect);
    }

    /** The region covering the box: its middle and its full size. */
    public static NTCoordinateRegion toRegion(NTGeoRect rect) {
        double minLat = rect.mMinLocation.getLatitude();
        double minLon = rect.mMinLocation.getLongitude();
        double maxLat = rect.mMaxLocation.getLatitude();
        double maxLon = rect.mMaxLocation.getLongitude();
        return new NTCoordinateRegion((minLat + maxLat) / 2.0, (minLon + maxLon) / 2.0, maxLat - minLat, maxLon - minLon);
    }

    /** The box around a circle of radius metres centred on the location. */
    public static NTGeoRect createBoundingRect(NTGeoLocation center, float radius) {
        double dLat = radius / METRES_PER_DEGREE_LATITUDE;
        double dLon = radius / (METRES_PER_DEGREE_LATITUDE * Math.cos(Math.toRadians(center.getLatitude())));
        return new NTGeoRect(
                new NTGeoLocation(center.getLatitude() - dLat, center.getLongitude() - dLon),
                new NTGeoLocation(center.getLatitude() + dLat, center.getLongitude() + dLon));
    }

    /** Degrees of longitude one pixel spans at the zoom level and tile size. */
    public static double getDegreesPerPixel(NTGeoLocation location, float tileZoomLevel, int tileSize) {
        return 360.0 / (tileSize * Math.pow(2.0, tileZoomLevel));
    }

    /** Metres one pixel spans at the location's latitude, zoom level and tile size. */
    public static float getMetersPerUnit(NTGeoLocation location, float tileZoomLevel, float tileSize) {
        return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(location.getLatitude()))
                / (tileSize * Math.pow(2.0, tileZoomLevel)));
    }
}
