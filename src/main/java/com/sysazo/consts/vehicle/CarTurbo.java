package com.sysazo.consts.vehicle;

/**
 * 過給機マスタ
 *
 */
public enum CarTurbo {
	/** 未入力 */
	UNDEFINE(0, ""),
	/** 未入力２ */
	UNDEFINE2(1, ""),
	/** ターボ */
	TURBO(2, "ターボ"),
	/** スーパーチャージャー */
	SUPER_CHARGER(3, "スーパーチャージャー"),
	/** ターボ＋スーパーチャージャー */
	TURBO_AND_SUPER_CHARGER(4, "ターボ＋スーパーチャージャー"),
	;

	private final String mName;
	private final int mKey;

	private CarTurbo(final int code, final String name) {
		mKey = code;
		mName = name;
	}

	/**
	 * key値に該当するenum値を取得する
	 *
	 * @param turbo key値
	 * @return 該当するCarTurbo
	 */
	public static CarTurbo fromKey(final int turbo) {
		// Key 1 maps to UNDEFINE2 and unknown keys to UNDEFINE; both have empty names, so
		// getName() is "" for 0, 1 and unknown keys.
		for (CarTurbo type : CarTurbo.values()) {
			if (type.mKey == turbo) {
				return type;
			}
		}
		return UNDEFINE;
	}

	/**
	 * 過給機の名称
	 *
	 * @return 過給機
	 */
	public String getName() {
		return mName;
	}
}
