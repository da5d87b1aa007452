/*
 * Holds palette meta information that Gson fills from the JSON keys available_languages, type,
 * default_language, serials and palette_name, and compares two such records by all five values.
 * Instances are created empty by the no-arg constructor, filled by deserialization since there are
 * no setters, and read through getters only. The two type constants name the values the type field
 * is compared against elsewhere.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * ピクトグラムのメタ情報の内容.
 */
public class NTPaletteMetaInfoDetail {

    /**
     * ピクトグラムタイプ(通常表示).
     */
    public static final String PALETTE_TYPE_DEFAULT = "normal";
    /**
     * ピクトグラムタイプ(カスタム表示).
     */
    public static final String PALETTE_TYPE_CUSTOM = "custom";

    /**
     * ピクトグラムの言語.
     */
    @SerializedName("available_languages")
    private List<String> mAvailableLang;

    /** ピクトグラムの配信種別. */
    @SerializedName("type")
    private String mPaletteType;

    /**
     * ピクトグラムのデフォルト言語.
     */
    @SerializedName("default_language")
    private String mDefaultLang;

    /**
     * ピクトグラムの管理版数.
     */
    @SerializedName("serials")
    private Map<String, String> mSerials;

    /**
     * ピクトグラムの管理番号.
     */
    @SerializedName("palette_name")
    private String mPaletteName;

    /**
     * コンストラクタ.
     */
    public NTPaletteMetaInfoDetail() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Subclasses also pass this check and are compared by the five fields alone.
        if (obj instanceof NTPaletteMetaInfoDetail) {
            return equals((NTPaletteMetaInfoDetail) obj);
        }

        return false;
    }

    public List<String> getAvailableLang() {
        return mAvailableLang;
    }

    public String getDefaultLang() {
        return mDefaultLang;
    }

    public String getPaletteName() {
        return mPaletteName;
    }

    public String getPaletteType() {
        return mPaletteType;
    }

    public Map<String, String> getSerials() {
        return mSerials;
    }

    @Override
    public int hashCode() {
        // XOR of all five field hashes, covering the same fields as the typed equals, so records
        // that compare equal also hash equal.
        return mPaletteName.hashCode() ^ mPaletteType.hashCode() ^ mAvailableLang.hashCode() ^ mDefaultLang.hashCode() ^ mSerials.hashCode();
    }

    /**
     * オブジェクトのが内容が等しかどうかを判定する.
     *
     * @param obj 判定対象のパレット情報の内容
     * @return 等しい場合は{@code true}を返します。<br>
     * 等しくない場合は{@code false}を返します。
     */
    private boolean equals(NTPaletteMetaInfoDetail obj) {
        NTPaletteMetaInfoDetail other = obj;
        // All five fields must match; list equality also needs the languages in the same order,
        // while map equality ignores entry order.
        if (mPaletteName.equals(other.mPaletteName) && mPaletteType.equals(other.mPaletteType) && mAvailableLang.equals(other.mAvailableLang) && mDefaultLang.equals(other.mDefaultLang)
                && mSerials.equals(other.mSerials)) {
            return true;
        }
        return false;
    }
}
