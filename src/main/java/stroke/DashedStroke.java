package stroke;

import java.util.Arrays;

/**
 * A dashed stroke: the intervals alternate dash and gap lengths in pixels, starting with a dash.
 */
public class DashedStroke extends StrokeStyle {
    private final float[] mIntervals;

    public DashedStroke(float width, int color, float[] intervals) {
        super(width, color);
        mIntervals = intervals.clone();
    }

    public float[] getIntervals() {
        return mIntervals.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(mIntervals, ((DashedStroke) o).mIntervals);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Arrays.hashCode(mIntervals);
    }
}
