/*
 * Three int counters of a search result: total, offset and limit. Each is returned unchanged and
 * reads 0 when the data did not set it.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

/**
 * 検索結果の件数 (総数, 取得開始位置, 取得件数).
 */
public class Count implements Serializable {
    private static final long serialVersionUID = 1L;

    int total;
    int offset;
    int limit;

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
