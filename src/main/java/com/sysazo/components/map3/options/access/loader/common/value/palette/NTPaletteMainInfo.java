package com.sysazo.components.map3.options.access.loader.common.value.palette;

/**
 * Palette archive of one region.
 */
public class NTPaletteMainInfo {
    private final byte[] mPaletteData;
    private final boolean mIsPossiblyOutdated;

    public NTPaletteMainInfo(byte[] paletteData, boolean isPossiblyOutdated) {
        mPaletteData = paletteData;
        mIsPossiblyOutdated = isPossiblyOutdated;
    }

    /**
     * @return the palette archive (zip)
     */
    public byte[] getPaletteData() {
        return mPaletteData;
    }

    /**
     * @return true when the data came from a local copy that may be older than the server's
     */
    public boolean getIsPossiblyOutdated() {
        return mIsPossiblyOutdated;
    }
}
