/*
 * Reads the stored map-building status as an int from the traffic map preferences under the key
 * "status" and maps it back to a DataCompositionStatus. A missing value counts as NONE.
 */
package com.sysazo.trafficmap.service;

import android.content.Context;

import com.sysazo.trafficmap.util.TrafficMapPreferencesUtils;

/**
 * 初期化の状態管理。
 */
@Deprecated
public class InitializeStateManager {

    static final String KEY_STATUS = "status";

    /**
     * 地図作成ステータス。
     */
    public enum DataCompositionStatus {
        NONE(0),
        INITIALIZING(1),
        INITIALIZED(2);

        final int mCode;

        DataCompositionStatus(int code) {
            mCode = code;
        }

        /**
         * Searches the constants one by one for a matching code. A stored code outside 0–2 returns
         * null, so getStatus can return null.
         */
        static final DataCompositionStatus getStatus(int status) {
            for (DataCompositionStatus s : values()) {
                if (s.getCode() == status) {
                    return s;
                }
            }
            return null;
        }

        int getCode() {
            return mCode;
        }
    }

    /**
     * 現在の地図作成ステータスを取得します。
     */
    public static DataCompositionStatus getStatus(Context context) {
        return DataCompositionStatus.getStatus(TrafficMapPreferencesUtils.get(
                context, KEY_STATUS, DataCompositionStatus.NONE.getCode()));
    }
}
