/*
 * Receives callbacks from NTPositioningManager: each positioning result, the GPS provider becoming
 * unavailable, provider availability changes, changes in the engine's operation state code, and an
 * initialization failure during start.
 */
package com.sysazo.components.positioning.location;

/**
 * NTPositioningManagerの測位結果と状態を受け取るリスナーです。
 */
public interface NTPositioningListener {

    /**
     * 測位システムのエラー
     */
    enum ERR_POSSYSTEM {
        /** 測位エンジンの初期化に失敗した */
        ERR_INITIALIZE
    }

    /**
     * 測位結果が更新された
     */
    void onPositioningData(NTPositioningData data);

    /**
     * GPSが使えなくなった
     */
    void onGpsError();

    /**
     * 位置情報の取得可否が変わった
     */
    void onLocationAvailable(boolean isAvailable);

    /**
     * 測位エンジンの動作状態が変わった
     */
    void onStatusChanged(int status);

    /**
     * Called from start when the engine's initDR fails; location updates are not started in that
     * case.
     */
    void onPositioningSystemError(ERR_POSSYSTEM possystem);
}
