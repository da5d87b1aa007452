package com.sysazo.components.map3.render.handler;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * The palette type and day/night mode of a map context; the palette manager starts from them.
 */
public class NTPaletteHandler {

    private NTMapDataType.NTPaletteType mPaletteType = NTMapDataType.NTPaletteType.NORMAL;
    private NTMapDataType.NTDayNightMode mDayNightMode = NTMapDataType.NTDayNightMode.DAY;

    public synchronized NTMapDataType.NTPaletteType getPaletteType() {
        return mPaletteType;
    }

    public synchronized NTMapDataType.NTDayNightMode getDayNightMode() {
        return mDayNightMode;
    }
}
