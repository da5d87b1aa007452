/*
 * Converts positioning SDK data into log records through static methods. fromSensorLocation and
 * toPressureRecords parse comma-separated strings and skip fields that fail to parse as numbers.
 * toPositioningRecord combines a map-match record and a route-match record under one timestamp.
 */
package selrorix;

import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTMapMatchResult;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.positioning.location.c_2;
import com.sysazo.components.selrorix.data.NTSelroRixLocationProvider;
import com.sysazo.components.selrorix.data.NTSelroRixMeshCacheState;
import com.sysazo.components.selrorix.data.NTSelroRixRouteType;
import com.sysazo.components.selrorix.data.NTPositioningSensorType;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor.location.NTSensorLocation;

import java.util.ArrayList;
import java.util.List;

import logdata.LocationLog;
import logdata.MapMatchLog;
import logdata.PositioningLog;
import logdata.RouteMatchLog;
import logdata.SatelliteLog;
import logdata.SensorLog;
import mfversion.MfVersion;

final class SelroRixConverter {
    /**
     * センサ位置情報を位置ログに変換
     * @param time 時刻
     * @param data センサ位置情報
     * @param gpsInfo カンマ区切りのGPS情報
     * @return 位置ログ
     */
    static LocationLog fromSensorLocation(long time, NTSensorLocation data, String gpsInfo) {
        // gpsInfo must not be null, since split is called on it unconditionally.
        ArrayList<SatelliteLog> satellites = new ArrayList<>();

        String[] parts = gpsInfo.split(",");
        if (parts.length > 21) {
            // 衛星情報をパース
            for (int i = 0; i < 12; i++) {
                // Satellite data starts at field 21, with up to 12 satellites of 5 fields each.
                // E.g. i = 2 uses fields 31 to 35, so the string needs at least 36 fields.
                int index = 21 + i * 5;
                // Parsing stops at the first incomplete block; earlier satellites are kept.
                if (parts.length < index + 5) {
                    break;
                }

                try {
                    // Passes the id, a flag that is true only for "1", then fields 3, 2 and 4 in
                    // that order, and a final 0.
                    satellites.add(new SatelliteLog(Integer.parseInt(parts[index + 0]), TextUtils.equals(parts[index + 1], "1"), Float.parseFloat(parts[index + 3]), Float.parseFloat(parts[index + 2]), Float.parseFloat(parts[index + 4]), 0));
                } catch (NumberFormatException e) {
                }
            }
        }

        // Locations that are not NTGPSData keep the UNKNOWN provider and NaN accuracy.
        NTSelroRixLocationProvider provider = NTSelroRixLocationProvider.UNKNOWN;
        float accuracy = Float.NaN;
        if (data instanceof NTGPSData) {
            NTGPSData gps = (NTGPSData)data;
            provider = NTSelroRixLocationProvider.from(gps.o());
            accuracy = gps.n();
        }

        // Values the sensor location does not supply are logged as NaN.
        return new LocationLog(time, provider, data.c(), data.b(), data.d(), (float)data.a(), Float.NaN, accuracy, Float.NaN, satellites);
    }

    /**
     * 測位データをマップマッチログに変換
     * @param positioningData 測位データ
     * @param cacheState メッシュキャッシュ状態
     * @return マップマッチログ
     */
    private static MapMatchLog toPositioningInfo(NTPositioningData positioningData, NTSelroRixMeshCacheState cacheState) {
        // Copies the fields one to one, except those noted below.
        MapMatchLog info = new MapMatchLog();
        info.setMapMatchEnabled(positioningData.getMapMatchEnabled());
        info.setOnLinkState(positioningData.getOnLinkState().getValue());
        info.setLocation(new NTGeoLocation(positioningData.getLatitudePosition(), positioningData.getLongitudePosition()));
        info.setDirection(positioningData.getDirection());
        // The stored velocity is one tenth of getVelocity, e.g. 125 becomes 12.5.
        info.setVelocity(positioningData.getVelocity() / 10f);
        info.setStopFlag(positioningData.getStopFlg());
        MfVersion mfVersion = positioningData.getMFVersion();
        // A null version leaves the field unset.
        if (mfVersion != null) {
            info.setMfVersion(mfVersion.getValue());
        }
        info.setMeshCacheState(cacheState);
        info.setMatchingMesh(positioningData.getMatchingMesh());
        info.setMatchingLink(positioningData.getMatchingLink());
        info.setRoadAttribute(positioningData.getRoadAttribute());
        info.setLinkType(positioningData.getLinkType());
        info.setLinkType2(positioningData.getLinkType2());
        info.setLinkTypeValue(positioningData.getLinkType());
        info.setChangeRoadResult(positioningData.getChangeRoadResult());
        info.setUseCradle(positioningData.getIsUseCradle());
        info.setErrorCode(positioningData.getErrorCode());
        info.setAccelerationFront(positioningData.getAccelerationFront());
        info.setAccelerationSideways(positioningData.getAccelerationSideWays());

        // マップマッチ結果がある場合は更に追記
        NTMapMatchResult mapMatchResult = positioningData.getMapMatchResult();
        // Altitude is set only when a map-match result exists.
        if (mapMatchResult != null) {
            info.setAltitude(mapMatchResult.getMatchingPoint().getRawAltitude());
        }
        return info;
    }

