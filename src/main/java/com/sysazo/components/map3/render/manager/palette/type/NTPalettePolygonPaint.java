package com.sysazo.components.map3.render.manager.palette.type;

/**
 * A polygon paint that replaces the map tile palette's own for one palette attribute: fill color,
 * line color and line width.
 */
public class NTPalettePolygonPaint {

    private final int mColor;
    private final int mLineColor;
    private final float mLineWidth;

    public NTPalettePolygonPaint(int color, int lineColor, float lineWidth) {
        mColor = color;
        mLineColor = lineColor;
        mLineWidth = lineWidth;
    }

    public int getColor() {
        return mColor;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
