package com.sysazo.components.common.location;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Geodesy helpers on {@link NTGeoLocation}: distance and direction between two points (Hubeny's
 * formula on the WGS84 ellipsoid), conversion between the Tokyo datum and WGS84 (the usual
 * first-order approximation, good to a few metres over Japan), nearest point of a list, and the
 * day/night state from the sun's rise and set at a place.
 */
public final class NTLocationUtil {

    /** Day or night at a place and time. */
    public enum Mode {
        DAY,
        NIGHT
    }

    private static final double SEMI_MAJOR_AXIS = 6378137.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669437999019758;
    private static final double SUN_ZENITH = 90.833;

    private NTLocationUtil() {
    }

    /** Distance in metres between two locations, rounded down. */
    public static int getDistance(NTGeoLocation location1, NTGeoLocation location2) {
        return (int) distance(location1.getLatitude(), location1.getLongitude(),
                location2.getLatitude(), location2.getLongitude());
    }

    /** Distance in metres between two points given in milliseconds of arc, longitude first. */
    public static double getDistance(int lon1, int lat1, int lon2, int lat2) {
        return distance(NTGeoLocation.toDegree(lat1), NTGeoLocation.toDegree(lon1),
                NTGeoLocation.toDegree(lat2), NTGeoLocation.toDegree(lon2));
    }

