/*
 * Holds a regulation search result: a city code that stays -1 unless it is set, and the
 * regulations. getItems returns a fresh empty list when the field is null.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交通規制の検索結果 (対象の市区町村コードと規制一覧).
 */
public class RegulationInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cityCode = -1;
    private ArrayList<RegulationInfo> items;

    /**
     * @return 市区町村コード (なければ-1)
     */
    public int getCityCode() {
        return cityCode;
    }

    /**
     * @return 規制一覧 (なければ空)
     */
    public ArrayList<RegulationInfo> getItems() {
        return items != null ? items : new ArrayList<RegulationInfo>();
    }
}
