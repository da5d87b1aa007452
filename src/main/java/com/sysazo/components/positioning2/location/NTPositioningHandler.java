/*
 * Runs the positioning pipeline on its own looper thread: public request methods and loader
 * callbacks queue messages that handleMessage applies to the dead-reckoning engine, the map-match
 * engine, the MFormat map source and the route, while onPositioned runs a fix directly on the
 * thread that delivers it. Each fix flows through the dead reckoning, which receives feedback from
 * the previous fix's map-match result, then through map matching, and becomes a result that is
 * posted to the listener on callbackHandler. Errors raised on either thread are parked in a
 * lock-guarded slot and attached to the next result built. The map source must be set and ready
 * before a map match exists, and a route or road-change request is ignored until both are present.
 * Logging goes through ServiceHolder, which only forwards once a logger has been created.
 */
package com.sysazo.components.positioning2.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.logging.positioning.PositioningLogger;
import app.util.AppUtils;
import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.positioning2.location.NTPositioning.PositioningErrorType;
import com.sysazo.components.positioning2.log.NTNvRouteLogger;
import com.sysazo.components.positioning2.mformat.MFormatCache;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;
import com.sysazo.components.positioning2.mformat.NTNvSQLite3MFormatCache;
import com.sysazo.components.positioning2.mformat.NTOnlineMFormatLoader;
import com.sysazo.components.positioning2.mformat.OfflineMFormatCache;
import com.sysazo.components.positioning2.mformat.SwitchableMFormatCache;
import com.sysazo.components.selrorix.data.NTSelroRixRouteType;
import com.sysazo.components.sensor2.location.NTLocationManager;
import com.sysazo.components.sensor2.location.GpsSatelliteInfo;
import selrorix.FilePositioningLogger;
import selrorix.LogRecord;
import online.OnlineLoadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ポジショニングスレッドの処理を担当するハンドラ.
 */
class NTPositioningHandler extends Handler implements LocationCallback2, SwitchableMFormatCache.SourceChangeListener {

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param looper  スレッドのLooper
     * @param datum   測地系
     */
    public NTPositioningHandler(Context context, Looper looper, NTDatum datum) {
        // The looper decides the thread for handleMessage and every private helper reached from
        // it; results and errors are posted to callbackHandler instead.
        super(looper);

        // The settings object gets this handler, so settings changes made through it can reach
        // this handler's queue.
        mPositioningState = new NTPositioning.PositioningSettings(this, datum);
        mDeadReckoning = new NTNvDeadReckoning();
        mMapMatch = null;
        mMapMatchCondition = null;
        mFormatSource = null;
        mRoute = null;
        mRouteLogger = null;
        // The holder starts with no logger; dispatch and callOrDefault do nothing until
        // startFileLog or startRecord calls ensureCreated.
        holder = new ServiceHolder(context);
        callbackHandler = AppUtils.createMainHandler();
        mFormatRequest = null;
    }

    /**
     * ロケーション関連の後始末.
     */
    private void release() {
        // Dead reckoning and map data are freed before the looper quits, because quitting drops
        // any still-queued messages and no later message could free them.
        mDeadReckoning.destroy();
        clearMapData();
        getLooper().quit();
        // Destroying the holder last stops the logger and marks it destroyed, so a later
        // startFileLog or startRecord cannot create a new one.
        holder.destroy();
    }

    /**
     * マップデータを破棄する.
     */
    private void clearMapData() {
        // The map match is destroyed before the source because it was built from the source's path
        // and native loader handle.
        if (mMapMatch != null) {
            mMapMatch.destroy();
            mMapMatch = null;
        }
        if (mFormatSource != null) {
            mFormatSource.destroy();
            mFormatSource = null;
        }
        // Clearing the remembered request makes a later request equal to the old one rebuild the
        // source instead of being skipped as a repeat.
        mFormatRequest = null;
    }

    /**
     * 3Dマッチング計算を停止する.
     */
    private void disable3DMatching() {
        mDeadReckoning.disable3DMatching();
    }

    /**
     * 初期方向の補正を無効にする.
     */
    private void disableInitialDirection() {
        mDeadReckoning.disableInitialDirection();
    }

    /**
     * 3Dマッチング計算を再開する.
     */
    private void enable3DMatching() {
        mDeadReckoning.enable3DMatching();
    }

    /**
     * 初期方向の補正を有効にする.
     */
    private void enableInitialDirection() {
        mDeadReckoning.enableInitialDirection();
    }

    /**
     * MFormatのソース設定を行う.
     *
     * @param res          リソースの識別子
     */
    private void applyMFormatRequest(ManagedResource res) {
        // A request equal to the one already applied keeps the current source and map match; this
        // only works after a source was built, since mFormatRequest is set just on success.
        if (mFormatRequest != null && mFormatRequest.equals(res)) {
            return;
        }

        // 古いSRCは破棄
        clearMapData();

        // The resource type picks the loader: a composite gives a switchable cache with a file
        // fallback, a keyed one an online loader, a file accessor a fixed offline cache; any other
        // type leaves no source.
        if (res instanceof ManagedResource.CompositeResource) {
            mFormatSource = createOfflineLoader((ManagedResource.CompositeResource) res);
        } else if (res instanceof ManagedResource.KeyedResource) {
            mFormatSource = createOnlineLoader((ManagedResource.KeyedResource) res);
        } else if (res instanceof ManagedResource.FileAccessorResource) {
            mFormatSource = createLocalLoader((ManagedResource.FileAccessorResource) res);
        } else {
            mFormatSource = null;
        }

        // With no source, mFormatRequest stays null, so resending the same resource is tried again
        // rather than skipped.
        if (mFormatSource == null) {
            return;
        }

        // 有効なSRCの場合は設定を保存
        mFormatRequest = res;

        // Lane numbers follow the 3D matching setting from the settings object.
        mFormatSource.setLaneNumEnabled(mPositioningState.is3DMatchingEnabled());
        // When the source is not ready yet, the map match stays null; it is built later by
        // updateMapMatch, which the cache callbacks queue as UPDATE_MAP_MATCH.
        if (mFormatSource.isReady()) {
            mMapMatch = new NTNvMapMatch(mFormatSource.getPath(), mFormatSource.getLoader().getNativeHandle());
        }
    }

    /**
     * mformatのキャッシュ状態を取得する.
     *
     * @param deadReckoningResult DR結果
     * @param mapMatchResult  マップマッチング結果
     * @return キャッシュ状態
     */
    private NTMFormatMeshCacheState getMFormatMeshCacheState(NTDeadReckoningResult deadReckoningResult, NTMapMatchResult mapMatchResult) {
        // Both a source and a map match are needed, otherwise the state is NONE.
        if (mFormatSource == null || mMapMatch == null) {
            return NTMFormatMeshCacheState.NONE;
        }

        NTGeoLocation locatePoint;
        // The map-matched position is preferred over the raw dead-reckoning position; with neither
        // position the state is NONE.
        if (mapMatchResult != null && mapMatchResult.getLocation() != null) {
            locatePoint = mapMatchResult.getLocation();
        } else if (deadReckoningResult != null && deadReckoningResult.getLocation() != null) {
            locatePoint = deadReckoningResult.getLocation();
        } else {
            return NTMFormatMeshCacheState.NONE;
        }

        // 自車位置から必要なメッシュIDを取得する.
        long[] necessaryIds = mMapMatch.getRequiredMeshIds(locatePoint);
        // A null or empty mesh list means nothing to check, so NONE is returned.
        if (necessaryIds == null || necessaryIds.length == 0) {
            return NTMFormatMeshCacheState.NONE;
        }
        // Only the first required mesh decides the state; its id is turned into a decimal string
        // key, for example id 533945 becomes "533945".
        return mFormatSource.getMeshCacheState(String.valueOf(necessaryIds[0]));
    }

