/*
 * Holds constants for the road traffic screens: an enum of highway areas, each tied to a fixed
 * two-character code that callers test against raw code strings through equal.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road;

import androidx.annotation.NonNull;

/**
 * 交通情報Road画面定数
 */
public class TrafficRoadDefine {

    /**
     * 高速道路エリア
     */
    public enum HighwayRoadArea {
        /** 首都高 */
        SHUTOKO("01"),
        /** 名古屋 */
        NAGOYA("02"),
        /** 阪神 */
        HANSHIN("03"),
        /** 広島高速 */
        HIROSHIMA("04"),
        /**福岡都市高速*/
        FUKUOKA("05"),
        /**北九州高速*/
        KITAKYUSHU("06"),
        /** 全国 */
        ZENKOKU("10");

        /**
         * The area's fixed code: "01" to "06" for the named areas and "10" for ZENKOKU.
         */
        final String code;

        HighwayRoadArea(@NonNull final String code) {
            this.code = code;
        }

        /**
         * コードが一致するか調べる
         */
        public boolean equal(@NonNull final String code) {
            // Exact string match, so "1" does not match SHUTOKO's "01", and a null argument gives
            // false.
            return this.code.equals(code);
        }
    }
}
