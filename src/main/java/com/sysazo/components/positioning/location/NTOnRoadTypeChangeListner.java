/*
 * Receives the outcome of a switch between expressway and general road, with the engine's integer
 * result codes mapped to an enum.
 */
package com.sysazo.components.positioning.location;

/**
 * 高速・一般の切り替え結果を受け取るリスナーです。
 */
public interface NTOnRoadTypeChangeListner {

    /**
     * 切り替え結果（測位エンジンの結果コード）
     */
    enum OnRoadTypeChangeResult {
        SUCCESS(0),
        ERROR_PROCESSING(1),
        ERROR_NOT_FOUND(2),
        ERROR_OFFROAD(3),
        ERROR_DATAACCESS(4);

        private final int mValue;

        OnRoadTypeChangeResult(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * 結果コードから取得します。該当がなければnullです。
         */
        public static OnRoadTypeChangeResult get(int value) {
            // A linear search over the five constants. A code outside 0 to 4, such as 7, returns
            // null, and NTPositioningManager.changeRoadType then does not call the listener.
            for (OnRoadTypeChangeResult result : values()) {
                if (result.mValue == value) {
                    return result;
                }
            }
            return null;
        }
    }

    void onResult(OnRoadTypeChangeResult result);
}
