/*
 * Describes an indoor meta request by the serial the caller holds, with equality and hashing on
 * that serial alone.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Objects;

/**
 * Request of the indoor meta data; the serial is the one held, "" for none.
 */
public class NTMapIndoorMetaRequestParam extends NTBaseRequestParams {
    private final String mSerial;

    /**
     * Delegates with an empty serial, so the result equals a param built explicitly with "" but
     * not one built with null.
     */
    public NTMapIndoorMetaRequestParam() {
        this("");
    }

    public NTMapIndoorMetaRequestParam(String serial) {
        mSerial = serial;
    }

    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTMapIndoorMetaRequestParam)) {
            return false;
        }
        NTMapIndoorMetaRequestParam other = (NTMapIndoorMetaRequestParam) o;
        // Objects.equals also matches two null serials.
        return Objects.equals(mSerial, other.mSerial);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSerial);
    }
}
