/*
 * Holds the draw data for one addition tile, which is its tile id, texture and optional bounding
 * box, together with the pool the texture came from.
 */
package com.sysazo.components.map3.render.manager.additiontile.type;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.MapTileId;

import app.texture.SpritePool;
import app.texture.SpriteHandler;

public class NTAdditionTileItem {
    private final SpritePool mTexturePool;
    private MapTileId mTile;
    private SpriteHandler mTexture;
    private NTGeoRect mBBox;

    public NTAdditionTileItem(SpritePool texturePool, MapTileId nvFTile) {
        super();
        mTexturePool = texturePool;
        mTile = nvFTile;
    }

    /**
     * Hands the texture back to the pool it came from; the helper never calls this for its shared
     * empty texture.
     */
    public void dispose() {
        mTexturePool.recycle(mTexture);
    }

    public NTGeoRect getBoundingBox() {
        return mBBox;
    }

    public SpriteHandler getTexture() {
        return mTexture;
    }

    public MapTileId getTile() {
        return mTile;
    }

    public void setBoundingBox(NTGeoRect box) {
        mBBox = box;
    }

    public void setTexture(SpriteHandler texture) {
        mTexture = texture;
    }
}
