/*
 * Each frame, step maps the eased fraction onto the segment from from to to, one axis at a time,
 * and reports the point. end() reports to itself when run() finishes the animation early.
 */
package animation;

import android.graphics.PointF;

/**
 * Animates a point from one place to another.
 */
public class PointAnimation extends Animation2 {

    public interface PointUpdateListener {
        void onPointUpdate(PointF point);
    }

    private final PointF from;
    private final PointF to;
    private PointUpdateListener updateListener;

    public PointAnimation(PointF from, PointF to) {
        // Both points are copied, so later changes to the caller's PointF objects do not move the
        // animation.
        this.from = new PointF(from.x, from.y);
        this.to = new PointF(to.x, to.y);
    }

    public void setUpdateListener(PointUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    protected boolean step(long time, float fraction) {
        if (updateListener != null) {
            // A new PointF is made for each frame. Example: from (0,0) to (100,50) at fraction 0.5
            // gives (50,25).
            updateListener.onPointUpdate(new PointF(from.x + (to.x - from.x) * fraction,
                    from.y + (to.y - from.y) * fraction));
        }
        return false;
    }

    @Override
    protected void end() {
        step(0, 1f);
    }
}
