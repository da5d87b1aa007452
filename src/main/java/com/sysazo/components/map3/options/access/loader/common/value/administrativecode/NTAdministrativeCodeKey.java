/*
 * Wraps the scale at which administrative codes are requested and serves as part of the main
 * request key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Objects;

/**
 * Scale (tile zoom level) the administrative codes are requested at.
 */
public class NTAdministrativeCodeKey extends NTBaseRequestParams {
    private final float mScale;

    public NTAdministrativeCodeKey(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTAdministrativeCodeKey)) {
            return false;
        }
        NTAdministrativeCodeKey other = (NTAdministrativeCodeKey) o;
        // Scales match only when the float values are exactly equal, so keys at 12.0f and 12.5f
        // are separate cache entries.
        return mScale == other.mScale;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mScale);
    }
}
