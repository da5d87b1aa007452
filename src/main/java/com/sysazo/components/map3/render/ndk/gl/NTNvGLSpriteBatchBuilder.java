package com.sysazo.components.map3.render.ndk.gl;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

/**
 * Builds the vertices and texture coordinates of a batch of sprites cut from one texture, placed
 * at geographic locations with angle and scale, through the native engine.
 */
public class NTNvGLSpriteBatchBuilder {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvGLSpriteBatchBuilder(int count, boolean billboard, float textureWidth, float textureHeight,
                                    float spriteWidth, float spriteHeight) {
        mInstance = ndkCreate(count, billboard, textureWidth, textureHeight, spriteWidth, spriteHeight);
    }

    /** Texture position of each sprite, in pixels. */
    public NTNvGLSpriteBatchBuilder setTexArray(int[] texX, int[] texY) {
        ndkSetTexArray(mInstance, texX, texY);
        return this;
    }

    /** Location of each sprite, in milliseconds. */
    public NTNvGLSpriteBatchBuilder setLocationArray(int[] longitudes, int[] latitudes) {
        ndkSetLocationArray(mInstance, longitudes, latitudes);
        return this;
    }

    public NTNvGLSpriteBatchBuilder setAngleArray(float[] angles) {
        ndkSetAngleArray(mInstance, angles);
        return this;
    }

    public NTNvGLSpriteBatchBuilder setScaleArray(float[] scales) {
        ndkSetScaleArray(mInstance, scales);
        return this;
    }

    /**
     * Fills vertices (three floats per vertex) and uvs (two floats per vertex) as seen by camera;
     * returns the number of sprites written.
     */
    public int build(NTNvProjectionCamera camera, float[] vertices, float[] uvs) {
        return ndkBuild(mInstance, camera.getNative(), vertices, uvs);
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreate(int count, boolean billboard, float textureWidth, float textureHeight,
                                         float spriteWidth, float spriteHeight);

    private static native boolean ndkSetTexArray(long instance, int[] texX, int[] texY);

    private static native boolean ndkSetLocationArray(long instance, int[] longitudes, int[] latitudes);

    private static native boolean ndkSetAngleArray(long instance, float[] angles);

    private static native boolean ndkSetScaleArray(long instance, float[] scales);

    private static native int ndkBuild(long instance, long camera, float[] vertices, float[] uvs);

    private static native boolean ndkDestroy(long instance);
}
