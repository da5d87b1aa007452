/*
 * Decodes one Geobuf geometry message into locations, choosing by type which of the points, lines,
 * polygons or member geometries to fill and leaving the rest as empty lists. parse scales each
 * stored integer down by 10^precision. readLine undoes the delta encoding for one run of
 * coordinates. readLines and readPolygons use the lengths list to cut the shared coordinate list
 * into such runs. A collection decodes each member recursively with the same dimensions and
 * precision.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A geometry decoded from Geobuf. Coordinates are stored as integers scaled by 10^precision and
 * delta-encoded within each line or ring; polygon rings are stored without their closing point,
 * which decoding adds back. Points, lines and polygons are kept as in GeoJSON: a point type gives
 * its points, a line type its lines, a polygon type its polygons (each a list of rings, the outer
 * ring first); a collection gives its member geometries.
 */
public class NTGeoBufGeometry {

    /**
     * Kept as received, so a type the switch does not handle still reports its type while all four
     * lists stay empty.
     */
    private final Geobuf.Data.Geometry.Type mType;
    private final List<NTGeoLocation> mPoints;
    private final List<List<NTGeoLocation>> mLines;
    private final List<List<List<NTGeoLocation>>> mPolygons;
    private final List<NTGeoBufGeometry> mGeometries;

    private NTGeoBufGeometry(Geobuf.Data.Geometry.Type type, List<NTGeoLocation> points,
                             List<List<NTGeoLocation>> lines, List<List<List<NTGeoLocation>>> polygons,
                             List<NTGeoBufGeometry> geometries) {
        mType = type;
        mPoints = points;
        mLines = lines;
        mPolygons = polygons;
        mGeometries = geometries;
    }

    /**
     * @param dimensions coordinates per point (2: longitude, latitude; more are skipped)
     * @param precision  decimal places the coordinates were scaled by
     */
    static NTGeoBufGeometry parse(Geobuf.Data.Geometry geometry, int dimensions, int precision) {
        // For example, precision 6 gives a scale of 1e6, so a stored 139691706 becomes 139.691706.
        double scale = Math.pow(10, precision);
        List<Long> coords = geometry.getCoordsList();
        List<Integer> lengths = geometry.getLengthsList();
        List<NTGeoLocation> points = Collections.emptyList();
        List<List<NTGeoLocation>> lines = Collections.emptyList();
        List<List<List<NTGeoLocation>>> polygons = Collections.emptyList();
        List<NTGeoBufGeometry> geometries = Collections.emptyList();
        switch (geometry.getType()) {
            case POINT:
                points = Collections.singletonList(toLocation(coords, 0, scale));
                break;
            // A multipoint is decoded like a line string: one delta run over all coordinates,
            // ignoring lengths, into the point list.
            case MULTIPOINT:
            case LINESTRING:
                points = readLine(coords, 0, coords.size(), dimensions, scale, false);
                break;
            case MULTILINESTRING:
                lines = readLines(coords, lengths, dimensions, scale, false);
                break;
            case POLYGON:
                polygons = Collections.singletonList(readLines(coords, lengths, dimensions, scale, true));
                break;
            case MULTIPOLYGON:
                polygons = readPolygons(coords, lengths, dimensions, scale);
                break;
            case GEOMETRYCOLLECTION:
                geometries = new ArrayList<>();
                for (Geobuf.Data.Geometry member : geometry.getGeometriesList()) {
                    geometries.add(parse(member, dimensions, precision));
                }
                break;
            default:
                break;
        }
        return new NTGeoBufGeometry(geometry.getType(), points, lines, polygons, geometries);
    }

    private static NTGeoLocation toLocation(List<Long> coords, int index, double scale) {
        // Geobuf stores longitude then latitude, so the second stored value, the latitude, is
        // passed first.
        return new NTGeoLocation(coords.get(index + 1) / scale, coords.get(index) / scale);
    }

    private static List<NTGeoLocation> readLine(List<Long> coords, int start, int end, int dimensions,
                                                double scale, boolean closed) {
        List<NTGeoLocation> line = new ArrayList<>();
        // The running sums start at zero on every call, so deltas restart with each line or ring.
        long x = 0;
        long y = 0;
        // Steps one point at a time and reads only the first two values of each point, skipping
        // any further dimensions. With dimensions 2 and scale 10, the values 10, 20, 5, -3 give
        // (lat 2.0, lon 1.0) and then (lat 1.7, lon 1.5).
        for (int i = start; i < end; i += dimensions) {
            x += coords.get(i);
            y += coords.get(i + 1);
            line.add(new NTGeoLocation(y / scale, x / scale));
        }
        // Rings are stored open, so a new location made from the first point is appended to close
        // them; an empty run stays empty.
        if (closed && !line.isEmpty()) {
            line.add(new NTGeoLocation(line.get(0)));
        }
        return line;
    }

    private static List<List<NTGeoLocation>> readLines(List<Long> coords, List<Integer> lengths, int dimensions,
                                                       double scale, boolean closed) {
        List<List<NTGeoLocation>> lines = new ArrayList<>();
        // Without lengths, the whole coordinate list is one line.
        if (lengths.isEmpty()) {
            lines.add(readLine(coords, 0, coords.size(), dimensions, scale, closed));
            return lines;
        }
        int start = 0;
        for (int length : lengths) {
            // Each length counts points, not values: lengths 2 and 3 with dimensions 2 take values
            // 0 to 4 and then 4 to 10.
            int end = start + length * dimensions;
            lines.add(readLine(coords, start, end, dimensions, scale, closed));
            start = end;
        }
        return lines;
    }

    /**
     * lengths holds the polygon count, then for each polygon its ring count followed by the point
     * count of each ring.
     */
    private static List<List<List<NTGeoLocation>>> readPolygons(List<Long> coords, List<Integer> lengths,
                                                                int dimensions, double scale) {
        List<List<List<NTGeoLocation>>> polygons = new ArrayList<>();
        // Without lengths, the whole coordinate list becomes one polygon with a single closed
        // ring.
        if (lengths.isEmpty()) {
            polygons.add(Collections.singletonList(readLine(coords, 0, coords.size(), dimensions, scale, true)));
            return polygons;
        }
        int start = 0;
        // j indexes the ring count of the current polygon; start keeps running across polygons
        // because all rings share one coordinate list.
        int j = 1;
        for (int i = 0; i < lengths.get(0); i++) {
            List<List<NTGeoLocation>> rings = new ArrayList<>();
            int ringCount = lengths.get(j);
            for (int k = 0; k < ringCount; k++) {
                int end = start + lengths.get(j + 1 + k) * dimensions;
                rings.add(readLine(coords, start, end, dimensions, scale, true));
                start = end;
            }
            // Skips the ring count and its ring lengths. With lengths 2, 1, 4, 2, 3, 3, the first
            // polygon has one ring of 4 points and j moves to 3; the second has two rings of 3
            // points each, and j ends at 6.
            j += ringCount + 1;
            polygons.add(rings);
        }
        return polygons;
    }

    public Geobuf.Data.Geometry.Type getType() {
        return mType;
    }

    public List<NTGeoLocation> getPoints() {
        return mPoints;
    }

    public List<List<NTGeoLocation>> getLines() {
        return mLines;
    }

    public List<List<List<NTGeoLocation>>> getPolygons() {
        return mPolygons;
    }

    public List<NTGeoBufGeometry> getGeometries() {
        return mGeometries;
    }
}
