package com.sysazo.components.spotsearch.poi;

/**
 * POIカテゴリデータ格納クラス.<br>
 * <br>
 * クラスはNTSqliteXXXによって生成される<br>
 */
public class NTSpotCategory {

    /**
     * このカテゴリが無効であることを示す
     */
    public static final int CATEGORY_ID_NONE = 0;
    /** ジャンルコード */
    private String mCode = null;
    /** ジャンル名 */
    private String mName = null;
    /** ジャンルID */
    private int mCategoryId = CATEGORY_ID_NONE;
    /** ジャンルの階層について */
    private CategoryLevel mLevel = null;

    /**
     * コンストラクタ.<br>
     * <br>
     * NTSqlitePoiCategoryListのメソッドにより取得されるので自分では作らない.
     *
     * @param code     ジャンルコード
     * @param name     ジャンル名
     * @param category ジャンルID
     */
    protected NTSpotCategory(String code, String name, int category) {
        mCode = code;
        mName = name;
        mCategoryId = category;
        // The level comes only from the code length. A code of any other length gives a null
        // level.
        mLevel = CategoryLevel.getLevel(mCode);
    }

    /**
     * ジャンルIDを取得する.
     *
     * @return ジャンルID
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * ジャンルコードを取得する.
     *
     * @return ジャンルコード
     */
    public String getCode() {
        return mCode;
    }

    /**
     * ジャンルの階層を取得する.<br>
     * <br>
     *
     * @return ジャンルの階層
     */
    public CategoryLevel getLevel() {
        return mLevel;
    }

    /**
     * ジャンル名を取得する.
     *
     * @return ジャンル名
     */
    public String getName() {
        return mName;
    }

    /**
     * True for LARGE, MIDDLE and SMALL. False for DETAIL or an unrecognized code.
     */
    public boolean hasChildren() {
        if (mLevel == null || mLevel == CategoryLevel.DETAIL) {
            // ジャンルデータ無しor詳細の場合
            return false;
        } else {
            return true;
        }
    }

    /**
     * ジャンルの階層を表す.<br>
     * <br>
     */
    public enum CategoryLevel {
        LARGE(0),        // 大
        MIDDLE(1),        // 中
        SMALL(2),        // 小
        DETAIL(3),        // 詳細
        ;

        private final int mValue;

        CategoryLevel(int value) {
            mValue = value;
        }

        /**
         * ジャンルコードから階層を取得する.
         *
         * @param code 取得したいジャンルコード
         * @return 階層（ジャンルコード不正時は null）
         */
        public static CategoryLevel getLevel(String code) {
            if (code == null) return null;

            // 階層チェック
            // 2=大,4=中,7=小,10=詳細
            switch (code.length()) {
                case 2:
                    return LARGE;
                case 4:
                    return MIDDLE;
                case 7:
                    return SMALL;
                case 10:
                    return DETAIL;
                default:
                    return null;
            }
        }

        /**
         * この階層の子供の階層を取得する.
         *
         * @return 子供の階層
         */
        public CategoryLevel getChildLevel() {
            // DETAIL has no child, because valueOf(4) returns null.
            return valueOf(mValue + 1);
        }

        /**
         * この階層の親の階層を取得する.
         *
         * @return 親の階層
         */
        public CategoryLevel getParentLevel() {
            // LARGE has no parent, because valueOf(-1) returns null.
            return valueOf(mValue - 1);
        }

        /**
         * 階層の現在の値.
         *
         * @return
         */
        public int getValue() {
            return mValue;
        }

        /**
         * 値による enum 取得
         *
         * @param n enum 値
         * @return enum
         */
        public static CategoryLevel valueOf(int n) {
            // Overloads the built-in valueOf(String). This version looks up by mValue and returns
            // null when nothing matches.
            for (CategoryLevel l : values()) {
                if (n == l.mValue) {
                    return l;
                }
            }
            return null;
        }
    }
}
