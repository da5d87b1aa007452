package animation;

import com.sysazo.components.map3.annimation.NTAnimationType;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The map's camera animations, run one after another in the order they were added.
 */
public class AnimationQueue {

    private final LinkedList<Animation2> queue = new LinkedList<>();

    public synchronized void add(Animation2 animation) {
        queue.add(animation);
    }

    /** Cancels and drops the animations of the type. */
    public synchronized void cancel(NTAnimationType type) {
        Iterator<Animation2> it = queue.iterator();
        while (it.hasNext()) {
            Animation2 animation = it.next();
            if (animation.getType() == type) {
                animation.cancel();
                it.remove();
            }
        }
    }

    /** Cancels and drops every animation. */
    public synchronized void clear() {
        for (Animation2 animation : queue) {
            animation.cancel();
        }
        queue.clear();
    }

    /** Advances the first animation; a finished one makes room for the next on the next frame. */
    public synchronized void update(long time) {
        Animation2 head = queue.peek();
        if (head != null && !head.update(time)) {
            queue.poll();
        }
    }
}
