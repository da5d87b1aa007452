/*
 * Identifies a request for one mesh's roadside trees by the mesh name alone: two params with the
 * same name, or both with a null name, are equal and hash alike, whatever the base class holds.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Objects;

/**
 * Request of the roadside trees of one mesh.
 */
public class NTRoadsideTreeRequestParam extends NTBaseRequestParams {
    private final String mMeshName;

    public NTRoadsideTreeRequestParam(String meshName) {
        mMeshName = meshName;
    }

    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass instance can also match here, and a null o gives false.
        if (!(o instanceof NTRoadsideTreeRequestParam)) {
            return false;
        }
        NTRoadsideTreeRequestParam other = (NTRoadsideTreeRequestParam) o;
        return Objects.equals(mMeshName, other.mMeshName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMeshName);
    }
}
