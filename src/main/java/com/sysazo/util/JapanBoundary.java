/*
 * Converts integer coordinates in milliseconds of arc to degrees and tests whether a location lies
 * inside a coarse polygon around Japan. The test builds a (longitude, latitude) point and runs an
 * edge-side check against each polygon. It also reports missing location permissions.
 */
package com.sysazo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Arrays;
import java.util.List;

public class JapanBoundary {
    // (longitude, latitude) vertices
    private static final List<PointF> polygon =
        Arrays.asList(
            new PointF(138.75732F, 45.690834F),
            new PointF(122.36572F, 26.873081F),
            new PointF(123.09082F, 21.534847F),
            new PointF(149.58984F, 18.68788F),
            new PointF(149.10645F, 45.859413F),
            new PointF(138.75732F, 45.690834F)
        );

    public static NTGeoLocation createLocation(int lat, int lon) {
        return new NTGeoLocation(toDegrees(lat), toDegrees(lon));
    }

    public static double toDegrees(int ms) {
        // There are 3,600,000 per degree, e.g. 126000000 gives 35.0.
        return ms / (60d * 60 * 1000);
    }

    private static boolean isInsidePolygon(PointF point, List<PointF> polygon) {
        final int sz = polygon.size();
        for (int i = 0; i < sz; i++) {
            PointF a = polygon.get(i);
            PointF b = (i + 1 < sz) ? polygon.get(i + 1) : polygon.get(0);
            // This is the cross product of edge a→b with the point: a negative value puts the
            // point right of the edge, outside a convex counterclockwise polygon such as this one.
            // Zero counts as inside, and the repeated closing vertex forms a zero-length edge that
            // always gives zero.
            if (point.x * (a.y - b.y) + a.x * (b.y - point.y) + b.x * (point.y - a.y) < 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInJapan(NTGeoLocation location) {
        return isInAnyPolygon(location, polygon);
    }

    public static boolean isInAnyPolygon(NTGeoLocation location, List<PointF>... polygons) {
        PointF point = new PointF((float) location.getLongitude(), (float) location.getLatitude());
        for (List<PointF> poly : polygons) {
            if (isInsidePolygon(point, poly)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocationPermissionMissing(Context context) {
        // Returns true if either fine or coarse location is denied.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED;
    }
}
