/*
 * Names a meta data request for one addition tile set together with the serial the caller already
 * holds. Because equals and hashCode cover both fields, requests for the same set with different
 * serials are separate cache and queue entries.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;
import java.util.Objects;

/**
 * Request of the meta data of an addition tile set; the serial is the one held, "" for none.
 */
public class NTAdditionTileMetaRequestParam extends NTBaseRequestParams {
    private final NTAdditionTileKey mKey;
    private final String mSerial;

    /**
     * The one-argument form stands for holding no meta data yet and uses the empty serial, so it
     * equals a request built with "" given explicitly.
     */
    public NTAdditionTileMetaRequestParam(NTAdditionTileKey key) {
        this(key, "");
    }

    public NTAdditionTileMetaRequestParam(NTAdditionTileKey key, String serial) {
        mKey = key;
        mSerial = serial;
    }

    public NTAdditionTileKey getKey() {
        return mKey;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTAdditionTileMetaRequestParam)) {
            return false;
        }
        NTAdditionTileMetaRequestParam other = (NTAdditionTileMetaRequestParam) o;
        return Objects.equals(mKey, other.mKey) && Objects.equals(mSerial, other.mSerial);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKey, mSerial);
    }
}
