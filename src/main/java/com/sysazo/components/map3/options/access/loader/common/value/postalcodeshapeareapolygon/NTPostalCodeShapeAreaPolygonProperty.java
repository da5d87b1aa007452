package com.sysazo.components.map3.options.access.loader.common.value.postalcodeshapeareapolygon;

/**
 * 部分表示ジオメトリエリア単体の情報.
 */
public class NTPostalCodeShapeAreaPolygonProperty {

    /**
     * PID.
     */
    private final String mPid;

    /**
     * コード(郵便番号).
     */
    private final String mPostalcode;

    /**
     * コード(日本地点コード).
     */
    private final long mNtjCode;

    /**
     * 表示対象期間.
     */
    private final String mIndices;

    /**
     * ジオメトリエリア生成{@link Builder}.
     *
     * @return ジオメトリエリア{@link Builder}
     */
    public static Builder builder() {
        // Each call returns a fresh builder, so values set on one build do not leak into another.
        return new Builder();
    }

    /**
     * ビルダー.
     */
    public static class Builder {

        private String mPid;

        private String mPostalcode;

        /**
         * An ntj code that is never set stays 0, and strings that are never set stay null; build
         * checks for neither.
         */
        private long mNtjCode;

        private String mIndices;

        /**
         * Private, so builder() is the only way to obtain one.
         */
        private Builder() {
        }

        /**
         * PIDの設定.
         *
         * @param pid PID
         * @return {@link Builder}
         */
        public Builder pid(String pid) {
            mPid = pid;
            return this;
        }

        /**
         * 郵便番号の設定.
         *
         * @param postalCode 郵便番号
         * @return {@link Builder}
         */
        public Builder postalcode(String postalCode) {
            mPostalcode = postalCode;
            return this;
        }

        /**
         * 日本地点コードの設定.
         *
         * @param ntjCode 日本地点コード
         * @return {@link Builder}
         */
        public Builder ntjCode(long ntjCode) {
            mNtjCode = ntjCode;
            return this;
        }

        /**
         * 表示対象期間の設定.
         *
         * @param indices 表示対象期間
         * @return {@link Builder}
         */
        public Builder indices(String indices) {
            mIndices = indices;
            return this;
        }

        /**
         * {@link NTPostalCodeShapeAreaPolygonProperty}のインスタンスを作成.
         *
         * @return 部分表示ジオメトリエリア単体の情報{@link NTPostalCodeShapeAreaPolygonProperty}のインスタンス
         */
        public NTPostalCodeShapeAreaPolygonProperty build() {
            return new NTPostalCodeShapeAreaPolygonProperty(this);
        }
    }

    /**
     * 表示対象期間の取得.
     *
     * @return 表示対象期間
     */
    public String getIndices() {
        return mIndices;
    }

    /**
     * 日本地点コードの取得.
     *
     * @return 日本地点コード
     */
    public long getNtjCode() {
        return mNtjCode;
    }

    /**
     * PIDの取得.
     *
     * @return PID
     */
    public String getPid() {
        return mPid;
    }

    /**
     * 郵便番号の取得.
     *
     * @return 郵便番号
     */
    public String getPostalcode() {
        return mPostalcode;
    }

    /**
     * Copies the builder's values, so changing the builder after build does not alter this
     * instance.
     */
    private NTPostalCodeShapeAreaPolygonProperty(Builder builder) {
        mPid = builder.mPid;
        mPostalcode = builder.mPostalcode;
        mNtjCode = builder.mNtjCode;
        mIndices = builder.mIndices;
    }
}
