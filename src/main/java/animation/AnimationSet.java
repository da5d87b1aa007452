package animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations run together (each after its own start delay); the set ends when all have ended.
 * Cancelling or finishing the set does so to every animation in it.
 */
public class AnimationSet extends Animation2 {

    private final List<Animation2> animations = new ArrayList<>();

    public void add(Animation2 animation) {
        animations.add(animation);
    }

    @Override
    public long getDuration() {
        long duration = 0;
        for (Animation2 animation : animations) {
            duration = Math.max(duration, animation.getStartDelay() + animation.getDuration());
        }
        return duration;
    }

    @Override
    protected boolean step(long time, float fraction) {
        boolean running = false;
        for (Animation2 animation : animations) {
            running |= animation.update(time);
        }
        return running;
    }

    @Override
    public boolean update(long time) {
        // The set's own clock is the longest of its animations.
        setDuration(getDuration());
        return super.update(time);
    }

    @Override
    protected void end() {
        for (Animation2 animation : animations) {
            animation.run();
        }
    }

    @Override
    public void cancel() {
        for (Animation2 animation : animations) {
            animation.cancel();
        }
        super.cancel();
    }
}
