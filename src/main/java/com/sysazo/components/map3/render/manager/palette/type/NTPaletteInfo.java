package com.sysazo.components.map3.render.manager.palette.type;

import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.texture.PaletteTexture;

import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

/**
 * A region's loaded icon palette with the textures of its symbol and mark sheets, which are made
 * on the GL thread when first needed and again after clearTexture.
 */
public class NTPaletteInfo {

    private final INTNvPalette mPalette;
    private final boolean mIsPossiblyOutdated;
    private PaletteTexture mIcon;
    private PaletteTexture mMark;

    public NTPaletteInfo(INTNvPalette palette, boolean isPossiblyOutdated) {
        mPalette = palette;
        mIsPossiblyOutdated = isPossiblyOutdated;
    }

    public INTNvPalette getPalette() {
        return mPalette;
    }

    public boolean getIsPossiblyOutdated() {
        return mIsPossiblyOutdated;
    }

    public synchronized PaletteTexture getIcon() {
        return mIcon;
    }

    public synchronized PaletteTexture getMark() {
        return mMark;
    }

    /** Makes the textures if there are none; true when they were made by this call. */
    public synchronized boolean createTextureIfNeeded(GraphicContext gc) {
        if (mIcon != null || mPalette == null) {
            return false;
        }
        final Bitmap symbol = mPalette.getSymbolImage().getBitmap();
        if (symbol == null) {
            return false;
        }
        final int w = mPalette.getSpriteWidth();
        final int h = mPalette.getSpriteHeight();
        mIcon = new PaletteTexture(gc, mPalette, symbol, w, h);
        final Bitmap mark = mPalette.getMarkImage().getBitmap();
        if (mark != null) {
            mMark = new PaletteTexture(gc, mPalette, mark, w, h);
        }
        return true;
    }

    /** Drops the textures (the GL context that held them is gone). */
    public synchronized void clearTexture() {
        mIcon = null;
        mMark = null;
    }

    public synchronized void destroy() {
        clearTexture();
        if (mPalette != null) {
            mPalette.destroy();
        }
    }
}
