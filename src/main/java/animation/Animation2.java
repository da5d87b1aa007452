package animation;

import com.sysazo.components.map3.annimation.NTAnimationOption.NTAnimationInterpolatorType;
import com.sysazo.components.map3.annimation.NTAnimationType;

/**
 * A timed animation advanced by update(time): it starts at its first update (after the start
 * delay), applies the eased progress each frame and ends at its duration. run() brings it to its
 * end at once; cancel() stops it where it is. The listener hears start, end and cancel.
 */
public abstract class Animation2 implements Runnable {

    /** Hears an animation start, end or be cancelled. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    private NTAnimationType type;
    private long duration;
    private long startDelay;
    private NTAnimationInterpolatorType easing = NTAnimationInterpolatorType.LINEAR;
    private AnimationListener animationListener;
    private long startTime = -1;
    private boolean started;
    private boolean finished;

    public NTAnimationType getType() {
        return type;
    }

    public void setType(NTAnimationType type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setEasing(NTAnimationInterpolatorType easing) {
        this.easing = easing != null ? easing : NTAnimationInterpolatorType.LINEAR;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /** Starts again from the next update, lasting the given milliseconds. */
    public void start(long duration) {
        this.duration = duration;
        this.startTime = -1;
        this.started = false;
        this.finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Advances the animation to the time (ms).
     *
     * @return whether it still runs
     */
    public boolean update(long time) {
        if (finished) {
            return false;
        }
        if (startTime < 0) {
            startTime = time;
        }
        long elapsed = time - startTime - startDelay;
        if (elapsed < 0) {
            return true;
        }
        notifyStart();
        float t = duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration);
        boolean more = step(time, easing.getInterpolation(t));
        if (t < 1f || more) {
            return true;
        }
        finish();
        return false;
    }

    /** Brings the animation to its end now. */
    @Override
    public void run() {
        if (finished) {
            return;
        }
        notifyStart();
        end();
        finish();
    }

    public void cancel() {
        if (finished) {
            return;
        }
        finished = true;
        if (animationListener != null) {
            animationListener.onAnimationCancel();
        }
    }

    /**
     * Applies one frame.
     *
     * @param fraction eased progress, 0 to 1
     * @return whether the animation needs more frames than its own duration gives (a set does)
     */
    protected abstract boolean step(long time, float fraction);

    /** Applies the end state. */
    protected abstract void end();

    private void notifyStart() {
        if (!started) {
            started = true;
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }
    }

    private void finish() {
        finished = true;
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }
}
