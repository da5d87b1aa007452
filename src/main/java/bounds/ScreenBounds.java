package bounds;

import android.graphics.PointF;

/**
 * A rectangle on the screen given by its top-left origin and its size in pixels.
 */
public class ScreenBounds {

    public final PointF origin = new PointF();
    public float width;
    public float height;

    public ScreenBounds() {
    }

    public ScreenBounds(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public void set(float x, float y, float width, float height) {
        this.origin.set(x, y);
        this.width = width;
        this.height = height;
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x <= origin.x + width && y >= origin.y && y <= origin.y + height;
    }
}
