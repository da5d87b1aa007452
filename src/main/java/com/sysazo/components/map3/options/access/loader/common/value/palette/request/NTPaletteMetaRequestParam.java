/*
 * Request parameters for fetching palette meta information, pairing two flags (whether to go
 * through the local database, and whether the worldwide delivery endpoint applies) with a palette
 * key. Equality and hashing cover all three values, and both tolerate a null key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;

/**
 * ピクトグラムのメタ情報リクエストのパラメータ.
 */
public class NTPaletteMetaRequestParam extends NTBaseRequestParams {

    /**
     * ローカルDBを介したピクトグラムの取得するかどうか.
     */
    private final Boolean mIsThroughLocalDB;

    /**
     * ピクトグラムの配信エンドポイントが全球配信かどうか.
     */
    private final Boolean mWorldWideEnable;

    /**
     * ピクトグラムメタ情報取得対象情報.
     */
    private final NTPaletteKey mKey;

    /**
     * コンストラクタ.
     *
     * @param throughLocalDB ローカルDBを介したピクトグラムの取得するかどうか
     * @param enableWorldWide ピクトグラムの配信エンドポイントが全球配信かどうか
     * @param key ピクトグラムメタ情報取得対象情報
     */
    public NTPaletteMetaRequestParam(boolean throughLocalDB, boolean enableWorldWide, NTPaletteKey key) {
        // The boolean arguments are autoboxed into the Boolean fields, so the getters never return
        // null.
        mIsThroughLocalDB = throughLocalDB;
        mWorldWideEnable = enableWorldWide;
        mKey = key;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Only this class or a subclass reaches the typed comparison; anything else is unequal.
        if (o instanceof NTPaletteMetaRequestParam) {
            return equals((NTPaletteMetaRequestParam) o);
        }
        return false;
    }

    public NTPaletteKey getKey() {
        return mKey;
    }

    @Override
    public int hashCode() {
        // Built from the same flags and key that equals compares, so equal params hash alike.
        return (mIsThroughLocalDB.hashCode() ^ mWorldWideEnable.hashCode()) * 31
                + (mKey == null ? 0 : mKey.hashCode());
    }

    public Boolean isThroughLocalDB() {
        return mIsThroughLocalDB;
    }

    public Boolean isWorldWideEnable() {
        return mWorldWideEnable;
    }

    private boolean equals(NTPaletteMetaRequestParam o) {
        // The flags are compared first; the key check treats two null keys as equal and a null key
        // against a non-null key as unequal.
        if (mIsThroughLocalDB == o.isThroughLocalDB() && mWorldWideEnable == o.isWorldWideEnable()
                && (mKey == null ? o.getKey() == null : mKey.equals(o.getKey()))) {
            return true;
        }
        return false;
    }
}
