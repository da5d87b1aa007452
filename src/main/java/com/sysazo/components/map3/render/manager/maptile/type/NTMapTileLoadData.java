package com.sysazo.components.map3.render.manager.maptile.type;

import android.graphics.Bitmap;

import com.sysazo.components.map3.type.MapTileId;

/**
 * A tile image received for a request, waiting to be turned into a texture; the bitmap is null
 * when the tile has no image.
 */
public class NTMapTileLoadData {
    private final long mRequestId;
    private final MapTileId mTile;
    private final Bitmap mBitmap;

    public NTMapTileLoadData(long requestId, MapTileId tile, Bitmap bitmap) {
        mRequestId = requestId;
        mTile = tile;
        mBitmap = bitmap;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public MapTileId getTile() {
        return mTile;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
