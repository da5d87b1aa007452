/*
 * Request parameter for the main postal-code area request, identified by a single code string that
 * alone decides equality and the hash code.
 */
package com.sysazo.components.map3.options.access.loader.common.value.postalcodeshapeareapolygon.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * 部分表示ジオメトリエリアのメインリクエストのパラメータ.
 */
public class NTPostalCodeShapeAreaPolygonMainRequestParam extends NTBaseRequestParams {

    /**
     * コード.
     */
    private final String mCode;

    /**
     * コンストラクタ.
     *
     * @param code コード
     */
    public NTPostalCodeShapeAreaPolygonMainRequestParam(String code) {
        mCode = code;
    }

    /**
     * コードの取得.
     *
     * @return コード
     */
    public String getCode() {
        return mCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Subclasses also reach the typed comparison; other types are unequal.
        if (obj instanceof NTPostalCodeShapeAreaPolygonMainRequestParam) {
            return equals((NTPostalCodeShapeAreaPolygonMainRequestParam) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the code's hash, consistent with equals comparing only the code.
        return mCode.hashCode();
    }

    private boolean equals(NTPostalCodeShapeAreaPolygonMainRequestParam other) {
        // Two params are equal exactly when their code strings are equal.
        if (mCode.equals(other.getCode())) {
            return true;
        }
        return false;
    }
}
