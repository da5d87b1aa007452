package stroke;

import java.util.Objects;

/**
 * How a line is stroked: its width in pixels and its ARGB color (a solid stroke). Styles with the
 * same values are equal, so painters can be cached per style.
 */
public class StrokeStyle {
    private final float mWidth;
    private final int mColor;

    public StrokeStyle(float width, int color) {
        mWidth = width;
        mColor = color;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        StrokeStyle other = (StrokeStyle) o;
        return Float.compare(mWidth, other.mWidth) == 0 && mColor == other.mColor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), mWidth, mColor);
    }
}
