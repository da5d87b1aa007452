package com.sysazo.components.map3.render.ndk.palette;

/**
 * The polyline paint a palette holds for one road attribute: an inner stroke and an optional
 * outline, each a color and a width in pixels. A paint of width 0 is absent.
 */
public class NTNvPalettePolylinePaint {

    private final int mInColor;
    private final int mInWidth;
    private final int mOutColor;
    private final int mOutWidth;

    public NTNvPalettePolylinePaint(int inColor, int inWidth, int outColor, int outWidth) {
        mInColor = inColor;
        mInWidth = inWidth;
        mOutColor = outColor;
        mOutWidth = outWidth;
    }

    public boolean hasInPaint() {
        return mInWidth > 0;
    }

    public boolean hasOutPaint() {
        return mOutWidth > 0;
    }

    public int getInColor() {
        return mInColor;
    }

    public int getInWidth() {
        return mInWidth;
    }

    public int getOutColor() {
        return mOutColor;
    }

    public int getOutWidth() {
        return mOutWidth;
    }
}
