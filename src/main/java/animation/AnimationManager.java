package animation;

import com.sysazo.components.map3.annimation.NTAnimationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Animations that run side by side; a new animation of a type cancels the running one of it.
 */
public class AnimationManager {

    private final List<Animation2> animations = new ArrayList<>();

    public synchronized void add(Animation2 animation) {
        if (animation.getType() != null) {
            cancel(animation.getType());
        }
        animations.add(animation);
    }

    /** Cancels and drops the animations of the type. */
    public synchronized void cancel(NTAnimationType type) {
        Iterator<Animation2> it = animations.iterator();
        while (it.hasNext()) {
            Animation2 animation = it.next();
            if (animation.getType() == type) {
                animation.cancel();
                it.remove();
            }
        }
    }

    /** Advances every animation and drops the finished ones. */
    public synchronized void update(long time) {
        Iterator<Animation2> it = new ArrayList<>(animations).iterator();
        while (it.hasNext()) {
            Animation2 animation = it.next();
            if (!animation.update(time)) {
                animations.remove(animation);
            }
        }
    }
}
