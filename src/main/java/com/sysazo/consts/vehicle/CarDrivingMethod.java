/*
 * Maps stored integer keys for a vehicle's drive layout to constants with short display names.
 * fromKey scans the constants for the matching key. For any key outside 0 to 5 it returns
 * UNDEFINE, whose name is the empty string.
 */
package com.sysazo.consts.vehicle;

/**
 * 車の駆動方式マスタ
 *
 */
public enum CarDrivingMethod {
	/** 未入力 */
	UNDEFINE(0, ""),
	/** FF */
	FRONT_ENGINE_FRONT_DRIVE(1, "FF"),
	/** FR */
	FRONT_ENGINE_REAR_DRIVE(2, "FR"),
	/** MR */
	MIDSHIP_ENGINE_REAR_DRIVE(3, "MR"),
	/** RR */
	REAR_ENGINE_REAR_DRIVE(4, "RR"),
	/** 四輪駆動 */
	FOUR_WHEEL_DRIVE(5, "4WD"),;

	private final String mName;
	private final int mKey;

	private CarDrivingMethod(final int code, final String name) {
		mKey = code;
		mName = name;
	}

	/**
	 * key値に該当するenum値を取得する
	 *
	 * @param drivingMethod key値
	 * @return 該当するCarDrivingMethod
	 */
	public static CarDrivingMethod fromKey(final int drivingMethod) {
		for (CarDrivingMethod type : CarDrivingMethod.values()) {
			if (type.mKey == drivingMethod) {
				return type;
			}
		}
		return UNDEFINE;
	}

	/**
	 * 駆動方式の名称
	 *
	 * @return 駆動方式
	 */
	public String getName() {
		return mName;
	}
}
