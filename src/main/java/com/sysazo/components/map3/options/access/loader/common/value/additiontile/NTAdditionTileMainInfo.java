package com.sysazo.components.map3.options.access.loader.common.value.additiontile;

import android.graphics.Bitmap;

/**
 * The image of one addition tile.
 */
public class NTAdditionTileMainInfo {
    private final Bitmap mTileImage;

    public NTAdditionTileMainInfo(Bitmap tileImage) {
        mTileImage = tileImage;
    }

    /**
     * @return the tile image, or null when the tile has none
     */
    public Bitmap getTileImage() {
        return mTileImage;
    }
}
