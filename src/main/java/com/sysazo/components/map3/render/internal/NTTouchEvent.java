package com.sysazo.components.map3.render.internal;

import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

/**
 * A touch on the map as the layers receive it: the client point and what the finger did.
 */
public class NTTouchEvent {

    public enum NTTouchType {
        TOUCH_DOWN,
        TOUCH_DRAG,
        TOUCH_UP,
        TOUCH_LONG_PRESS,
        CLEAR
    }

    private final NTVector2 point;
    private final NTTouchType type;

    public NTTouchEvent(NTVector2 point, NTTouchType type) {
        this.point = point;
        this.type = type;
    }

    /** The touched client point (null for CLEAR). */
    public NTVector2 getPoint() {
        return point;
    }

    public NTVector2 getLocation() {
        return point;
    }

    public NTTouchType getType() {
        return type;
    }

    public NTTouchType getTouchType() {
        return type;
    }

    public NTTouchType getAction() {
        return type;
    }
}
