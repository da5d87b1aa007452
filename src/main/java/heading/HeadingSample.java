/*
 * One orientation reading with heading, speed, altitude, an integer quality and a long timestamp;
 * only the time can be changed after construction.
 */
package heading;

public class HeadingSample implements Cloneable {

    private long time;
    private final float heading;
    private final float speed;
    private final float altitude;
    private final int quality;

    public HeadingSample(final float heading, final float speed,
            final float altitude, final int quality, long time) {
        super();
        this.altitude = altitude;
        this.speed = speed;
        this.heading = heading;
        this.quality = quality;
        this.time = time;
    }

    @Override
    public HeadingSample clone() {
        // Object.clone copies every field and keeps the runtime class, so a FilteredHeadingSample
        // clones as one. Because the class implements Cloneable the exception is not thrown here;
        // null would be returned only if it were.
        HeadingSample ret = null;
        try {
            ret = (HeadingSample) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @return the quality
     */
    public int getQuality() {
        return quality;
    }

    /**
     * @return the heading
     */
    public float getHeading() {
        return heading;
    }

    /**
     * @return the speed
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * @return the altitude
     */
    public float getAltitude() {
        return altitude;
    }

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

}
