package com.sysazo.components.map3.type;

/**
 * Insets in pixels kept clear on each side of the map when a region or a marker is fitted.
 */
public class MapPadding {

    private final float left;
    private float top;
    private final float right;
    private float bottom;

    public MapPadding() {
        this(0f, 0f, 0f, 0f);
    }

    public MapPadding(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
