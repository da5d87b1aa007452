package com.sysazo.consts.vehicle;

/**
 * ミッションマスタ
 *
 */
public enum CarTransmission {
	/** 未入力 */
	UNDEFINE(0, ""),
	/** AT */
	AT(1, "AT"),
	/** MT */
	MT(2, "MT"),
	/** CVT */
	CVT(3, "CVT"),
	/** シーケンシャルMT */
	SEQUENTIAL_MT(4, "シーケンシャルMT"),
	/** モータ */
	MOTOR(5, "モータ"),
	/** AMT */
	AMT(6, "AMT"),
	/** DCT */
	DCT(7, "DCT"),;

	private final String mName;
	private final int mKey;

	private CarTransmission(final int code, final String name) {
		mKey = code;
		mName = name;
	}

	/**
	 * key値に該当するenum値を取得する
	 *
	 * @param transmission key値
	 * @return 該当するCarTransmission
	 */
	public static CarTransmission fromKey(final int transmission) {
		// Keys run 0 to 7 with no gaps; any other key, such as 8 or -1, returns UNDEFINE, whose
		// name is an empty string.
		for (CarTransmission type : CarTransmission.values()) {
			if (type.mKey == transmission) {
				return type;
			}
		}
		return UNDEFINE;
	}

	/**
	 * ミッションの名称
	 *
	 * @return ミッション
	 */
	public String getName() {
		return mName;
	}
}
