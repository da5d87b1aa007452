/*
 * Each frame, step maps the eased fraction it gets from Animation2.update linearly onto the range
 * from to to, and reports the value. end() makes run() land exactly on to.
 */
package animation;

/**
 * Animates a number from one value to another (angles, zoom levels, scales).
 */
public class AngleAnimation extends Animation2 {

    public interface DoubleUpdateListener {
        void onValueUpdate(double value);
    }

    private final double from;
    private final double to;
    private DoubleUpdateListener updateListener;

    public AngleAnimation(double from, double to) {
        this.from = from;
        this.to = to;
    }

    public void setUpdateListener(DoubleUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    protected boolean step(long time, float fraction) {
        if (updateListener != null) {
            // Example: with from 10, to 50 and fraction 0.25, the listener gets 10 + 40 × 0.25 =
            // 20.
            updateListener.onValueUpdate(from + (to - from) * fraction);
        }
        return false;
    }

    @Override
    protected void end() {
        step(0, 1f);
    }
}
