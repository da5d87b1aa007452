package com.sysazo.components.map3.render.ndk.palette;

/**
 * A map palette in the engine: the colors and paints the renderers draw with, switched by mode
 * (the day/night and palette-type bits of NTMapDataType).
 */
public interface INTNvPalette {

    long getNative();

    int getMode();

    void setMode(int mode);

    /** The drawing layer the palette's paints belong to. */
    int getLayer();

    /** The polyline paint for a road attribute (the attribute string read as a number). */
    NTNvPalettePolylinePaint getPolylinePaint(long attribute);

    void destroy();
}
