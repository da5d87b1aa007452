package com.sysazo.components.common.location;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geographic position held in milliseconds of arc (1 degree = 3,600,000 ms): the point's x is the
 * longitude and its y the latitude, so world points from the camera (x = lon, y = lat) and locations
 * mix freely. Constructors and setters take the latitude first; int arguments are milliseconds,
 * double arguments degrees.
 */
public class NTGeoLocation extends Point {

    /** Milliseconds of arc in one degree. */
    public static final double MILLSEC_PER_DEGREE = 3600000.0;

    public static final Parcelable.Creator<NTGeoLocation> CREATOR = new Parcelable.Creator<NTGeoLocation>() {
        @Override
        public NTGeoLocation createFromParcel(Parcel in) {
            NTGeoLocation location = new NTGeoLocation();
            location.readFromParcel(in);
            return location;
        }

        @Override
        public NTGeoLocation[] newArray(int size) {
            return new NTGeoLocation[size];
        }
    };

    public NTGeoLocation() {
        super();
    }

    public NTGeoLocation(int latitudeMillSec, int longitudeMillSec) {
        super(longitudeMillSec, latitudeMillSec);
    }

    public NTGeoLocation(double latitude, double longitude) {
        super(toMillSec(longitude), toMillSec(latitude));
    }

    public NTGeoLocation(NTGeoLocation location) {
        super(location.x, location.y);
    }

    public static int toMillSec(double degree) {
        return (int) Math.round(degree * MILLSEC_PER_DEGREE);
    }

    public static double toDegree(int millSec) {
        return millSec / MILLSEC_PER_DEGREE;
    }

    /** Sets the latitude and the longitude in milliseconds (latitude first). */
    @Override
    public void set(int latitudeMillSec, int longitudeMillSec) {
        this.x = longitudeMillSec;
        this.y = latitudeMillSec;
    }

    public void set(double latitude, double longitude) {
        set(toMillSec(latitude), toMillSec(longitude));
    }

    /** No location (a marker placed where no route point was found, as the car's new route balloons are) leaves it as it is. */
    public void set(NTGeoLocation location) {
        if (location == null) {
            return;
        }
        this.x = location.x;
        this.y = location.y;
    }

    public int getLatitudeMillSec() {
        return y;
    }

    public int getLongitudeMillSec() {
        return x;
    }

    public void setLatitudeMillSec(int latitudeMillSec) {
        this.y = latitudeMillSec;
    }

    public void setLongitudeMillSec(int longitudeMillSec) {
        this.x = longitudeMillSec;
    }

    public double getLatitude() {
        return toDegree(y);
    }

    public double getLongitude() {
        return toDegree(x);
    }

    public void setLatitude(double latitude) {
        this.y = toMillSec(latitude);
    }

    public void setLongitude(double longitude) {
        this.x = toMillSec(longitude);
    }

    /**
     * True when the location holds a value: not the empty (0, 0) and not the Integer.MIN_VALUE
     * sentinel.
     */
    public boolean existValue() {
        if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
            return false;
        }
        return x != 0 || y != 0;
    }

    @Override
    public String toString() {
        return "NTGeoLocation(" + y + ", " + x + ")";
    }
}
