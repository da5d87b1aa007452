package com.sysazo.components.map3.util;

import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen rectangles taken in the current frame (callouts, labels, icons). A rectangle is added only
 * when it overlaps none already taken; clear() starts the next frame.
 */
public class CalloutCollisionTable {

    private final List<RectF> rects;
    private final List<Object> owners;

    /** capacity: the number of rectangles a frame is expected to hold. */
    public CalloutCollisionTable(int capacity) {
        rects = new ArrayList<>(capacity);
        owners = new ArrayList<>(capacity);
    }

    /** Adds the rectangle when it is free; false when it overlaps one already taken. */
    public synchronized boolean tryAdd(RectF rect) {
        return insert(rect, null);
    }

    /** As tryAdd, and records who took the rectangle (see contains). */
    public synchronized boolean insert(RectF rect, Object owner) {
        if (rect == null) {
            return false;
        }
        for (RectF taken : rects) {
            if (RectF.intersects(taken, rect)) {
                return false;
            }
        }
        rects.add(new RectF(rect));
        owners.add(owner);
        return true;
    }

    /** True when the owner took a rectangle this frame. */
    public synchronized boolean contains(Object owner) {
        return owners.contains(owner);
    }

    /** Claims every rectangle taken this frame in the reductor, so polygon labels keep off them. */
    public synchronized void applyTo(NTNvPolygonReductor reductor) {
        for (RectF rect : rects) {
            reductor.isSpace(rect);
        }
    }

    public synchronized void clear() {
        rects.clear();
        owners.clear();
    }
}
