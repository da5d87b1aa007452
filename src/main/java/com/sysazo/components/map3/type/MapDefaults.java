package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * The user's location as the map shows it (the tracked position): location, direction, accuracy
 * radius and whether GPS has a fix. A part left unset keeps the sentinel (NO_LOCATION,
 * Float.MIN_VALUE) and is skipped by the map.
 */
public class MapDefaults {

    /** The unset location; a location equal to it holds no value. */
    public static final NTGeoLocation NO_LOCATION = new NTGeoLocation();

    /** Where a user-location marker starts before the first fix (the unset location). */
    public static final NTGeoLocation DEFAULT_LOCATION = NO_LOCATION;

    private NTGeoLocation location;
    private float direction;
    private float accuracy;
    private boolean gpsGot;

    private MapDefaults(Builder builder) {
        this.location = builder.location;
        this.direction = builder.direction;
        this.accuracy = builder.accuracy;
        this.gpsGot = builder.gpsGot;
    }

    public static Builder builder() {
        return new Builder();
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public void setLocation(NTGeoLocation location) {
        this.location = location;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isGpsGot() {
        return gpsGot;
    }

    public static class Builder {
        private NTGeoLocation location = NO_LOCATION;
        private float direction = Float.MIN_VALUE;
        private float accuracy = Float.MIN_VALUE;
        private boolean gpsGot = true;

        public Builder location(NTGeoLocation location) {
            this.location = location;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder isGpsGot(boolean gpsGot) {
            this.gpsGot = gpsGot;
            return this;
        }

        public MapDefaults build() {
            return new MapDefaults(this);
        }
    }
}
