/*
 * Lists the transport types a GPS log can record and turns one positioning result into a log
 * record taken from its original GPS fix. The class cannot be instantiated.
 */
package com.sysazo.components.navilog;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.sensor.gps.NTGPSData;

/**
 * GPSログの記録に関する定数と、測位からログの一件を作る処理です。
 */
public final class NTGPSLogInformationUtils {

    /**
     * 記録する移動手段
     */
    public enum Transportation {
        CAR,
        WALK,
        BYCYCLE,
        BIKE
    }

    private NTGPSLogInformationUtils() {
    }

    /**
     * 測位の元のGPSデータ（時刻・座標・速度・方位）からログの一件を作ります。GPSデータや座標がない場合null。
     * 一件が持つのは測位の値だけで、案内中の経路・ルートID・案内状況・目的地までの距離・道路選択モードは
     * 記録の項目にないため、使いません。
     */
    public static NTGPSLogRecord createRecord(RouteData route, byte[] routeIdBytes,
                                              NTGuidanceRouteMatchResult.ONROUTE_STATE logInfo,
                                              NTPositioningData positioningData, int goalDistance,
                                              boolean guideRoadMode) {
        if (positioningData == null) {
            return null;
        }
        // The positioning data and its original GPS data must both be present, and must carry a
        // location, or no record is made.
        final NTGPSData gps = positioningData.getOrgGpsData();
        final NTGeoLocation location = gps == null ? null : gps.getLocation();
        // A fix without a location gives null rather than a record with zero coordinates. For a
        // real record, speed is rounded to whole 0.1 km/h units, so 10 m/s gives 360, and the
        // bearing is rounded to a whole number.
        if (location == null) {
            return null;
        }
        // Speed is m/s; the record keeps 0.1 km/h (1 m/s = 36 units).
        return new NTGPSLogRecord(gps.getTime(), location.getLatitudeMillSec(), location.getLongitudeMillSec(),
                Math.round(gps.getSpeed() * 36.0), Math.round(gps.getBearing()));
    }
}
