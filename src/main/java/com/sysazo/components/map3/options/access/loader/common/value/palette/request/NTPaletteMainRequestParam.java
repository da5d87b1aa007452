/*
 * Request parameters for the main palette request, keyed by a palette key and a map region; equals
 * and hashCode both depend on exactly these two values, so instances act as value keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;

/**
 * ピクトグラムのメインリクエストのパラメータ.
 */
public class NTPaletteMainRequestParam extends NTBaseRequestParams {
    /**
     * ピクトグラムダウンロード対象情報.
     */
    private NTPaletteKey mKey;

    /**
     * ピクトグラムダウンロード対象地域.
     */
    private NTMapRegion mRegion;

    public NTPaletteMainRequestParam(NTPaletteKey key, NTMapRegion region) {
        mKey = key;
        mRegion = region;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Only instances of this class or a subclass reach the typed comparison below; every other
        // type is unequal.
        if (o instanceof NTPaletteMainRequestParam) {
            return equals((NTPaletteMainRequestParam) o);
        }
        return false;
    }

    public NTPaletteKey getKey() {
        return mKey;
    }

    public NTMapRegion getRegion() {
        return mRegion;
    }

    @Override
    public int hashCode() {
        // XOR of the key and region hashes, covering the same two fields as the typed equals.
        int hashKey = mKey.hashCode();
        int hashZoom = mRegion.hashCode();
        return hashKey ^ hashZoom;
    }

    private boolean equals(NTPaletteMainRequestParam o) {
        // Both the key and the region must be equal; a match on only one of them still returns
        // false.
        if (mKey.equals(o.getKey()) && mRegion.equals(o.getRegion())) {
            return true;
        }
        return false;
    }
}
