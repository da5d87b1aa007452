/*
 * Turns heading samples into a bearing; reset clears any state kept between calls.
 */
package heading;

public interface BearingFilter {
    public float filter(final HeadingSample sample);
    public void reset();
}
