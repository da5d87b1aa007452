/*
 * Holds a latitude, longitude and accuracy that are fixed at construction, plus a time that can be
 * changed, and supports copying through clone.
 */
package guidance.listener2;

public class LocationFix implements Cloneable {

    private final float latitude;
    private final float longitude;
    private final float accuracy;
    private long time;

    /**
     * super.clone copies all four fields. The catch, which yields null, cannot be reached because
     * the class implements Cloneable.
     */
    public LocationFix clone() {
        LocationFix l = null;
        try {
            l = (LocationFix) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return l;
    }

    public long getTime() {
        return time;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public LocationFix(float latitude, float longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    /**
     * Time is the only mutable field, so a clone can take a new time without changing the
     * original.
     */
    public void setTime(long value) {
        this.time = value;
    }
}
