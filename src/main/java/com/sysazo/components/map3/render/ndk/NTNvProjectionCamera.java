package com.sysazo.components.map3.render.ndk;

import app.math.Matrix4;

/**
 * A camera that also holds the matrices the layers draw with: the model-view matrix (ground
 * coordinates to eye space: the view center at the origin, tilted)
 * and the projection matrix (a perspective for the 3D map, or a flat 2D projection of client
 * pixels for overlays).
 */
public class NTNvProjectionCamera extends NTNvCamera {

    private static final float FIELD_OF_VIEW = 30f;

    private final Matrix4 modelViewMatrix = new Matrix4();
    private final Matrix4 projectionMatrix = new Matrix4();

    public NTNvProjectionCamera() {
        super();
    }

    /** Sets the matrices for drawing on the ground in perspective. */
    public void setProjectionPerspective() {
        float width = Math.max(1f, clientWidth);
        float height = Math.max(1f, clientHeight);
        // the eye distance at which one ground pixel is one client pixel
        float distance = (float) (height / 2f / Math.tan(Math.toRadians(FIELD_OF_VIEW) / 2.0));
        projectionMatrix.setPerspective(FIELD_OF_VIEW, width / height, distance / 100f, distance * 100f);
        modelViewMatrix.setIdentity()
                .translate(0f, 0f, -distance)
                .rotate(-tilt, 1f, 0f, 0f)
                .scale(1f, -1f, 1f)
                .translate(-getCenterPixelX(), -getCenterPixelY(), 0f);
    }

    /** Sets the matrices for drawing in client pixels (origin top left, y down). */
    public void setProjectionOrtho2D() {
        projectionMatrix.setOrtho(0f, Math.max(1f, clientWidth), Math.max(1f, clientHeight), 0f, -1f, 1f);
        modelViewMatrix.setIdentity();
    }

    public Matrix4 getModelViewMatrix() {
        return modelViewMatrix;
    }

    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }
}