    /** Distance in metres between two points given in degrees, longitude first. */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        return distance(lat1, lon1, lat2, lon2);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double[] d = metricDelta(lat1, lon1, lat2, lon2);
        return Math.sqrt(d[0] * d[0] + d[1] * d[1]);
    }

    /** North and east offsets in metres from point 1 to point 2 (Hubeny). */
    private static double[] metricDelta(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.toRadians((lat1 + lat2) / 2.0);
        double sinP = Math.sin(p);
        double w = Math.sqrt(1.0 - ECCENTRICITY_SQUARED * sinP * sinP);
        double m = SEMI_MAJOR_AXIS * (1.0 - ECCENTRICITY_SQUARED) / (w * w * w);
        double n = SEMI_MAJOR_AXIS / w;
        double north = Math.toRadians(lat2 - lat1) * m;
        double east = Math.toRadians(lon2 - lon1) * n * Math.cos(p);
        return new double[]{north, east};
    }

    /** Direction from location1 to location2 in whole degrees clockwise from north (0-359). */
    public static int getGPSDirection(NTGeoLocation location1, NTGeoLocation location2) {
        return getGPSDirection(location1.getLongitudeMillSec(), location1.getLatitudeMillSec(),
                location2.getLongitudeMillSec(), location2.getLatitudeMillSec());
    }

    /** Direction from point 1 to point 2 (milliseconds, longitude first), degrees clockwise from north. */
    public static int getGPSDirection(int lon1, int lat1, int lon2, int lat2) {
        double[] d = metricDelta(NTGeoLocation.toDegree(lat1), NTGeoLocation.toDegree(lon1),
                NTGeoLocation.toDegree(lat2), NTGeoLocation.toDegree(lon2));
        double degree = Math.toDegrees(Math.atan2(d[1], d[0]));
        return ((int) Math.round(degree) + 360) % 360;
    }

    /** A Tokyo-datum location converted to WGS84. */
    public static NTGeoLocation changedLocationWGS(NTGeoLocation tokyo) {
        double lat = tokyo.getLatitude();
        double lon = tokyo.getLongitude();
        double latW = lat - 0.00010695 * lat + 0.000017464 * lon + 0.0046017;
        double lonW = lon - 0.000046038 * lat - 0.000083043 * lon + 0.010040;
        return new NTGeoLocation(latW, lonW);
    }

    /** A WGS84 location converted to the Tokyo datum. */
    public static NTGeoLocation changedLocationTokyo(NTGeoLocation wgs) {
        double lat = wgs.getLatitude();
        double lon = wgs.getLongitude();
        double latT = lat + 0.00010696 * lat - 0.000017467 * lon - 0.0046020;
        double lonT = lon + 0.000046047 * lat + 0.000083049 * lon - 0.010041;
        return new NTGeoLocation(latT, lonT);
    }

    /** Index of the list entry nearest to location, -1 for an empty list. */
    public static int findNearestLocationIndex(NTGeoLocation location, List<NTGeoLocation> locations) {
        int index = -1;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < locations.size(); i++) {
            NTGeoLocation candidate = locations.get(i);
            double d = distance(location.getLatitude(), location.getLongitude(),
                    candidate.getLatitude(), candidate.getLongitude());
            if (d < min) {
                min = d;
                index = i;
            }
        }
        return index;
    }

    /** The list entry nearest to location, null for an empty list. */
    public static NTGeoLocation calcNearestLocation(NTGeoLocation location, List<NTGeoLocation> locations) {
        int index = findNearestLocationIndex(location, locations);
        return index < 0 ? null : locations.get(index);
    }

    /** Day or night at the place (degrees) and time: night before sunrise and after sunset. */
    public static Mode getMode(double latitude, double longitude, Calendar calendar) {
        Calendar[] sun = sunriseSunset(latitude, longitude, calendar);
        if (sun == null) {
            // no rise or set that day: polar day in summer half of the hemisphere, else polar night
            boolean northernSummer = calendar.get(Calendar.MONTH) >= Calendar.APRIL
                    && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER;
            return (latitude >= 0) == northernSummer ? Mode.DAY : Mode.NIGHT;
        }
        if (calendar.before(sun[0]) || !calendar.before(sun[1])) {
            return Mode.NIGHT;
        }
        return Mode.DAY;
    }

    /**
     * Today's sunrise and sunset at the location, in the default time zone: {sunrise, sunset}, or
     * null when the sun does not rise or set there that day.
     */
    public static Calendar[] getFromSunriseToSunsetTime(NTGeoLocation location) {
        if (location == null) {
            return null;
        }
        return sunriseSunset(location.getLatitude(), location.getLongitude(), Calendar.getInstance());
    }

    private static Calendar[] sunriseSunset(double latitude, double longitude, Calendar day) {
        Double rise = sunEventUtcHour(latitude, longitude, day.get(Calendar.DAY_OF_YEAR), true);
        Double set = sunEventUtcHour(latitude, longitude, day.get(Calendar.DAY_OF_YEAR), false);
        if (rise == null || set == null) {
            return null;
        }
        return new Calendar[]{atUtcHour(day, rise), atUtcHour(day, set)};
    }

    private static Calendar atUtcHour(Calendar day, double utcHour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        utc.add(Calendar.SECOND, (int) Math.round(utcHour * 3600.0));
        // the event belongs to the local day: shift by whole days when the UTC hour crosses midnight
        Calendar local = (Calendar) day.clone();
        local.setTimeInMillis(utc.getTimeInMillis());
        int dayDiff = local.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        if (dayDiff != 0 && Math.abs(dayDiff) < 2) {
            local.add(Calendar.DAY_OF_YEAR, -dayDiff);
        }
        return local;
    }

    /** UTC hour of sunrise (or sunset) on the day of the year; null when it does not happen. */
    private static Double sunEventUtcHour(double latitude, double longitude, int dayOfYear, boolean rise) {
        double lngHour = longitude / 15.0;
        double t = dayOfYear + ((rise ? 6.0 : 18.0) - lngHour) / 24.0;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = meanAnomaly + 1.916 * Math.sin(Math.toRadians(meanAnomaly))
                + 0.020 * Math.sin(Math.toRadians(2 * meanAnomaly)) + 282.634;
        trueLongitude = normalize(trueLongitude, 360.0);
        double ascension = Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(trueLongitude))));
        ascension = normalize(ascension, 360.0);
        ascension += Math.floor(trueLongitude / 90.0) * 90.0 - Math.floor(ascension / 90.0) * 90.0;
        ascension /= 15.0;
        double sinDec = 0.39782 * Math.sin(Math.toRadians(trueLongitude));
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(SUN_ZENITH)) - sinDec * Math.sin(Math.toRadians(latitude)))
                / (cosDec * Math.cos(Math.toRadians(latitude)));
        if (cosH > 1.0 || cosH < -1.0) {
            return null;
        }
        double h = rise ? 360.0 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH));
        h /= 15.0;
        double localMeanTime = h + ascension - 0.06571 * t - 6.622;
        return normalize(localMeanTime - lngHour, 24.0);
    }

    private static double normalize(double value, double range) {
        double v = value % range;
        return v < 0 ? v + range : v;
    }
}
