package com.sysazo.components.map3.options.access.loader.common.value.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The palette manager asks for a custom palette only where the region's meta data offers one by
 * that name, and otherwise falls back to the region's default palette.
 */
public class NTPaletteMetaInfoTest {

    private static NTPaletteMetaInfoDetail detail(String type, String name) {
        String json = "{\"type\":\"" + type + "\",\"palette_name\":\"" + name + "\","
                + "\"default_language\":\"ja\",\"available_languages\":[\"ja\"],\"serials\":{\"ja\":\"1\"}}";
        return new Gson().fromJson(json, NTPaletteMetaInfoDetail.class);
    }

    @Test
    public void customPaletteOnlyWhereOfferedUnderThatName() {
        NTPaletteMetaInfo info = new NTPaletteMetaInfo(Arrays.asList(
                detail("custom", "truck"), detail("normal", "standard"), detail("normal", "standard2")));

        assertTrue(info.hasCustomPalette("truck"));
        assertFalse(info.hasCustomPalette("standard"));
        assertFalse(info.hasCustomPalette(null));
        assertEquals("standard", info.getDefaultDetail().getPaletteName());
    }
}
