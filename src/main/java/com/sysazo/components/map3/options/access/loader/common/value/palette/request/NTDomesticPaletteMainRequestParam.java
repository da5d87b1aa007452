/*
 * Request parameters for the main palette request, identified by a palette key and a serial;
 * equality and hashing cover both values, so two requests for the same key and serial compare
 * equal and hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;

/**
 * ピクトグラムのメインリクエストのパラメータ.
 */
public class NTDomesticPaletteMainRequestParam extends NTBaseRequestParams {

    private final NTPaletteKey mKey;
    private final String mSerial;

    public NTDomesticPaletteMainRequestParam(NTPaletteKey key, String serial) {
        mKey = key;
        mSerial = serial;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTDomesticPaletteMainRequestParam) {
            return equals((NTDomesticPaletteMainRequestParam) o);
        }
        return false;
    }

    public NTPaletteKey getKey() {
        return mKey;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public int hashCode() {
        // Combines both field hashes with XOR, matching the two fields that equals compares, so
        // equal params give the same hash.
        int hashKey = mKey.hashCode();
        int hashNowSerial = mSerial.hashCode();
        return hashKey ^ hashNowSerial;
    }

    /**
     * Field-by-field comparison, reached only through the public equals after the type check.
     */
    private boolean equals(NTDomesticPaletteMainRequestParam o) {
        if (mKey.equals(o.getKey()) && mSerial.equals(o.getSerial())) {
            return true;
        }
        return false;
    }
}
