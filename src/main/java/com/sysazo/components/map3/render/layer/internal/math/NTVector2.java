package com.sysazo.components.map3.render.layer.internal.math;

import android.graphics.PointF;

/**
 * A 2D vector on screen or ground coordinates; being a PointF it passes wherever a point is taken.
 */
public class NTVector2 extends PointF {

    public NTVector2() {
        super();
    }

    public NTVector2(float x, float y) {
        super(x, y);
    }

    public NTVector2(PointF point) {
        super(point.x, point.y);
    }

    /** This vector minus the other, as a new vector. */
    public NTVector2 sub(PointF other) {
        return new NTVector2(x - other.x, y - other.y);
    }

    /** This vector plus the other, as a new vector. */
    public NTVector2 add(PointF other) {
        return new NTVector2(x + other.x, y + other.y);
    }

    /** Scales this vector to length 1 (a zero vector stays zero) and returns it. */
    public NTVector2 normalize() {
        float length = length();
        if (length != 0f) {
            x /= length;
            y /= length;
        }
        return this;
    }

    /** Angle of the vector from the x axis, in degrees (-180..180). */
    public float toAngle() {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /** Distance from this point to (px, py). */
    public float distance(float px, float py) {
        return PointF.length(px - x, py - y);
    }
}
