/*
 * Holds a location lookup response that Gson fills from JSON: a coordinate-system unit and a list
 * of result items, each with a list of address levels. The one public method, getAddressCode,
 * reads an address code by taking the first item and then that item's first address level. It
 * returns null if either list is missing or empty. The nested types are private and are reached
 * only through that path.
 */
package com.sysazo.contents.data.gson.regulation;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.other.ConfigJson;

import java.io.Serializable;
import java.util.ArrayList;

public class RegulationLocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Unit unit; // 座標情報
    private ArrayList<Items> items; // 検索結果アイテム

    /**
     * Only the first item is consulted, so later items never affect the result.
     */
    public String getAddressCode() {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            return items.get(0).getAddressCode();
        }
    }

    private class Unit implements Serializable {
        private static final long serialVersionUID = 1L;
        private String coord; // 座標系
        private String datum; // 座標測地系
    }

    private class Items implements Serializable {
        private static final long serialVersionUID = 1L;

        private ArrayList<String> types; // アイテムタイプ
        private String code; // アイテムコード
        private String name; // アイテム名称
        private ConfigJson.Coord coord; // 座標

        private ArrayList<Address> address; //住所階層情報

        @SerializedName("postal_code")
        private String postal_code; // 郵便番号

        /**
         * Returns null when this item has no address levels, so the outer getter passes that null
         * straight through.
         */
        private String getAddressCode() {
            if (address == null || address.isEmpty()) {
                return null;
            } else {
                return address.get(0).getCode();
            }
        }

        private class Coord implements Serializable {
            private static final long serialVersionUID = 1L;

            private int lat; // 緯度の座標情報
            private int lon; // 経度の座標情報
        }

        private class Address implements Serializable {
            private static final long serialVersionUID = 1L;

            private String level; // 住所階層レベルコード
            private String code; // 住所階層コード
            private String name; // 住所階層名
            private String ruby; // フリガナ

            private String getCode() {
                return code;
            }
        }
    }
}
