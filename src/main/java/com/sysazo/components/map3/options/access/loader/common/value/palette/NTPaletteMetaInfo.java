package com.sysazo.components.map3.options.access.loader.common.value.palette;

import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;
import java.util.List;
import java.util.Objects;

/**
 * Palettes offered for one region: the default one and any custom ones.
 */
public class NTPaletteMetaInfo {
    private final List<NTPaletteMetaInfoDetail> mDetailList;

    public NTPaletteMetaInfo(List<NTPaletteMetaInfoDetail> detailList) {
        mDetailList = detailList;
    }

    public List<NTPaletteMetaInfoDetail> getDetailList() {
        return mDetailList;
    }

    /**
     * @return the first palette of the default type, or null if the region has none
     */
    public NTPaletteMetaInfoDetail getDefaultDetail() {
        for (NTPaletteMetaInfoDetail detail : mDetailList) {
            if (NTPaletteMetaInfoDetail.PALETTE_TYPE_DEFAULT.equals(detail.getPaletteType())) {
                return detail;
            }
        }
        return null;
    }

    /**
     * @return whether a custom palette of that name is offered for the region
     */
    public boolean hasCustomPalette(String paletteName) {
        if (paletteName == null) {
            return false;
        }
        for (NTPaletteMetaInfoDetail detail : mDetailList) {
            if (NTPaletteMetaInfoDetail.PALETTE_TYPE_CUSTOM.equals(detail.getPaletteType())
                    && paletteName.equals(detail.getPaletteName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof NTPaletteMetaInfo && Objects.equals(mDetailList, ((NTPaletteMetaInfo) o).mDetailList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mDetailList);
    }
}