    /**
     * ルートマッチ結果をルートマッチログに変換
     * @param routeResult ルートマッチ結果
     * @return ルートマッチログ
     */
    private static RouteMatchLog toRouteInfo(NTRouteMatchResult routeResult) {
        RouteMatchLog info = new RouteMatchLog();
        // Without a route-match result, only the NONE route type is set and every other field
        // keeps its default.
        if (routeResult == null) {
            // ルートマッチ結果が無い場合はNONEを設定
            info.setRouteType(NTSelroRixRouteType.NONE);
            return info;
        }

        info.setOnRouteState(toOnRouteCode(routeResult.getOnRouteState()));
        info.setSubRouteIndex(routeResult.getSubRouteIndex());
        info.setLinkArrayIndex(routeResult.getLinkArrayIndex());
        info.setCoordBIndex(routeResult.getCoordBIndex());
        info.setMeshId(routeResult.getMeshId());
        info.setLinkId(routeResult.getLinkId());
        info.setRemainDistance(routeResult.getRemainDistance());
        info.setRemainDistanceToCoordB(routeResult.getRemainDistanceToCoordB());

        return info;
    }

    /**
     * 測位データを測位ログに変換
     * @param time 時刻
     * @param positioningData 測位データ
     * @param cacheState メッシュキャッシュ状態
     * @return 測位ログ
     */
    static PositioningLog toPositioningRecord(long time, NTPositioningData positioningData, NTSelroRixMeshCacheState cacheState) {
        // Reads the route-match result from the same positioning data, so a null result gives a
        // NONE route record.
        return new PositioningLog(time, toPositioningInfo(positioningData, cacheState), toRouteInfo(positioningData.getRouteMatchResult()));
    }

    /**
     * センサ情報から気圧のログを作成
     * @param time 時刻
     * @param sensorData センサ情報
     * @return センサログの配列
     */
    static SensorLog[] toPressureRecords(long time, c_2 sensorData) {
        List<SensorLog> records = new ArrayList<>();

        // A null string gives an empty array, never null.
        String info = sensorData.g();
        if (info != null) {
            String[] parts = info.split(",");
            // Pressure is field 10, so the string needs at least 11 fields. An unparsable value
            // also yields an empty array.
            if (parts.length > 10) {
                try {
                    SensorLog record = new SensorLog(time, NTPositioningSensorType.PRESSURE, new float[]{Float.valueOf(parts[10])});
                    records.add(record);
                } catch (NumberFormatException e) {
                }
            }
        }

        return records.toArray(new SensorLog[records.size()]);
    }

    /**
     * ルート上状態をコード値に変換
     * @param onRouteState ルート上状態
     * @return コード値
     */
    private static int toOnRouteCode(NTRouteMatchResult.ONROUTE_STATE onRouteState) {
        // Map-matching states that are valid map to 0–3 and invalid ones to 4–7, each in the order
        // on-route, temporary on-route, near-route, off-route. Any other state maps to 8, and a
        // null state throws NullPointerException.
        switch (onRouteState) {
            case ONROUTE_STATE_MMVALID_ONROUTE:
                return 0;
            case ONROUTE_STATE_MMVALID_TEMPONROUTE:
                return 1;
            case ONROUTE_STATE_MMVALID_NEARROUTE:
                return 2;
            case ONROUTE_STATE_MMVALID_OFFROUTE:
                return 3;
            case ONROUTE_STATE_MMINVALID_ONROUTE:
                return 4;
            case ONROUTE_STATE_MMINVALID_TEMPONROUTE:
                return 5;
            case ONROUTE_STATE_MMINVALID_NEARROUTE:
                return 6;
            case ONROUTE_STATE_MMINVALID_OFFROUTE:
                return 7;
            default:
                return 8;
        }
    }
}
