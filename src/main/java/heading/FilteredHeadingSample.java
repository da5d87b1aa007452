/*
 * HeadingSample whose getHeading returns a separately supplied filtered value, while speed,
 * altitude, quality and time come from the raw reading.
 */
package heading;

public class FilteredHeadingSample extends HeadingSample {

    private final float filteredHeading;

    public FilteredHeadingSample(float heading, float speed, float altitude, int quality, long time, float candValue) {
        super(heading, speed, altitude, quality, time);
        filteredHeading = candValue;
    }

    @Override
    public float getHeading() {
        return filteredHeading;
    }
}
