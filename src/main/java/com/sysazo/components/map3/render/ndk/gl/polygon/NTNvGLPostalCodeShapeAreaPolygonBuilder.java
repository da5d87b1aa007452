/*
 * Builds a postal-code shape-area polygon in a native builder. The constructor creates the native
 * object and hands its handle to the superclass, which this class reads back through getNative.
 * addIndexList and addPostalCodeShapeAreaLocationList send indices and coordinates to native code
 * one element at a time, and clearIndex and clearLocation empty each native list separately. Both
 * add methods return this so calls can be chained.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.List;

public class NTNvGLPostalCodeShapeAreaPolygonBuilder extends NTNvGLPolygonBuilder {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvGLPostalCodeShapeAreaPolygonBuilder() {
        // ndkCreate is static, so it can run inside the super call, before any instance state
        // exists.
        super(ndkCreate());
    }

    private synchronized void addIndex(int index) {
        ndkAddPostalCodeShapeAreaIndex(super.getNative(), index);
    }

    private synchronized void addLocation(NTGeoLocation location) {
        // Null entries are dropped, so the native coordinate list can end up shorter than the
        // input list.
        if (location == null) {
            return;
        }
        // Coordinates are sent as integer milliseconds, longitude first.
        ndkAddPostalCodeShapeAreaLocation(super.getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    /**
     * インデックスリストを追加します.
     *
     * @param list インデックスリスト.
     */
    public synchronized NTNvGLPostalCodeShapeAreaPolygonBuilder addIndexList(int[] list) {
        // A null array throws NullPointerException here; an empty array adds nothing and still
        // returns this.
        final int size = list.length;
        for (int i = 0; i < size; i++) {
            addIndex(list[i]);
        }
        return this;
    }

    /**
     * ポリゴンを構築するためのポイントリストを追加します.
     *
     * @param list 座標リスト.
     */
    public synchronized NTNvGLPostalCodeShapeAreaPolygonBuilder addPostalCodeShapeAreaLocationList(List<NTGeoLocation> list) {
        // Each location is handed to native code separately. The nested synchronized call
        // re-enters the lock this thread already holds.
        for (NTGeoLocation location : list) {
            addLocation(location);
        }
        return this;
    }

    /**
     * インデックスをクリアします.
     */
    public synchronized void clearIndex() {
        ndkClearPostalCodeShapeAreaIndex(super.getNative());
    }

    /**
     * 座標をクリアします.
     */
    public synchronized void clearLocation() {
        ndkClearPostalCodeShapeAreaLocations(super.getNative());
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreate();

    private static native boolean ndkAddPostalCodeShapeAreaIndex(long instance, int index);

    private static native boolean ndkAddPostalCodeShapeAreaLocation(long instance, int lonMs, int latMs);

    private static native boolean ndkClearPostalCodeShapeAreaIndex(long instance);

    private static native boolean ndkClearPostalCodeShapeAreaLocations(long instance);
}
