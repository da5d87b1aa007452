package com.sysazo.components.map3.options.access.loader.common.value.palette;

import java.util.Map;
import java.util.Objects;

/**
 * Palette meta data of every region, by region name.
 */
public class NTPaletteMetaInfoGroup {
    private final Map<String, NTPaletteMetaInfo> mMetaInfoMap;

    public NTPaletteMetaInfoGroup(Map<String, NTPaletteMetaInfo> metaInfoMap) {
        mMetaInfoMap = metaInfoMap;
    }

    /**
     * @return the palettes of the region, or null if the meta data names none for it
     */
    public NTPaletteMetaInfo getMetaInfo(String region) {
        return mMetaInfoMap.get(region);
    }

    public Map<String, NTPaletteMetaInfo> getMetaInfoMap() {
        return mMetaInfoMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof NTPaletteMetaInfoGroup && Objects.equals(mMetaInfoMap, ((NTPaletteMetaInfoGroup) o).mMetaInfoMap);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mMetaInfoMap);
    }
}
