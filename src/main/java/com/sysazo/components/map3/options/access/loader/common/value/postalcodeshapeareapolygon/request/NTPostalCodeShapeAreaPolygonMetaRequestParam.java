/*
 * Request parameter for the postal-code area meta request, carrying a serial that is normalized so
 * it is never null; equality and hashing depend on that serial alone.
 */
package com.sysazo.components.map3.options.access.loader.common.value.postalcodeshapeareapolygon.request;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 部分表示ジオメトリエリアのメタリクエストのパラメータ.
 */
public class NTPostalCodeShapeAreaPolygonMetaRequestParam extends NTBaseRequestParams {

    /**
     * 版数(デフォルト値).
     */
    public final static String DEFAULT_SERIAL = "";
    /**
     * 版数.
     */
    private final String mSerial;

    /**
     * コンストラクタ.
     */
    public NTPostalCodeShapeAreaPolygonMetaRequestParam() {
        // The no-arg form delegates to the other constructor, so both share the same
        // normalization.
        this(DEFAULT_SERIAL);
    }

    /**
     * コンストラクタ.
     *
     * @param serial 版数
     */
    public NTPostalCodeShapeAreaPolygonMetaRequestParam(String serial) {
        // 版数がnull、または空の場合はデフォルト値を設定
        mSerial = TextUtils.isEmpty(serial) ? DEFAULT_SERIAL : serial;
    }

    /**
     * 版数の取得.
     *
     * @return String 版数
     */
    public String getSerial() {
        return mSerial;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTPostalCodeShapeAreaPolygonMetaRequestParam) {
            return equals((NTPostalCodeShapeAreaPolygonMetaRequestParam) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Needs no null check because the constructor replaces a null serial with DEFAULT_SERIAL;
        // for example, instances built with no argument and with null hash and compare alike.
        return mSerial.hashCode();
    }

    private boolean equals(NTPostalCodeShapeAreaPolygonMetaRequestParam other) {
        // Plain string equality on the normalized serials.
        if (mSerial.equals(other.getSerial())) {
            return true;
        }
        return false;
    }
}
