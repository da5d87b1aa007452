/*
 * Holds one position fix. Latitude, longitude and accuracy are fixed at construction, and only the
 * time can change afterwards.
 */
package guidance.listener;

public class LocationFix implements Cloneable {

    private final float latitude, longitude;
    private final float accuracy;
    private long time;

    public LocationFix(float latitude, float longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    @Override
    public LocationFix clone() {
        LocationFix locationFix = null;
        try {
            locationFix = (LocationFix) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return locationFix;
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

    public void setTime(long time) {
        this.time = time;
    }
}
