package animation;

/**
 * Animates a move by (x, y) pixels: each frame reports the part of the move made since the last
 * frame, so the moves reported add up to (x, y).
 */
public class FloatAnimation extends Animation2 {

    public interface FloatUpdateListener {
        void onValueUpdate(float x, float y);
    }

    private final float x;
    private final float y;
    private float doneX;
    private float doneY;
    private FloatUpdateListener updateListener;

    public FloatAnimation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setUpdateListener(FloatUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void start(long duration) {
        super.start(duration);
        doneX = 0f;
        doneY = 0f;
    }

    @Override
    protected boolean step(long time, float fraction) {
        float nextX = x * fraction;
        float nextY = y * fraction;
        float dx = nextX - doneX;
        float dy = nextY - doneY;
        doneX = nextX;
        doneY = nextY;
        if (updateListener != null && (dx != 0f || dy != 0f)) {
            updateListener.onValueUpdate(dx, dy);
        }
        return false;
    }

    @Override
    protected void end() {
        step(0, 1f);
    }
}
