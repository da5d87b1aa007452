package com.sysazo.components.map3.render.manager.palette.tool;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPalette;

/**
 * Makes engine palettes from the palette zip data and removes the palette files the engine saved.
 */
public final class NTPaletteCreator {

    private NTPaletteCreator() {
    }

    /**
     * The icon palette (icon), the map tile palette (mapTile) or the annotation palette (neither);
     * null when the data holds none.
     */
    public static INTNvPalette loadFromZipData(float density, byte[] zipData, boolean icon, boolean mapTile) {
        return NTNvPalette.loadFromZipData(density, zipData, icon, mapTile);
    }

    /** Deletes the palette files saved by an earlier run. */
    public static void deletePalette(Context context) {
        NTNvPalette.deleteSaved(context.getCacheDir().getAbsolutePath());
    }
}
