package com.android.alog;

/**
 * System resource data class to be output in ALOG<br>
 * <br>
 */
class DataSystemResource {
    private static final String TAG = "DataSystemResource"; //$NON-NLS-1$

    /**
     * [初期値] CPU使用率
     */
    private int mCpuUse = -1;

    /**
     * [初期値] メモリ使用量
     */
    private int mMemoryUse = -1;

    /**
     * バッテリーの温度
     */
    private float mBatteryTemperature = Float.MAX_VALUE;
    /**
     * バッテリの充電状態の取得
     */
    private int mBatteryCharging = -1;

    /**
     * バッテリの残量割合
     */
    private int mBatteryLevel = -1;

    /**
     * バッテリー充電状態
     */
    static final int BATTERY_STATUS_UNKNOWN = -1;

    static final int BATTERY_STATUS_NO_CHARGING = 0;

    static final int BATTERY_STATUS_AC_CHARGING = 1;

    static final int BATTERY_STATUS_USB_CHARGING = 2;

    static final int BATTERY_STATUS_WIRELESS_CHARGING = 4;

    /**
     * The codes are not contiguous: 3 and 5 to 8 are unused here, and 9 is a separate code for
     * other ways.
     */
    static final int BATTERY_STATUS_OTHER_WAY = 9; // 9:その他の方法

    /**
     * 充電状態の取得(取得値)
     */
    private int mBatteryChargingStatus = BATTERY_STATUS_UNKNOWN;

    /**
     * バッテリーの充電方法
     */
    private int mBatteryPlugged = BATTERY_STATUS_UNKNOWN;

    /**
     * Return value of the battery charging status<br>
     *
     * @return Battery charging state
     */
    int getBatteryCharging() {
        // Stays -1 until setSystemResource receives non-null battery info.
        return mBatteryCharging;
    }

    /**
     * Return value of battery charging status
     * @return Battery charging status
     */
    public int getBatteryChargingStatus() {
        return mBatteryChargingStatus;
    }

    /**
     * Return value of the battery remaining ratio<br>
     *
     * @return Battery remaining ratio
     */
    int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * Return value of battery plugged type
     * @return Battery plugged type
     */
    public int getBatteryPlugged() {
        return mBatteryPlugged;
    }

    /**
     * Get the value of the battery temperature.<br>
     *
     * @return Battery temperature
     */
    float getBatteryTemperature() {
        // Float.MAX_VALUE until setSystemResource receives non-null battery info, so callers must
        // tell it apart from a reading.
        return mBatteryTemperature;
    }

    /**
     * Get CPU usage.<br>
     *
     * @return CPU usage
     */
    int getCpuUse() {
        // -1 only before the first setSystemResource call; after that, whatever value was passed
        // is returned as is.
        return mCpuUse;
    }

    /**
     * Get memory usage.<br>
     *
     * @return Memory usage
     */
    int getMemoryUse() {
        return mMemoryUse;
    }

    /**
     * Update a system resource value.<br>
     *
     * @param cpu        CPU use rate
     * @param memory     Memory use
     * @param batteryInfo Battery state information
     */
    void setSystemResource(int cpu, int memory, UtilSystem.BatteryInfo batteryInfo) {
        // CPU and memory are replaced on every call. Battery fields change only when batteryInfo
        // is non-null, so a null keeps the values from the last call, or the initial -1 and
        // Float.MAX_VALUE.
        mCpuUse = cpu;
        mMemoryUse = memory;
        if (batteryInfo != null){
            mBatteryTemperature = batteryInfo.temperature;
            mBatteryCharging = batteryInfo.charging;
            mBatteryLevel = batteryInfo.batteryLevel;
            mBatteryChargingStatus = batteryInfo.mBatteryChargingStatus;
            mBatteryPlugged = batteryInfo.mBatteryPlugged;
        }
    }
}
