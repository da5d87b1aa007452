package com.sysazo.components.common.location;

/**
 * A map region: its center and its span (full height and width in degrees).
 */
public class NTCoordinateRegion {

    /** Full latitude and longitude extent of a region, in degrees. */
    public static class Span {
        private final double latitudeSpan;
        private final double longitudeSpan;

        public Span(double latitudeSpan, double longitudeSpan) {
            this.latitudeSpan = latitudeSpan;
            this.longitudeSpan = longitudeSpan;
        }

        public double getLatitudeSpan() {
            return latitudeSpan;
        }

        public double getLongitudeSpan() {
            return longitudeSpan;
        }
    }

    public final NTGeoLocation center;
    public final Span span;

    public NTCoordinateRegion(NTGeoLocation center, Span span) {
        this.center = center;
        this.span = span;
    }

    public NTCoordinateRegion(double centerLatitude, double centerLongitude, double latitudeSpan, double longitudeSpan) {
        this(new NTGeoLocation(centerLatitude, centerLongitude), new Span(latitudeSpan, longitudeSpan));
    }

    public NTGeoLocation getCenter() {
        return center;
    }

    public Span getSpan() {
        return span;
    }
}
