/*
 * Identifies an addition tile set by one string id. Equality and hash code use only that id, so
 * two keys built from the same id find the same cache and queue entries, and so do two keys built
 * from null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile;

import java.util.Objects;

/**
 * Which addition tile set (an overlay of image tiles, by its id) is requested.
 */
public class NTAdditionTileKey {
    private final String mUuid;

    public NTAdditionTileKey(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTAdditionTileKey)) {
            return false;
        }
        NTAdditionTileKey other = (NTAdditionTileKey) o;
        return Objects.equals(mUuid, other.mUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUuid);
    }
}
