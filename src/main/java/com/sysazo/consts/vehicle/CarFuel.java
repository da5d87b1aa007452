package com.sysazo.consts.vehicle;

/**
 * 車の燃料マスタ
 *
 */
public enum CarFuel {
	/** レギュラー */
	REGULAR(1, "レギュラー"),
	/** ハイオク */
	HIGH_OCTANE(2, "ハイオク"),
	/** 軽油 */
	DIESEL(3, "軽油"),
	/** LPガス */
	LP_GUS(4, "LPガス"),
	/** 電気 */
	ELECTRIC(5, "電気"),
	;

	private final String mName;
	private final int mKey;

	private CarFuel(final int code, final String name) {
		mKey = code;
		mName = name;
	}

	/**
	 * key値に該当するenum値を取得する
	 *
	 * @param fuel key値
	 * @return 該当するCarFuel
	 */
	public static CarFuel fromKey(final int fuel) {
		for (CarFuel type : CarFuel.values()) {
			if (type.mKey == fuel) {
				return type;
			}
		}
		// There is no unset entry: 0 or any unknown key returns REGULAR, the same as key 1.
		return REGULAR;
	}

	/**
	 * 燃料の名称
	 *
	 * @return 燃料
	 */
	public String getName() {
		return mName;
	}
}
