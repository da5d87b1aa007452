/*
 * Holds the last accepted heading and replaces it only when a sample differs from it by more than
 * 5 degrees; reset returns it to 0.
 */
package heading;

public class ThresholdBearingFilter implements BearingFilter {

    private float lastBearing = 0;

    public ThresholdBearingFilter() {
        lastBearing = 0;
    }

    @Override
    public float filter(HeadingSample sample) {
        if (Math.abs(sample.getHeading() - lastBearing) > 5) {
            lastBearing = sample.getHeading();
        }
        return lastBearing;
    }

    @Override
    public void reset() {
        lastBearing = 0;
    }

}
