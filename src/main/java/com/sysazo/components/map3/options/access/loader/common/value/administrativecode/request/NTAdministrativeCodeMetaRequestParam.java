/*
 * Names a request for the administrative code meta data by the serial the caller holds. That
 * serial is the only field, so equals and hashCode use it alone, and two requests with the same
 * serial share one cache and queue entry.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Objects;

/**
 * Request of the administrative code meta data; the serial is the one held, "" for none.
 */
public class NTAdministrativeCodeMetaRequestParam extends NTBaseRequestParams {
    private final String mSerial;

    public NTAdministrativeCodeMetaRequestParam(String serial) {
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
        if (!(o instanceof NTAdministrativeCodeMetaRequestParam)) {
            return false;
        }
        NTAdministrativeCodeMetaRequestParam other = (NTAdministrativeCodeMetaRequestParam) o;
        return Objects.equals(mSerial, other.mSerial);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSerial);
    }
}
