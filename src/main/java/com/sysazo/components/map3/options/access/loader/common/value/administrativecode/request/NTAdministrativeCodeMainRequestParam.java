/*
 * Names a request for the administrative codes of one mesh at one scale. The loader keys its cache
 * and queue by it, so equals and hashCode cover both the mesh name and the scale key, and the same
 * mesh at two scales gives two entries.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeKey;
import java.util.Objects;

/**
 * Request of the administrative codes of one mesh.
 */
public class NTAdministrativeCodeMainRequestParam extends NTBaseRequestParams {
    private final String mMeshName;
    private final NTAdministrativeCodeKey mKey;

    public NTAdministrativeCodeMainRequestParam(String meshName, NTAdministrativeCodeKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    public String getMeshName() {
        return mMeshName;
    }

    public NTAdministrativeCodeKey getKey() {
        return mKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTAdministrativeCodeMainRequestParam)) {
            return false;
        }
        NTAdministrativeCodeMainRequestParam other = (NTAdministrativeCodeMainRequestParam) o;
        // The key comparison goes through NTAdministrativeCodeKey.equals, which compares the float
        // scale exactly. A null mesh name or key matches only another null.
        return Objects.equals(mMeshName, other.mMeshName) && Objects.equals(mKey, other.mKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMeshName, mKey);
    }
}
