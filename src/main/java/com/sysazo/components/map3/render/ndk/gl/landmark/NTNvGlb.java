/*
 * Wraps a native landmark model built from a byte array given to the constructor. render draws it
 * through a graphic context and camera at a given x and y position, scale, heading and tilt, while
 * setAlpha and setAmbient forward appearance values to it. dispose passes a context handle to a
 * separate native disposal call, and destroy releases the handle itself. Every public method is
 * synchronized on the instance.
 */
package com.sysazo.components.map3.render.ndk.gl.landmark;

import android.graphics.PointF;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

public class NTNvGlb {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvGlb(byte[] jniData) {
        mInstance = ndkCreate(jniData);
    }

    public synchronized void destroy() {
        // The zero check makes each destroy after the first do nothing.
        if (mInstance != 0) {
            ndkDestroy(mInstance);
            mInstance = 0;
        }
    }

    public synchronized void dispose(GraphicContext graphicContext) {
        ndkDispose(mInstance, graphicContext.getNative().getInstance());
    }

    public synchronized void render(GraphicContext context, NTNvProjectionCamera viewpoint,
                                    PointF location, float scale, float heading, float tilt) {
        // location is a PointF, so its x and y go to native code unchanged as floats, with no
        // geographic conversion in this class.
        ndkRender(mInstance, context.getNative().getInstance(), viewpoint.getNative(),
                location.x, location.y, scale, heading, tilt);

    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(mInstance, alpha);
    }

    public synchronized void setAmbient(float ambient) {
        ndkSetAmbient(mInstance, ambient);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate(byte[] dataBytes);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkDispose(long instance, long contextInstance);

    private native boolean ndkRender(long instance, long contextInstance,
                                             long viewpointInstance,
                                             float x, float y, float scale, float heading, float tilt);

    private native boolean ndkSetAmbient(long instance, float ambient);

    private native boolean ndkSetAlpha(long instance, float alpha);

}
