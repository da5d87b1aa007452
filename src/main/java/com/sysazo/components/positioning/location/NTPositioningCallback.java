package com.sysazo.components.positioning.location;

/**
 * 測位結果を受け取るコールバックです。
 */
public interface NTPositioningCallback {

    /**
     * 測位結果が更新された
     *
     * @param positioningData 測位結果
     */
    void onPositioningUpdated(NTPositioningData positioningData);
}
