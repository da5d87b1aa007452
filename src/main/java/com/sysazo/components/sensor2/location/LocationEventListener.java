package com.sysazo.components.sensor2.location;

import android.location.Location;

/**
 * onProviderUnavailable fires when a provider fails to start or a fused request fails.
 * onProviderStateChanged reports GPS enable and disable events and fused availability.
 */
public interface LocationEventListener {

    /**
     * 位置情報の変化通知リスナ.
     */

    void onLocationChanged(Location location);

    /**
     * 衛星の状態変化通知リスナ
     * @param locationType 位置情報取得プロバイダ
     * @param status 衛星の状態情報
     */
    void onSatelliteStatusChanged(NTLocationManager.LocationType locationType, SatelliteStatus status);

    /**
     * 位置情報プロバイダの状態変化通知リスナ.
     * @param locationType 位置情報取得プロバイダ
     * @param isAvailable プロバイダの状態（true:有効 ／ false:無効）
     */

    void onProviderStateChanged(NTLocationManager.LocationType locationType, boolean isAvailable);

    /**
     * 位置情報プロバイダの無効通知リスナ.
     * @param locationType 位置情報取得プロバイダ
     */

    void onProviderUnavailable(NTLocationManager.LocationType locationType);
}
