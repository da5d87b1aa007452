package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import java.util.Objects;

/**
 * Region of the map a palette or an annotation set belongs to; the default region covers the whole map.
 */
public class NTMapRegion {

    /** Name of the region covering the whole map. */
    public static final String DEFAULT_REGION = "default";

    private final String mRegion;

    public NTMapRegion(String region) {
        mRegion = region;
    }

    public static NTMapRegion createDefaultRegion() {
        return new NTMapRegion(DEFAULT_REGION);
    }

    public String getRegion() {
        return mRegion;
    }

    public boolean isDefault() {
        return DEFAULT_REGION.equals(mRegion);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof NTMapRegion && Objects.equals(mRegion, ((NTMapRegion) o).mRegion);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mRegion);
    }
}
