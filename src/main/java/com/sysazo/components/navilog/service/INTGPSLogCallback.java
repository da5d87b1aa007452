/*
 * Callback for the start of GPS logging and its stop. The stop carries whether the caller
 * requested it or the service was destroyed.
 */
package com.sysazo.components.navilog.service;

/**
 * GPSログ記録の開始・停止を受け取るコールバックです。
 */
public interface INTGPSLogCallback {

    /**
     * 記録が止まった理由
     */
    enum Cause {
        /** 呼び出し元が止めた */
        REQUESTED,
        /** サービスが破棄された */
        DESTROYED
    }

    void onStarted();

    void onStopped(Cause cause);
}
