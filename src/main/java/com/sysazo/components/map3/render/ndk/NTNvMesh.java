package com.sysazo.components.map3.render.ndk;

/**
 * Mesh code helpers of the native map engine.
 */
public class NTNvMesh {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** Scale level the native engine reads from a mesh code. */
    public static int getScale(String meshCode) {
        return ndkGetScale(meshCode);
    }

    /* JNI Method ********************************************************************************* */

    private static native int ndkGetScale(String meshCode);
}