    /**
     * Locationの座標変換.
     *
     * @param location 座標変換するLocation
     * @return 座標変換済みのLocation
     */
    private Location correctLocation(Location location) {
        // A given location is copied before its coordinates change, so the caller's Location
        // object stays as it was.
        if (location != null) {
            // 日本測地系の変換を行う
            Location ret = new Location(location);
            // With the Tokyo datum the coordinates are shifted by NTLocationUtil; with any other
            // datum they pass through unchanged.
            if (mPositioningState.getDatum() == NTDatum.TOKYO) {
                // オフセットをかける
                NTGeoLocation changed = NTLocationUtil.changedLocationTokyo(
                        new NTGeoLocation(ret.getLatitude(), ret.getLongitude()));
                ret.setLatitude(changed.getLatitude());
                ret.setLongitude(changed.getLongitude());
            }
            return ret;
        }

        // With no location a provider-less Location is built and given a position from the last
        // known location or from a fixed default.
        Location ret = new Location("");

        // 前回の有効な位置があればその位置を使う
        // 範囲外の値の場合は使わない
        if (mLastLocation != null
                && mLastLocation.existValue()
                && Math.abs(mLastLocation.getLatitude()) <= 90
                && Math.abs(mLastLocation.getLongitude()) <= 180) {
            // The last location is used only when it holds a value and lies within ±90 latitude
            // and ±180 longitude; for example a latitude of 91 falls back to the default.
            ret.setLatitude(mLastLocation.getLatitude());
            ret.setLongitude(mLastLocation.getLongitude());
        } else {
            // デフォルト情報を設定
            NTGeoLocation defaultPosition;
            // The fixed default is passed through changedLocationWGS only when the datum is WGS84;
            // under any other datum it is used as written.
            if (mPositioningState.getDatum() == NTDatum.WGS84) {
                defaultPosition = NTLocationUtil.changedLocationWGS(
                        new NTGeoLocation(35.67769778, 139.77048444));
            } else {
                defaultPosition = new NTGeoLocation(35.67769778, 139.77048444);
            }
            ret.setLatitude(defaultPosition.getLatitude());
            ret.setLongitude(defaultPosition.getLongitude());
        }

        return ret;
    }

    /**
     * DR結果の妥当性をチェックする.
     *
     * @param data DR結果
     * @return データが信頼できるなら true
     */
    private boolean isValidDeadReckoning(NTDeadReckoningResult data) {
        // A result flagged as force-fixing counts as unstable, just like a missing result; the
        // answer feeds setStableLocation of the positioning result.
        if (data == null || data.isForceFixing()) {
            return false;
        }
        return true;
    }

