package com.sysazo.components.map3.options.access.loader.common.value.palette;

import java.util.Objects;

/**
 * What a palette is requested for: screen density, language, palette name (null for the default palette) and whether the worldwide endpoint is used.
 */
public class NTPaletteKey {
    private final float mDensity;
    private final String mLang;
    private final String mName;
    private final boolean mWorldwideEnable;

    public NTPaletteKey(float density, String lang, String name, boolean worldwideEnable) {
        mDensity = density;
        mLang = lang;
        mName = name;
        mWorldwideEnable = worldwideEnable;
    }

    public float getDensity() {
        return mDensity;
    }

    public String getLang() {
        return mLang;
    }

    public String getName() {
        return mName;
    }

    public boolean isWorldwideEnable() {
        return mWorldwideEnable;
    }

    /**
     * @return the key of the default palette at density 1, in the server's default language
     */
    public static NTPaletteKey createDefaultKey() {
        return new NTPaletteKey(1.0f, null, null, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTPaletteKey)) {
            return false;
        }
        NTPaletteKey other = (NTPaletteKey) o;
        return Float.compare(mDensity, other.mDensity) == 0 && Objects.equals(mLang, other.mLang) && Objects.equals(mName, other.mName) && mWorldwideEnable == other.mWorldwideEnable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDensity, mLang, mName, mWorldwideEnable);
    }
}
