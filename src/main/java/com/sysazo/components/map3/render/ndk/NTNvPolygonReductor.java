package com.sysazo.components.map3.render.ndk;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen space labels have claimed in the current frame. isSpace tests a (possibly rotated)
 * rectangle against every claimed one; when it overlaps none it is claimed and true is returned,
 * so a label that does not fit is culled. clear() starts a new frame.
 */
public class NTNvPolygonReductor {

    /** Claimed quads, each 8 floats: x0, y0, ... x3, y3 in order around the quad. */
    private final List<float[]> claimed = new ArrayList<>();

    public NTNvPolygonReductor() {
    }

    public synchronized boolean isSpace(RectF rect) {
        return isSpace(rect.left, rect.top, rect.right, rect.bottom);
    }

    public synchronized boolean isSpace(float left, float top, float right, float bottom) {
        return claim(new float[]{left, top, right, top, right, bottom, left, bottom});
    }

    /** The rectangle turned by angle degrees about (pivotX, pivotY). */
    public synchronized boolean isSpace(float left, float top, float right, float bottom,
                                        float pivotX, float pivotY, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float[] corners = {left, top, right, top, right, bottom, left, bottom};
        for (int i = 0; i < 8; i += 2) {
            float dx = corners[i] - pivotX;
            float dy = corners[i + 1] - pivotY;
            corners[i] = pivotX + dx * cos - dy * sin;
            corners[i + 1] = pivotY + dx * sin + dy * cos;
        }
        return claim(corners);
    }

    public synchronized void clear() {
        claimed.clear();
    }

    public synchronized void destroy() {
        claimed.clear();
    }

    private boolean claim(float[] quad) {
        for (float[] other : claimed) {
            if (overlaps(quad, other)) {
                return false;
            }
        }
        claimed.add(quad);
        return true;
    }

    /** Separating-axis test of two convex quads. */
    private static boolean overlaps(float[] a, float[] b) {
        return !hasSeparatingAxis(a, b) && !hasSeparatingAxis(b, a);
    }

    private static boolean hasSeparatingAxis(float[] edges, float[] other) {
        for (int i = 0; i < 8; i += 2) {
            float axisX = -(edges[(i + 3) % 8] - edges[i + 1]);
            float axisY = edges[(i + 2) % 8] - edges[i];
            float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE;
            float minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
            for (int j = 0; j < 8; j += 2) {
                float pa = edges[j] * axisX + edges[j + 1] * axisY;
                minA = Math.min(minA, pa);
                maxA = Math.max(maxA, pa);
                float pb = other[j] * axisX + other[j + 1] * axisY;
                minB = Math.min(minB, pb);
                maxB = Math.max(maxB, pb);
            }
            if (maxA <= minB || maxB <= minA) {
                return true;
            }
        }
        return false;
    }
}
