/*
 * Lists expressway and regional map areas, each with an area code string and a V2-format code, and
 * converts a V2 code to its area. fromAreaCodeV2 scans the constants in declaration order and
 * returns the first one whose V2 code equals the input. It falls back to UNKNOWN when none does.
 */
package com.sysazo.consts.traffic;

import android.text.TextUtils;

public enum MapAreaCodeV3 {
	/** 首都高 */
	SHUTO_HIGHWAY("shutokosoku", "0"),
	/** 名古屋高速 */
	NAGOYA_HIGHWAY("nagoyakosoku", "1"),
	/** 阪神高速 */
	HANSHIN_HIGHWAY("hanshinkosoku", "2"),
	/** 広島高速 */
	HIROSHIMA_HIGHWAY("hiroshimakosoku", "xx"),
	/** 福岡高速 */
	FUKUOKA_HIGHWAY("fukuokakosoku", "3"),
	/** 北九州高速 */
	KITAKYUSHU_HIGHWAY("kitakyushukosoku", "xx"),

	/** 北海道エリア */
	HOKKAIDO("hokkaido", "8"),
	/** 東北エリア */
	TOHOKU("tohoku", "9"),
	/** 関東エリア */
	KANTO("kanto", "4"),
	/** 北陸エリア */
	HOKURIKU("hokuriku", "10"),
	/** 東海エリア */
	TOKAI("tokai", "6"),
	/** 甲信越エリア */
	KOSHIN("koshin", "7"),
	/** 近畿エリア */
	KINKI("kinki", "5"),
	/** 中国エリア */
	CHUGOKU("chugoku", "11"),
	/** 四国エリア */
	SHIKOKU("shikoku", "12"),
	/** 九州エリア */
	KYUSHU("kyushu", "13"),
	/** 沖縄エリア */
	OKINAWA("okinawa", "xx"),
	/** 不明 */
	UNKNOWN("unknown", "xx"),
	;

	public static MapAreaCodeV3 fromAreaCodeV2(String areaCodeV2) {
		// 各コードの値に変換
		for (MapAreaCodeV3 mapAreaCodeType : MapAreaCodeV3.values()) {
			// Several constants share the V2 code "xx", so "xx" resolves to HIROSHIMA_HIGHWAY, the
			// first of them, while a null input matches nothing and gives UNKNOWN.
			if (TextUtils.equals(areaCodeV2, mapAreaCodeType.areaCodeV2)) {
				return mapAreaCodeType;
			}
		}

		return UNKNOWN;
	}

	/** エリア（地域）コード */
	private final String areaCode;

	/** V2形式のエリア（地域）コード */
	private final String areaCodeV2;

	private MapAreaCodeV3(String areaCode, String areaCodeV2) {
		this.areaCode = areaCode;
		this.areaCodeV2 = areaCodeV2;

	}

	/**
	 * エリア（地域）コードを文字列として取得する
	 *
	 * @return エリア（地域）コード
	 */
	public String getAreaCode() {
		return areaCode;
	}

}
