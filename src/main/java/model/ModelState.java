/*
 * Holds the drawing parameters of a 3D marker model behind the instance lock. Every getter and
 * setter is synchronized, so a writer thread and the drawing thread never see a half-written
 * field. The defaults are visible, no rotation or tilt, both scales 1 and alpha 1. Each accessor
 * takes the lock on its own, so reading several fields in a row is not one joint snapshot.
 */
package model;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * How a 3D marker model is to be drawn in the next frame: where, turned and tilted how far, how
 * large, how opaque, and whether at all.
 */
public class ModelState {

    /**
     * Setters copy into the held location and offset objects and getters copy out of them, so
     * callers never share them. setOffset with null fails when it reads offset.x.
     */
    private final NTGeoLocation location = new NTGeoLocation();
    private final PointF offset = new PointF();
    private boolean visible = true;
    private float rotation;
    private float tilt;
    private float worldScale = 1.0f;
    private float scale = 1.0f;
    private float alpha = 1.0f;

    public synchronized NTGeoLocation getLocation() {
        return new NTGeoLocation(location);
    }

    public synchronized void setLocation(NTGeoLocation location) {
        this.location.set(location);
    }

    public synchronized PointF getOffset() {
        return new PointF(offset.x, offset.y);
    }

    public synchronized void setOffset(PointF offset) {
        this.offset.set(offset.x, offset.y);
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized float getRotation() {
        return rotation;
    }

    public synchronized void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public synchronized float getTilt() {
        return tilt;
    }

    public synchronized void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public synchronized float getWorldScale() {
        return worldScale;
    }

    public synchronized void setWorldScale(float worldScale) {
        this.worldScale = worldScale;
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
    }

    public synchronized float getAlpha() {
        return alpha;
    }

    public synchronized void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
