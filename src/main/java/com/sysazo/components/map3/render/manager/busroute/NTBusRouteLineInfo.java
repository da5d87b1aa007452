/*
 * Gathers a bus route's drawing settings. Stroke styles are only ever appended, and each read
 * returns a copy, so styles can be added while another thread reads them.
 */
package com.sysazo.components.map3.render.manager.busroute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stroke.StrokeStyle;

/**
 * How a bus route is drawn: its stroke styles (outermost first), priority (higher drawn on top) and
 * visibility.
 */
public class NTBusRouteLineInfo {
    private final List<StrokeStyle> mStrokeColorStyles = new ArrayList<>();
    private int mPriority;
    private boolean mVisible = true;

    public synchronized void addStrokeColorStyle(StrokeStyle style) {
        mStrokeColorStyles.add(style);
    }

    public synchronized List<StrokeStyle> getStrokeColorStyles() {
        // Copies under the lock and wraps the copy read-only, so the caller can iterate it while
        // styles are added. The order returned is the order of adding.
        return Collections.unmodifiableList(new ArrayList<>(mStrokeColorStyles));
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
