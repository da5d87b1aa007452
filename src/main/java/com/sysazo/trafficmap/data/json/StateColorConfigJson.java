/*
 * Holds the colour settings read from JSON as a list of entries, each pairing an RGB string with a
 * state code, and exposes them read-only through getters.
 */
package com.sysazo.trafficmap.data.json;

import com.sysazo.contents.data.gson.other.JsonImpl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 項目色情報のJson。
 */
@Deprecated
public class StateColorConfigJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    /**
     * 色とステートコードの定義。
     */
    ArrayList<StateColor> color;

    /**
     * Returns the list field itself; it stays null if the parsed JSON had no color field.
     */
    public ArrayList<StateColor> getStateColorList() {
        return color;
    }

    /**
     * 一つの色定義とステートコード定義。
     */
    public static class StateColor implements Serializable {

        /**
         * A fixed version id keeps serialized StateColor entries readable while the fields stay
         * the same.
         */
        private static final long serialVersionUID = 1L;

        /**
         * RGB値。
         */
        String rgb;

        /**
         * ステートコードの定義。
         */
        String stateCode;

        public String getRgb() {
            return rgb;
        }

        public String getStateCode() {
            return stateCode;
        }
    }
}
