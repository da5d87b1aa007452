package com.sysazo.contents.data.internal.spot;

/**
 * タグ検索タイプ
 */
public enum TagSearchType {
    /**
     * デフォルト.
     */
    Default,

    /**
     * タグ指定のスポット検索.
     */
    TagsSpecified,

    /**
     * 大型車両向けスポット検索.
     */
    LargeVehicleOnly
}