    /**
     * 道路切替の要求を処理する.
     *
     * @param roadType 切替え対象のタイプ
     */
    private void requestChangeRoad(NTPositioningRoadType roadType) {
        // Only one road change may be pending at a time: the condition is consumed and cleared by
        // the next processPositioning, so a second request before the next fix is rejected.
        if (mMapMatchCondition != null) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 現在処理中のため要求を受け付けず、エラー通知を行う
                    setPendingError(PositioningErrorType.CHANGE_ROAD_PROCESSING);
                    if (mListener != null) {
                        mListener.onPositioningError(PositioningErrorType.CHANGE_ROAD_PROCESSING, "The request was rejected because the road change is in process.");
                    }
                }
            });
            return;
        } else if (mMapMatch == null) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // マップマッチ無効のため要求を受け付けず、エラー通知を行う
                    setPendingError(PositioningErrorType.CHANGE_ROAD_DISABLE);
                    if (mListener != null) {
                        mListener.onPositioningError(PositioningErrorType.CHANGE_ROAD_DISABLE, "The request was rejected because disable MapMatching.");
                    }
                }
            });
            return;
        }

        // The condition is read by the next fix's createMapMatchResult and judged by
        // checkChangeRoadResult on that same fix.
        mMapMatchCondition = new NTMapMatchCondition();
        mMapMatchCondition.setPriorityRoadType(roadType);
    }

    /**
     * Mesh情報を再設定する.
     *
     * @param centerLocation 基準になる位置情報
     */
    private void updateMeshIds(NTGeoLocation centerLocation) {
        // Mesh updates need a source; a source that is not ready instead has its outstanding mesh
        // requests cleared.
        if (mFormatSource == null) {
            // ソース無効の場合はスキップ
            return;
        } else if (mFormatSource.isReady()) {
            // The around, required and on-route mesh lists all come from the map match, so no
            // update happens until one exists, and the location must be known.
            if (mMapMatch != null && centerLocation != null) {
                long[] aroundList = mMapMatch.getAroundMeshIds(centerLocation);
                long[] requiredList = mMapMatch.getRequiredMeshIds(centerLocation);
                long[] onRouteList = mMapMatch.getOnRouteMeshIds();
                mFormatSource.updateMeshes(aroundList, requiredList, onRouteList);
            }
        } else {
            mFormatSource.clearRequests();
        }
    }

    /**
     * DR解析情報をポジショニングログに通知する.
     *
     * @param timestamp          タイムスタンプ
     * @param analyzedSensorData DR解析情報
     */
    private void notifyAnalyzedSensorData(final long timestamp,
                                          final NTAnalyzedSensorData analyzedSensorData) {
        // Analyzed sensor data is only logged while sensor analysis is enabled in the settings.
        if (!mPositioningState.isSensorAnalysisEnabled()) {
            return;
        }
        holder.dispatch(new Consumer() {
            @Override
            public void accept(PositioningLogger logger) {
                logger.logAnalyzedSensor(timestamp, analyzedSensorData);
            }
        });
    }

    /**
     * 位置情報データをポジショニングログに通知する.
     *
     * @param timestamp    タイムスタンプ
     * @param locationData DR計算で使用した位置情報
     * @param sensorData   DR計算で使用したセンサ情報
     */
    private void notifyLocationData(final long timestamp,
                                    final NTLocationData locationData,
                                    final NTSensorData sensorData) {
        // The raw sensor data is flagged for logging only when sensor analysis is off, the inverse
        // of the check in notifyAnalyzedSensorData.
        holder.dispatch(new Consumer() {
            @Override
            public void accept(PositioningLogger logger) {
                logger.logLocation(locationData);
                logger.logSensor(timestamp, sensorData, !mPositioningState.isSensorAnalysisEnabled());
            }
        });
    }

    /**
     * MapMatchの再統合を行う.
     */
    private void updateMapMatch() {
        // A rebuild needs a source and map matching turned on; otherwise the current map match is
        // left in place.
        if (mFormatSource == null) {
            // ソース無効の場合はスキップ
            return;
        } else if (!mPositioningState.isMapMatchEnabled()) {
            // マップマッチ無効の場合はスキップ
            return;
        }

        // マップマッチを再統合
        if (mMapMatch != null) {
            // The old map match is always discarded, so when the source is not ready the handler
            // ends up with no map match until a later rebuild.
            mMapMatch.destroy();
            mMapMatch = null;
        }
        if (mFormatSource.isReady()) {
            // A new map match reads the source's current contents, which is why cache changes
            // trigger this rebuild.
            mMapMatch = new NTNvMapMatch(mFormatSource.getPath(), mFormatSource.getLoader().getNativeHandle());

            // 経路が有効の場合、経路をマップマッチに通知する.
            if (mRoute != null) {
                // A fresh map match starts without a route, so the retained route is handed to it
                // again.
                mMapMatch.setRoute(mRoute);
            }
        }
    }

    /**
     * 地図バージョンを取得する.
     *
     * @return 地図バージョン
     */
    private NTMFormatVersion getFeedbackVersion() {
        // The map match's own version is preferred; when it has none, the source's version is
        // used, and with neither the result is null.
        if (mMapMatch != null) {
            // マップマッチを持っている場合はマッチング結果の地図バージョンを通知
            NTMFormatVersion version = mMapMatch.getMFormatVersion();
            if (version != null) {
                return version;
            }
        }

        if (mFormatSource != null) {
            // マップマッチのバージョンが無くリソース確保済みの場合は、対象地図のバージョンを通知
            return mFormatSource.getVersion();
        }

        return null;
    }

    /**
     * 学習ファイルのパスを設定.
     */
    private void setLearnPath(String path) {
        mDeadReckoning.setLearnPath(path);
    }

    /**
     * 経路を設定.
     *
     * @param route 対象の経路データ
     */
    private void setRoute(NTPositioningRoute route) {
        // A route arriving before the source and map match exist is dropped and never retained.
        if (mFormatSource == null || mMapMatch == null) {
            return;
        }

        // The previous route's reference is released before the new one replaces it, so each route
        // is retained at most once while held.
        if (mRoute != null) {
            mRoute.release();
        }

        mRoute = route;
        // 経路の参照を保持する.
        mRoute.retain();

        // When the route was built for a different map version than the one in use, or none is
        // known, the source is switched to the route's version.
        NTMFormatVersion feedbackVersion = new NTMFormatVersion(mRoute.getRouteMFormatVersion());
        NTMFormatVersion currentVersion = getFeedbackVersion();
        if (currentVersion == null || !currentVersion.equals(feedbackVersion)) {
            mFormatSource.setVersion(feedbackVersion);
        }

        mMapMatch.setRoute(mRoute);
        long searchResultPtr = mRoute.getSearchResultPointer();
        // A search-result pointer of zero means there is nothing to write to the route log.
        if (mRouteLogger != null && searchResultPtr != 0) {
            mRouteLogger.writeSearchResult(searchResultPtr);
        }
    }

    /**
     * キャッシュサイズを変更.
     *
     * @param cacheSize キャッシュサイズ
     * @param listener  結果コールバック
     */
    private void changeCacheSize(int cacheSize, NTPositioning.CacheSizeChangeListener listener) {
        // Without a source or a listener the request is dropped and no callback is made.
        if (mFormatSource != null && listener != null) {
            NTNvSQLite3MFormatCache.CacheSizeChangeResult result = mFormatSource.changeCacheSize(cacheSize);
            // The cache's result is mapped to the public enum; any result without an entry reaches
            // the listener as null, and the listener runs on this handler's thread.
            listener.onCacheSizeChanged(cacheSizeResultMap.get(result));
        }
    }

    /**
     * 経路マッチング結果を設定.
     *
     * @param result 経路マッチング結果
     */
    private void setRouteMatchResult(NTRouteMatchResult result) {
        // A route-match result applies only to the route now held: its route id must equal the
        // held route's original pointer.
        if (mRoute == null
                || mMapMatch == null
                || mRoute.getOriginalRoutePointer() != result.getRouteId()) {
            return;
        }

        mMapMatch.setRouteMatchResult(result);
    }

    /**
     * マップマッチングの処理結果を確認.
     *
     * @param currentResult マップマッチングの実行結果
     */
    private void checkChangeRoadResult(NTPositioningResult currentResult) {
        // The listener is captured once so the posted runnables report to the same listener that
        // was checked here.
        final NTPositioning.PositioningListener listener = mListener;
        if (listener == null) {
            // 通知無しの場合は動作しない.
            return;
        } else if (mMapMatchCondition == null) {
            // マップマッチング要求がない場合は動作しない.
            return;
        }

        // A road change judged on a fix with no map-match result is reported as disabled.
        NTMapMatchResult mapMatchResult = currentResult.hasMapMatchResult() ? currentResult.getMapMatchResult() : null;
        if (mapMatchResult == null) {
            // Unlike the other error paths, this sets the pending error right away on the handler
            // thread, after the current result was already built, so it rides on the next fix.
            setPendingError(PositioningErrorType.CHANGE_ROAD_DISABLE);
            final String message = "The request was failed because MapMatch is not working.";
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPositioningError(PositioningErrorType.CHANGE_ROAD_DISABLE, message);
                }
            });
        } else if (mapMatchResult.getChangeRoadResult() == NTMapMatchResult.CHANGE_ROAD_RESULT.FAILURE) {
            // Only an explicit FAILURE is reported; success and other outcomes send nothing.
            setPendingError(PositioningErrorType.CHANGE_ROAD_NOT_FOUND);
            final String message = "The request was failed because MapMatch can not change.";
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPositioningError(PositioningErrorType.CHANGE_ROAD_NOT_FOUND, message);
                }
            });
        }
    }

    /**
     * 移動手段を設定.
     *
     * @param transportType 移動手段
     */
    private void setTransportType(NTPositioningTransportType transportType) {
        mDeadReckoning.setTransportType(transportType);
    }

    /**
     * DR実行.
     *
     * @param currentLocation 位置情報
     * @param feedbackList    フィードバック情報
     * @param sensorData      センサ情報
     * @return DR結果
     */
    private NTDeadReckoningResult createDeadReckoningResult(NTLocationData currentLocation,
                                                            List<NTFeedbackData> feedbackList,
                                                            NTSensorData sensorData) {
        // The dead-reckoning engine combines the current location, the feedback drawn from the
        // previous map match and the sensor data.
        return mDeadReckoning.createDeadReckoningResult(currentLocation, feedbackList, sensorData);
    }

    /**
     * 自律航法センサの使用を設定.
     *
     * @param isEnabled センサ使用可能か
     */
    private void setUseAutonomousSensor(boolean isEnabled) {
        mDeadReckoning.setUseAutonomousSensor(isEnabled);
    }

    /**
     * フィードバックリストを取得する.
     *
     * @return フィードバックリスト
     */
    private List<NTFeedbackData> getFeedbackList() {
        // The list is rebuilt on every fix from the previous result's map-match output, and is
        // empty on the first fix or when there was no match.
        List<NTFeedbackData> feedbackList = new ArrayList<>();

        // マップマッチ結果のデータを取得する.
        NTMapMatchResult result = mLastResult != null ? mLastResult.getMapMatchResult() : null;
        if (result == null) {
            return feedbackList;
        }

        NTSituationType situation = result.getDRFeedbackType();
        // Force-select is set on each entry when the previous fix's road change succeeded.
        boolean isForceSelect = (NTMapMatchResult.CHANGE_ROAD_RESULT.SUCCESS == result.getChangeRoadResult());

        // Link positions from all result sets are flattened into one list, skipping null sets and
        // links; for example sets of 3 and 1 links give 4 feedback entries.
        int setCount = result.getRoadLinkPositionSetCount();
        for (int setIndex = 0; setIndex < setCount; setIndex++) {
            NTRoadLinkPositionResultSet resultSet = result.getRoadLinkPositionResultSet(setIndex);
            if (resultSet == null) {
                continue;
            }

            int linkCount = resultSet.getRoadLinkCount();
            for (int linkIndex = 0; linkIndex < linkCount; linkIndex++) {
                NTRoadLinkPositionData positionData = resultSet.getRoadLinkPositionData(linkIndex);
                if (positionData == null) {
                    continue;
                }

                // Every entry shares the same situation type and force-select flag; only the
                // per-link position fields differ.
                NTFeedbackData.FeedbackDataBuilder builder = new NTFeedbackData.FeedbackDataBuilder();
                builder.setAltitude(positionData.getAltitude())
                        .setLatitude(positionData.getLatitudeMs())
                        .setLongitude(positionData.getLongitudeMs())
                        .setDirection(positionData.getDirection())
                        .setDistFromShapeStartNode(positionData.getDistFromShapeStartNode())
                        .setDistToShapeEndNode(positionData.getDistToShapeEndNode())
                        .setDistFromRoadLinkStartNode(positionData.getDistFromRoadLinkStartNode())
                        .setDistToRoadLinkEndNode(positionData.getDistToRoadLinkEndNode())
                        .setSituationType(situation)
                        .setForceSelect(isForceSelect);
                feedbackList.add(builder.build());
            }
        }

        return feedbackList;
    }

    /**
     * キャッシュのみを行わせるかどうかを設定する.
     *
     * @param isCacheOnly キャッシュのみのフラグ
     */
    private void setCacheOnly(boolean isCacheOnly) {
        // With no source set yet, the flag is dropped and not stored for a later source.
        if (mFormatSource == null) {
            return;
        }
        mFormatSource.setLaneNumEnabled(isCacheOnly);
    }

    /**
     * 位置情報のまとめを作成.
     *
     * @param timestamp 時刻
     * @param location  位置情報
     * @param satellite 衛星情報
     * @return 位置情報データ
     */
    private static NTLocationData createLocationData(long timestamp, Location location,
                                                     List<GpsSatelliteInfo> satellite) {
        // With no location, the data carries only the timestamp and no position or satellites.
        final NTLocationData.LocationDataBuilder locationDataBuilder;
        locationDataBuilder = new NTLocationData.LocationDataBuilder(timestamp);

        if (location != null) {
            locationDataBuilder.setLocation(location).setSatellites(satellite);
        }
        return locationDataBuilder.build();
    }

    /**
     * ファイルロガーの設定をProxyに通知する.
     */
    private void dispatchEvent(final FilePositioningLogger fileLogger) {
        // The file logger config is forwarded only when a logger exists; otherwise it is dropped.
        holder.dispatch(new Consumer() {
            @Override
            public void accept(PositioningLogger logger) {
                logger.setFileConfig(fileLogger);
            }
        });
    }

    /**
     * マップマッチング結果を作成する.
     *
     * @param deadReckoningResult DR実行時に使用したDR結果
     * @param mapMatchCondition   マップマッチの設定条件
     * @return マップマッチングの結果
     */
    private NTMapMatchResult createMapMatchResult(NTDeadReckoningResult deadReckoningResult, NTMapMatchCondition mapMatchCondition) {
        // マップマッチ無効の場合は処理しない
        if (!mPositioningState.isMapMatchEnabled() || mMapMatch == null) {
            // With map matching off or no map match built, there is no map-match result and the
            // fix uses dead reckoning alone.
            return null;
        }

        // 結果を作成
        return mMapMatch.createMapMatchResult(deadReckoningResult, mapMatchCondition);
    }

    /**
     * メッシュ固定のローダを作成する.
     *
     * @param source   マップデータのオペレーション
     * @return ローダインスタンス
     */
    private MFormatCache createLocalLoader(ManagedResource.FileAccessorResource source) {
        // The offline cache reads meshes through the resource's file accessor.
        return new OfflineMFormatCache(source.getFileAccessor());
    }

    /**
     * Mformat取得用のアクセサを生成する.
     *
     * @return MformatAccessor
     */
    private MFormatCache createOnlineLoader(ManagedResource.KeyedResource keyed) {

        // The keyed resource's name, kind and payload are used as the cache directory, cache size
        // and online options.
        final String cacheDir = keyed.getName();
        final int cacheSize = keyed.getKind();
        final OnlineLoadOptions options = keyed.getPayload();

        NTOnlineMFormatLoader accessor = new NTOnlineMFormatLoader(cacheDir, cacheSize, options);
        // This handler listens for the loader's cache, rate-limit and connection events.
        accessor.setListener(this);
        return accessor;
    }

    /**
     * メッシュ判定付きのローダを作成する.
     *
     * @param composite オンライン設定とファイルアクセサの組
     * @return ローダインスタンス
     */
    private MFormatCache createOfflineLoader(ManagedResource.CompositeResource composite) {
        // The keyed part configures the online side the same way as createOnlineLoader, and the
        // file part supplies the accessor the switchable cache falls back to.
        final ManagedResource.KeyedResource keyed = composite.getKeyedResource();
        final String cacheDir = keyed.getName();
        final int cacheSize = keyed.getKind();
        final OnlineLoadOptions options = keyed.getPayload();

        final ManagedResource.FileAccessorResource fallback = composite.getFileResource();
        final NTFileAccessor accessor = fallback.getFileAccessor();
        final SwitchableMFormatCache loader = new SwitchableMFormatCache(cacheDir, cacheSize, options, accessor);
        // This handler also receives source-change callbacks, since it implements the switchable
        // cache's listener.
        loader.setListener(this);
        return loader;
    }

    /**
     * ポジショニング終了イベントをProxyに通知する.
     */
    private void notifyStop() {
        // Clearing the file config on the logger is skipped when no logger was created.
        holder.dispatch(new Consumer() {
            @Override
            public void accept(PositioningLogger logger) {
                logger.clearFileConfig();
            }
        });
    }

    /**
     * ポジショニングの実行.
     *
     * @param timestamp    測位時刻
     * @param location     位置情報
     * @param satellite    衛星情報
     * @param sensorData   センサ情報
     */
    private void processPositioning(final long timestamp,
                                    final Location location,
                                    final List<GpsSatelliteInfo> satellite,
                                    final NTSensorData sensorData) {

        // 位置情報のまとめを作成する.
        final NTLocationData locationData = createLocationData(timestamp, location, satellite);

        // ポジショニングログに通知.
        notifyLocationData(timestamp, locationData, sensorData);

        // DR計算を行う.
        final NTDeadReckoningResult drResult;
        // The feedback list must be read before mLastResult is replaced below, because it comes
        // from the previous fix's map match.
        drResult = createDeadReckoningResult(locationData, getFeedbackList(), sensorData);

        // DR解析情報をポジショニングログに通知.
        if (drResult != null) {
            final NTAnalyzedSensorData analyzedSensorData;
            analyzedSensorData = drResult.getAnalyzedSensorData();
            if (analyzedSensorData != null) {
                // Analysis output is logged only when the dead reckoning produced a result
                // carrying it.
                notifyAnalyzedSensorData(timestamp, analyzedSensorData);
            }
        }

        // マップマッチング結果を作成する.
        NTMapMatchResult mapMatchResult = createMapMatchResult(drResult, mMapMatchCondition);

        // ポジショニング結果を作成する.
        final NTPositioningResult result;
        result = new NTPositioningResult.Builder().setLocationData(locationData)
                .setSensorData(sensorData)
                .setDeadReckoningResult(drResult)
                .setMapMatchResult(mapMatchResult)
                .setCacheState(getMFormatMeshCacheState(drResult, mapMatchResult))
                .setMFVersion(getFeedbackVersion())
                .setStableLocation(isValidDeadReckoning(drResult))
                .setErrorType(takePendingError())
                .build();
        // The error is taken and cleared in one step while this result is built, so each error set
        // before this point reaches exactly one result. An error set later in this method, by
        // checkChangeRoadResult, rides on the next fix. For example, fix N builds its result and
        // resets to NONE, then a failed road change sets CHANGE_ROAD_NOT_FOUND, and fix N+1
        // reports it.

        // 結果をコールバックに通知する.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPositioningResult(result);
                }
            }
        });

        // マップメッシュ情報を更新する. - ポジショニングにより測位した位置をセットすること.
        if (mPositioningState.isMapMatchEnabled()) {
            // The mesh update is centered on the result's location, which is what the fix just
            // measured.
            updateMeshIds(result.getLocation());
        }

        // ポジショニング結果を保存する
        mLastResult = result;

        // マップマッチングの処理結果を確認.
        checkChangeRoadResult(result);

        // マップマッチ条件をクリアする.
        mMapMatchCondition = null;
    }

    /**
     * イベントをProxyに通知する.
     *
     * @param message メッセージ
     */
    private void notifyMessage(String message) {
        // The message string is passed to the logger as the argument of deleteLegacyArchive;
        // nothing happens when no logger exists.
        final String msg = message;
        holder.dispatch(new Consumer() {
            @Override
            public void accept(PositioningLogger logger) {
                logger.deleteLegacyArchive(msg);
            }
        });
    }

    /**
     * フォールバック位置を通知する.
     *
     * @param location フォールバック位置
     */
    private void emitFallbackLocation(Location location) {
        // A null location is replaced by the last known position or the default before it is
        // reported.
        location = correctLocation(location);

        // The fallback result carries only location data, with no dead-reckoning, map-match, cache
        // state or pending error, and it does not take the pending error.
        final NTPositioningResult result = new NTPositioningResult.Builder()
                .setLocationData(createLocationData(System.currentTimeMillis(), location, null))
                .build();
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPositioningResult(result);
                }
            }
        });

        // マップメッシュ情報を更新する.
        if (mPositioningState.isMapMatchEnabled()) {
            // The meshes follow the fallback position as they would follow a real fix.
            updateMeshIds(result.getLocation());
        }

        // ポジショニング結果を保存する
        mLastResult = result;
    }

    /**
     * 経路を解除する.
     */
    private void clearRoute() {
        // The route is removed from the map match before its reference is released.
        if (mMapMatch != null) {
            mMapMatch.deleteRoute();
        }

        if (mRoute != null) {
            mRoute.release();
            mRoute = null;
        }
    }

    /**
     * ロケーションの設定情報を取得する.
     *
     * @return 設定情報
     */
    public NTPositioning.PositioningSettings getPositioningConfig() {
        // The settings object is returned as is, not copied, so changes to it apply to this
        // handler directly.
        return mPositioningState;
    }

    /**
     * Left package-visible and read by RouteLogCallback to decide the logged route type.
     */
    NTPositioningRoute mRoute;

    /**
     * Bundles a fix and its route-match result so the route log entry is written on the handler
     * thread when the LOG_ROUTE message is handled.
     */
    private static final class RouteLogCommand implements Command {
        final NTPositioningResult result;
        final NTRouteMatchResult routeMatchResult;
        final NTPositioningHandler handler;

        private RouteLogCommand(NTPositioningHandler handler, NTPositioningResult result, NTRouteMatchResult routeMatchResult) {
            this.handler = handler;
            this.result = result;
            this.routeMatchResult = routeMatchResult;
        }

        @Override
        public void execute() {
            // Writing goes through the holder, so nothing is logged when no logger has been
            // created.
            handler.holder.dispatch(new RouteLogCallback(this));
        }

        private static final class RouteLogCallback implements Consumer {

            final RouteLogCommand command;

            private RouteLogCallback(RouteLogCommand command) {
                this.command = command;
            }

            @Override
            public void accept(PositioningLogger logger) {
                final NTLocationData locationData;
                locationData = command.result.getOrgGpsData();
                // Fixes without original GPS data produce no route log entry.
                if (locationData == null) {
                    return;
                }

                final NTSelroRixRouteType routeType;
                // A held route marks the entry as NORMAL; with no route but a route-match result
                // it is FOLLOW_ROAD; otherwise NONE.
                if (command.handler.mRoute != null) {
                    routeType = NTSelroRixRouteType.NORMAL;
                } else if (command.routeMatchResult != null) {
                    routeType = NTSelroRixRouteType.FOLLOW_ROAD;
                } else {
                    routeType = NTSelroRixRouteType.NONE;
                }
                logger.logPositioning(locationData.getTimeStamp(), command.result, command.routeMatchResult, routeType);
            }
        }
    }

    /**
     * 経路ログ用に、測位結果とマップマッチングの結果を送信する.
     *
     * @param result                  測位結果
     * @param resultRouteMatchResult  経路マッチングの結果
     */
    public void postRouteLog(final NTPositioningResult result, final NTRouteMatchResult resultRouteMatchResult) {
        // The command is built on the caller's thread but executed only when the handler thread
        // handles LOG_ROUTE.
        sendMessage(obtainMessage(LOG_ROUTE, new RouteLogCommand(this, result, resultRouteMatchResult)));
    }

    /**
     * 経路解除要求.
     */
    public void requestRouteRelease() {
        // Route release is queued like the other requests, so it is applied after any SET_ROUTE
        // already in the queue.
        sendEmptyMessage(MessageType.ROUTE_RELEASE);
    }

    /**
     * 破棄要求.
     */
    public void requestDestroy() {
        sendMessage(obtainMessage(MessageType.DESTROY));
    }

    /**
     * 3Dマッチング計算の停止要求.
     */
    public void requestDisable3DMatching() {
        sendMessage(obtainMessage(MessageType.DISABLE_3D_MATCHING));
    }

    /**
     * 初期方向の補正を無効にする.
     */
    public void requestDisableInitialDirection() {
        sendMessage(obtainMessage(MessageType.DISABLE_INITIAL_DIRECTION));
    }

    /**
     * 保持マップデータ破棄要求.
     */
    public void requestClearMapData() {
        sendMessage(obtainMessage(MessageType.CLEAR_MAP_DATA));
    }

    /**
     * 3Dマッチング計算の再開要求.
     */
    public void requestEnable3DMatching() {
        sendMessage(obtainMessage(MessageType.ENABLE_3D_MATCHING));
    }

    /**
     * 初期方向の補正を有効にする.
     */
    public void requestEnableInitialDirection() {
        sendMessage(obtainMessage(MessageType.ENABLE_INITIAL_DIRECTION));
    }

    /**
     * MFormatソースの設定要求.
     *
     * @param res リソースの識別子
     */
    public void requestSetMFormatSource(ManagedResource res) {
        // The resource is applied on the handler thread, where applyMFormatRequest skips it if it
        // equals the current one.
        sendMessage(obtainMessage(MessageType.SET_MFORMAT_SRC, res));
    }

    /**
     * 位置情報の状態変化を通知する.
     */
    @Override
    public void onStatusChanged(final NTLocationManager.LocationType type, final boolean isOk) {
        // Location type changes bypass the handler queue and go straight to the callback thread.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationTypeChanged(type, isOk);
                }
            }
        });
    }

    /**
     * マップマッチの再統合要求.
     */
    public void requestUpdateMapMatch() {
        sendMessage(obtainMessage(MessageType.UPDATE_MAP_MATCH));
    }

    /**
     * 位置情報の更新失敗を通知する.
     */
    @Override
    public void onLocationLost() {
        // Both the error slot and the listener are reached on the callback thread; the GPS error
        // also rides on the next result built after this runs.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                setPendingError(PositioningErrorType.GPS_ERROR);
                if (mListener != null) {
                    mListener.onPositioningError(PositioningErrorType.GPS_ERROR, "Failed request update");
                }
            }
        });
    }

    /**
     * 道路切替要求.
     *
     * @param roadType 切替え対象のタイプ
     */
    public boolean requestChangeRoadType(NTPositioningRoadType roadType) {
        // True only means the message was queued; a rejection comes later through
        // onPositioningError.
        return sendMessage(obtainMessage(MessageType.CHANGE_ROAD_TYPE, roadType));
    }

    /**
     * MFormat取得要求の中断を通知する.
     */
    @Override
    public void onRateLimited() {
        // A rate limit only sets the pending error and calls no listener, so it surfaces solely on
        // the next result.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                setPendingError(PositioningErrorType.SUSPEND_MFORMAT_REQUEST);
            }
        });
    }

    /**
     * 学習ファイルのパス設定要求.
     *
     * @param path 保存先
     */
    public void requestLearnPath(String path) {
        sendMessage(obtainMessage(MessageType.LEARN_PATH, path));
    }

    /**
     * 位置情報受信
     *
     * @param timestamp 測位時刻
     * @param location  位置情報
     * @param satellite 衛星情報
     * @param sensorData センサ情報
     */
    @Override
    public void onPositioned(final long timestamp,
                             final Location location,
                             final List<GpsSatelliteInfo> satellite,
                             final NTSensorData sensorData) {

        // 日本測地系の変換を行う.
        Location correctedLocation = (location != null) ? new Location(location) : null;
        // The copy is shifted only for the Tokyo datum, leaving the caller's Location untouched; a
        // null location stays null and yields a fix without a position.
        if (correctedLocation != null && mPositioningState.getDatum() == NTDatum.TOKYO) {
            // オフセットをかける
            NTGeoLocation changed = NTLocationUtil.changedLocationTokyo(
                    new NTGeoLocation(correctedLocation.getLatitude(), correctedLocation.getLongitude()));
            correctedLocation.setLatitude(changed.getLatitude());
            correctedLocation.setLongitude(changed.getLongitude());
        }

        // 測位処理を実行する.
        processPositioning(timestamp, correctedLocation, satellite, sensorData);
    }

    /**
     * 経路マッチング要求.
     *
     * @param routeMatchResult 経路マッチング要求
     */
    public void requestRouteMatch(NTRouteMatchResult routeMatchResult) {
        // The match result is applied on the handler thread only if it refers to the route held at
        // that time.
        sendMessage(obtainMessage(MessageType.SET_ROUTE_MATCH_RESULT, routeMatchResult));
    }

    /**
     * 経路設定要求.
     *
     * @param route 経路設定要求
     */
    public void requestSetRoute(NTPositioningRoute route) {
        // The route is retained only when it is applied with a source and map match present.
        sendMessage(obtainMessage(MessageType.SET_ROUTE, route));
    }

    /**
     * 移動タイプを設定.
     *
     * @param transportType 移動タイプ
     */
    public void requestTransportType(NTPositioningTransportType transportType) {
        sendMessage(obtainMessage(MessageType.TRANSPORT_TYPE, transportType));
    }

    /**
     * キャッシュエラー通知.
     *
     * @param type エラータイプ
     */
    @Override
    public void onCacheError(final PositioningErrorType type) {
        // Every cache error uses one fixed message; the type itself tells the listener which
        // failure occurred.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                setPendingError(type);
                if (mListener != null) {
                    mListener.onPositioningError(type, "Failed save mformat cache.");
                }
            }
        });
    }

    /**
     * キャッシュのみの動作を選択.
     *
     * @param isCacheOnly キャッシュのみ
     */
    public void requestCacheOnly(boolean isCacheOnly) {
        // The flag travels in arg1 as 1 or 0, and handleMessage treats only 1 as true.
        sendMessage(obtainMessage(MessageType.CACHE_ONLY, isCacheOnly ? 1 : 0, 0));
    }

    /**
     * キャッシュ更新時にマップマッチの再統合を要求する.
     */
    @Override
    public void onCacheChanged(String message, long cacheSize) {
        // The rebuild is queued so it runs on the handler thread with the other map-match work,
        // not on the thread that reports the cache change.
        sendMessage(obtainMessage(MessageType.UPDATE_MAP_MATCH));
    }

    /**
     * フォールバック位置の通知要求.
     */
    public void requestLocation(Location location) {
        // A null location is queued as well; handleMessage accepts a null obj for this message.
        sendMessage(obtainMessage(FALLBACK_LOCATION_EVENT, location));
    }

    /**
     * メッセージ種別に応じた処理を実行する.
     */
    @Override
    public void handleMessage(Message msg) {
        Object obj = null;

        switch (msg.what) {
            case FALLBACK_LOCATION_EVENT:
                obj = msg.obj;
                // A null obj passes the check because emitFallbackLocation replaces a missing
                // location through correctLocation.
                if (obj == null || obj instanceof Location) {
                    Location location = (Location) obj;
                    emitFallbackLocation(location);
                }
                break;
            case MessageType.DESTROY:
                // After release the looper has quit, so messages sent afterwards are not handled.
                release();
                break;

            case MessageType.DISABLE_3D_MATCHING:
                disable3DMatching();
                break;

            case MessageType.DISABLE_INITIAL_DIRECTION:
                disableInitialDirection();
                break;

            case MessageType.CLEAR_MAP_DATA:
                clearMapData();
                break;

            case MessageType.ENABLE_3D_MATCHING:
                enable3DMatching();
                break;

            case MessageType.ENABLE_INITIAL_DIRECTION:
                enableInitialDirection();
                break;

            case MessageType.SET_MFORMAT_SRC:
                obj = msg.obj;
                if (obj instanceof ManagedResource) {
                    applyMFormatRequest((ManagedResource) obj);
                }
                break;

            case MessageType.UPDATE_MAP_MATCH:
                updateMapMatch();
                break;

            case MessageType.CHANGE_ROAD_TYPE:
                obj = msg.obj;
                if (obj instanceof NTPositioningRoadType) {
                    requestChangeRoad((NTPositioningRoadType) obj);
                }
                break;

            case MessageType.LEARN_PATH:
                obj = msg.obj;
                if (obj instanceof String) {
                    setLearnPath((String) obj);
                }
                break;

            case MessageType.SET_ROUTE:
                obj = msg.obj;
                if (obj instanceof NTPositioningRoute) {
                    setRoute((NTPositioningRoute) obj);
                }
                break;

            case MessageType.SET_ROUTE_MATCH_RESULT:
                obj = msg.obj;
                if (obj instanceof NTRouteMatchResult) {
                    setRouteMatchResult((NTRouteMatchResult) obj);
                }
                break;

            case MessageType.TRANSPORT_TYPE:
                // The payload goes to the dead-reckoning engine without a type check, unlike the
                // other object messages.
                setTransportType((NTPositioningTransportType) msg.obj);
                break;

            case MessageType.CACHE_ONLY:
                // Only an arg1 of 1 enables the flag; any other value disables it.
                setCacheOnly(msg.arg1 == 1 ? true : false);
                break;

            case MessageType.AUTONOMOUS_SENSOR:
                setUseAutonomousSensor(msg.arg1 == 1 ? true : false);
                break;

            case MessageType.ROUTE_RELEASE:
                clearRoute();
                break;

            case CHANGE_CACHE_SIZE_EVENT:
                obj = msg.obj;
                // arg1 carries the new size and obj the listener to notify.
                if (obj instanceof NTPositioning.CacheSizeChangeListener) {
                    changeCacheSize(msg.arg1, (NTPositioning.CacheSizeChangeListener) obj);
                }
                break;

            case LOG_ROUTE:
                obj = msg.obj;
                // Any queued Command runs here, so its work happens on the handler thread.
                if (obj instanceof Command) {
                    ((Command) obj).execute();
                }
                break;

            case LOG_FILE_EVENT:
                obj = msg.obj;
                if (obj instanceof FilePositioningLogger) {
                    dispatchEvent((FilePositioningLogger) obj);
                }
                break;

            case MESSAGE_EVENT:
                obj = msg.obj;
                if (obj instanceof String) {
                    notifyMessage((String) obj);
                }
                break;

            case STOP_EVENT:
                notifyStop();
                break;

            default:
                // Unknown message codes fall through to Handler's default handling.
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * キャッシュ状態通知時にマップマッチの再統合を要求する.
     */
    @Override
    public void onCacheStatus(String dirPath, long cacheSize) {
        // A cache status report triggers the same map-match rebuild as a cache change.
        sendMessage(obtainMessage(MessageType.UPDATE_MAP_MATCH));
    }

    /**
     * 自律航法センサの使用設定要求.
     *
     * @param isEnabled センサ使用可能か
     */
    public void requestUseAutonomousSensor(boolean isEnabled) {
        // The flag travels in arg1 as 1 or 0, decoded in handleMessage.
        sendMessage(obtainMessage(MessageType.AUTONOMOUS_SENSOR, isEnabled ? 1 : 0, 0));
    }

    /**
     * 最後の位置情報を設定する.
     *
     * @param location 位置情報
     */
    public void setLastLocation(NTGeoLocation location) {
        // The value is read later by correctLocation, and only when a fallback request arrives
        // with no location.
        mLastLocation = location;
    }

    /**
     * ポジショニング結果受け取り用のコールバックを設定する.
     *
     * @param listener コールバック
     */
    public void setListener(NTPositioning.PositioningListener listener) {
        // Posted runnables read the field when they run, so they report to whichever listener is
        // set at that time, except checkChangeRoadResult, which captures its listener first.
        mListener = listener;
    }

    /**
     * MFormat取得要求の失敗を通知する.
     */
    @Override
    public void onConnectionFailed() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // The failure is both reported now and attached to the next result built.
                setPendingError(PositioningErrorType.FAILED_MFORMAT_REQUEST);
                if (mListener != null) {
                    mListener.onPositioningError(PositioningErrorType.FAILED_MFORMAT_REQUEST, "Failed mformat request.");
                }
            }
        });
    }

    /**
     * 経路ロガーを設定する.
     *
     * @param routeLogger 経路ロガー
     */
    public void setRouteLogger(NTNvRouteLogger routeLogger) {
        // The route logger is used only by setRoute to write search results.
        mRouteLogger = routeLogger;
    }

    /**
     * ファイルログを開始する.
     *
     * @param fileLogger ファイルログの設定
     * @return 開始できたら true
     */
    public boolean startFileLog(final FilePositioningLogger fileLogger) {
        // Creating the logger first makes the call below reach it; after the holder is destroyed
        // no logger is created and the result is false.
        holder.ensureCreated();
        return holder.callOrDefault(new ResultCallable<Boolean>() {
            @Override
            public Boolean call(PositioningLogger logger) {
                return logger.startSecondarySink(fileLogger);
            }
        }, Boolean.FALSE).booleanValue();
    }

    /**
     * ログ記録を開始する.
     *
     * @param record ログ記録の設定
     * @return 開始できたら true
     */
    public boolean startRecord(final LogRecord record) {
        // This is the only other path besides startFileLog that creates the logger, so recording
        // can start without a file log.
        holder.ensureCreated();
        return holder.callOrDefault(new ResultCallable<Boolean>() {
            @Override
            public Boolean call(PositioningLogger logger) {
                return logger.startPrimarySink(record);
            }
        }, Boolean.FALSE).booleanValue();
    }

    /**
     * ファイルログを停止する.
     *
     * @return 停止できたら true
     */
    public boolean stopFileLog() {
        // Stopping never creates the logger, so it returns false if nothing was started.
        return holder.callOrDefault(new ResultCallable<Boolean>() {
            @Override
            public Boolean call(PositioningLogger logger) {
                return logger.stopSecondarySink();
            }
        }, Boolean.FALSE).booleanValue();
    }

    /**
     * ログ記録を停止する.
     *
     * @return 停止できたら true
     */
    public boolean stopRecord() {
        // With no logger the call falls back to false without calling anything.
        return holder.callOrDefault(new ResultCallable<Boolean>() {
            @Override
            public Boolean call(PositioningLogger logger) {
                return logger.stopPrimarySink();
            }
        }, Boolean.FALSE).booleanValue();
    }

    /** メッセージ種別. */
    private static final class MessageType {
        /**
         * These codes share one switch with the private event constants below, so every value must
         * differ from the others or the switch would not compile.
         */
        static final int DESTROY = 1;
        static final int SET_MFORMAT_SRC = 11;
        static final int CLEAR_MAP_DATA = 12;
        static final int UPDATE_MAP_MATCH = 13;
        static final int CACHE_ONLY = 22;
        static final int CHANGE_ROAD_TYPE = 31;
        static final int SET_ROUTE = 41;
        static final int ROUTE_RELEASE = 42;
        static final int SET_ROUTE_MATCH_RESULT = 43;
        static final int ENABLE_3D_MATCHING = 51;
        static final int DISABLE_3D_MATCHING = 52;
        static final int ENABLE_INITIAL_DIRECTION = 61;
        static final int DISABLE_INITIAL_DIRECTION = 62;
        static final int TRANSPORT_TYPE = 71;
        static final int LEARN_PATH = 72;
        static final int AUTONOMOUS_SENSOR = 110;
    }

    /**
     * A unit of work queued in a message and run by handleMessage on the handler thread.
     */
    interface Command {
        void execute();
    }

    /**
     * Receives the current logger from ServiceHolder.dispatch; it is skipped while no logger
     * exists.
     */
    interface Consumer {
        void accept(PositioningLogger logger);
    }

    /**
     * Owns the lazily created logger: creation and destruction happen under the lock, once
     * destroyed it never creates another, and dispatch and callOrDefault read the field without
     * taking the lock.
     */
    static final class ServiceHolder {

        private final Context context;
        private final Object lock = new Object();
        private PositioningLogger service;
        private boolean destroyed;

        ServiceHolder(Context context) {
            this.context = context;
        }

        void destroy() {
            // The flag is set under the same lock ensureCreated checks, so no logger can be
            // created after destroy has run.
            synchronized (lock) {
                destroyed = true;
                if (service != null) {
                    service.stop();
                    service = null;
                }
            }
        }

        void dispatch(Consumer consumer) {
            // Reading the field once into a local keeps the null check and the call on the same
            // object even if destroy clears the field in between.
            PositioningLogger logger = service;
            if (logger != null) {
                consumer.accept(logger);
            }
        }

        <T> T callOrDefault(ResultCallable<T> callable, T defaultValue) {
            // With no logger, the given default is returned without calling the callable.
            PositioningLogger obj = service;
            return obj != null ? callable.call(obj) : defaultValue;
        }

        void ensureCreated() {
            synchronized (lock) {
                // A destroyed holder stays without a logger, so later start calls get their
                // default.
                if (destroyed) {
                    return;
                }
                PositioningLogger logger = service;
                if (logger == null) {
                    logger = new PositioningLogger(context);
                    service = logger;
                }
            }
        }
    }

    /**
     * A logger call that returns a value, used with callOrDefault.
     */
    private interface ResultCallable<T> {
        T call(PositioningLogger logger);
    }

    /**
     * These codes go through handleMessage alongside MessageType and must not reuse any of its
     * values.
     */
    private static final int LOG_ROUTE = 90;
    private static final int LOG_FILE_EVENT = 80;
    private static final int MESSAGE_EVENT = 82;
    private static final int STOP_EVENT = 81;
    private static final int FALLBACK_LOCATION_EVENT = 100;
    private static final int CHANGE_CACHE_SIZE_EVENT = 21;

    /**
     * DRライブラリのハンドル.
     */
    private final NTNvDeadReckoning mDeadReckoning;

    /**
     * マップマッチのハンドル.
     */
    private NTNvMapMatch mMapMatch;

    /**
     * マップマッチング時の設定.
     */
    private NTMapMatchCondition mMapMatchCondition;

    /**
     * Mformatのソース.
     */
    private MFormatCache mFormatSource;

    /**
     * Mformatのソース検索用.
     */
    private ManagedResource mFormatRequest;

    /**
     * 現在のポジショニングの設定内容.
     */
    private final NTPositioning.PositioningSettings mPositioningState;

    /**
     * ポジショニング結果受け取り用のコールバック.
     */
    private NTPositioning.PositioningListener mListener;

    /**
     * コールバックを行うメインHandler.
     */
    private final Handler callbackHandler;

    /**
     * 前回のポジショニング結果.
     * 初回はnull.
     */
    private NTPositioningResult mLastResult;

    /**
     * 最後の位置情報.
     */
    private NTGeoLocation mLastLocation;

    /**
     * 経路ロガー.
     */
    private NTNvRouteLogger mRouteLogger;

    /**
     * 最新の位置情報の送信タイミングで設定されたエラーの種類.
     * ・正常時はPositioningErrorType.NONE;
     * ・問題があれば、設定した値がそのまま通知される.
     * ・通知後はPositioningErrorType.NONEにクリアされる.
     */
    private PositioningErrorType mErrorType = PositioningErrorType.NONE;

    /**
     * mErrorTypeへのアクセス用ロック.
     */
    private final Object mErrorLock = new Object();

    /**
     * The last error set wins: two errors set before one fix leave only the second for that
     * result.
     */
    private void setPendingError(PositioningErrorType type) {
        synchronized (mErrorLock) {
            mErrorType = type;
        }
    }

    /**
     * Reading and resetting happen under one lock, so an error set from the callback thread is
     * either returned here or kept for the next result, never lost between the two steps.
     */
    private PositioningErrorType takePendingError() {
        synchronized (mErrorLock) {
            PositioningErrorType type = mErrorType;
            mErrorType = PositioningErrorType.NONE;
            return type;
        }
    }

    /**
     * イベントロガー.
     */
    final ServiceHolder holder;

    /**
     * Translates the cache's resize result to the public enum; OTHER_ERROR is reported as the
     * general ERROR.
     */
    private static final Map<NTNvSQLite3MFormatCache.CacheSizeChangeResult, NTPositioning.CacheSizeChangeResult> cacheSizeResultMap = new HashMap<NTNvSQLite3MFormatCache.CacheSizeChangeResult, NTPositioning.CacheSizeChangeResult>() {{
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.SUCCESS, NTPositioning.CacheSizeChangeResult.SUCCESS);
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.FILE_ERROR, NTPositioning.CacheSizeChangeResult.FILE_ERROR);
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.OTHER_ERROR, NTPositioning.CacheSizeChangeResult.ERROR);
    }};

}
