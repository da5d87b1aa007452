/*
 * Describes a request for the indoor mesh data of one code, with equality and hashing on that code
 * alone so equal requests can be matched.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Objects;

/**
 * Request of the indoor mesh data of one code.
 */
public class NTMapIndoorMainRequestParam extends NTBaseRequestParams {
    private final String mCode;

    public NTMapIndoorMainRequestParam(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTMapIndoorMainRequestParam)) {
            return false;
        }
        NTMapIndoorMainRequestParam other = (NTMapIndoorMainRequestParam) o;
        // Two params with null codes are equal, since Objects.equals treats null as matching null.
        return Objects.equals(mCode, other.mCode);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same code gives the same hash.
        return Objects.hash(mCode);
    }
}
