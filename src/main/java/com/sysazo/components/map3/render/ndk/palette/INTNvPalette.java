package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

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

    /** Switches the palette's drawing layer for the camera's mesh scale and zoom. */
    void updateLayer(int meshScale, float meshZoom);

    /** The sprite sheet of the palette's symbols (icons). */
    BitmapDrawable getSymbolImage();

    /** The sprite sheet of the palette's marks. */
    BitmapDrawable getMarkImage();

    int getSpriteWidth();

    int getSpriteHeight();

    /** Writes the pixel rectangle of a sprite in its sheet to out; false when it has none. */
    boolean getSpriteRect(int palId, int spriteId, RectF out);
}
