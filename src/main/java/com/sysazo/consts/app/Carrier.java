/*
 * Maps mobile network operator codes to carrier display names, falling back to UNKNOWN for a null
 * or unmatched code. The one-argument fromCarrierCode scans values() in declaration order for an
 * equal code. The two-argument overload builds on it and returns either a name or the raw code.
 * The four KDDI constants differ only in code, and all report the name "KDDI".
 */
package com.sysazo.consts.app;

import android.text.TextUtils;

public enum Carrier {
	/** NTT ドコモ */
	DOCOMO("44010", "NTTdocomo"),
	/* エーユー */
	KDDI("44054", "KDDI"),
	KDDI_LTE("44050", "KDDI"),
	KDDI_LTE2("44051", "KDDI"),
	KDDI_LTE3("44053", "KDDI"),
	/* ソフトバンクモバイル */
	SOFTBANK("44020", "Softbank"),
	/* イーモバイル */
	YMOBILE("44000", "Y!mobile"),
	RAKUTEN("44011", "Rakuten"),
	WCP("44100", "WirelessCityPlanning"),
	UQWIMAX("44110", "UQWiMAX"),

	SK_TELECOM("45005", "Korea"),

	CHINA_MOBILE("46000", "China"),
	CHINA_UNICOM("46001", "China"),

	UNKNOWN("xxxxx", "UNKNOWN"),
	;

	private final String mCarrierCode;
	private final String mName;

	private Carrier(final String carrierCode, final String carrierName) {
		mCarrierCode = carrierCode;
		mName = carrierName;
	}

	public static Carrier fromCarrierCode(final String carrierCode) {
		if (carrierCode == null) {
			return UNKNOWN;
		}

		for (Carrier carrier : values()) {
			if (TextUtils.equals(carrier.getCarrierCode(), carrierCode)) {
				return carrier;
			}
		}
		return UNKNOWN;
	}

	/**
	 * キャリアコードを文字列として取得する
	 *
	 * @return キャリアコード
	 */
	public String getCarrierCode() {
		return mCarrierCode;
	}

	/**
	 * 通信事業者名を取得する
	 *
	 * @return 通信事業者名
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 指定したキャリアコードから通信事業者名を取得する
	 *
	 * @param carrierCode
	 *            キャリアコード
	 * @param verbose
	 *            キャリアではなかった場合にキャリアコードをそのまま返すかどうか　
	 *            false：キャリアコードをそのまま返す　true：強制的にcarrierNameを返す
	 * @return 通信事業者名 or キャリアコード
	 */
	public static String fromCarrierCode(final String carrierCode,final boolean verbose) {
		Carrier carrier = Carrier.fromCarrierCode(carrierCode);
		// Example: an unlisted code with verbose false comes back unchanged; with verbose true, or
		// with a null or empty code, the result is "UNKNOWN".
		if (!verbose && carrier == Carrier.UNKNOWN && !TextUtils.isEmpty(carrierCode)) {
			return carrierCode;
		}
		return carrier.getName();
	}
}
