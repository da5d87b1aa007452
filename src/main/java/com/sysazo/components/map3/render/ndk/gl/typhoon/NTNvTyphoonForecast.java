package com.sysazo.components.map3.render.ndk.gl.typhoon;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * One forecast circle pair (center area, storm area) of a native typhoon; handed to
 * NTNvGLTyphoon.addForecast, which takes it over.
 */
public class NTNvTyphoonForecast {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvTyphoonForecast() {
        mInstance = ndkCreate();
    }

    /** Radius in meters. */
    public void setCenterArea(NTGeoLocation center, int radius) {
        ndkSetCenterArea(mInstance, center.getLongitudeMillSec(), center.getLatitudeMillSec(), radius);
    }

    /** Radius in meters. */
    public void setStormArea(NTGeoLocation center, int radius) {
        ndkSetStormArea(mInstance, center.getLongitudeMillSec(), center.getLatitudeMillSec(), radius);
    }

    public long getNative() {
        return mInstance;
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreate();

    private static native boolean ndkSetCenterArea(long instance, int longitudeMs, int latitudeMs, int radius);

    private static native boolean ndkSetStormArea(long instance, int longitudeMs, int latitudeMs, int radius);
}
