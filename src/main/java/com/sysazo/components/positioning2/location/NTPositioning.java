/*
 * Entry point for positioning. It starts a dedicated HandlerThread and an NTPositioningHandler on
 * that thread's looper, and forwards almost every request, setting and log control to that
 * handler. The caller's LocationProvider is started on the same looper with the handler as
 * receiver, using the transport type held in the handler's settings. m_bStart records whether
 * updates are running, and a FileLocationProvider's running state decides whether
 * resumeLocationUpdates does anything. release must be called to stop and destroy the provider.
 */
package com.sysazo.components.positioning2.location;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.log.NTNvRouteLogger;
import com.sysazo.components.sensor2.location.NTLocationManager;
import selrorix.FilePositioningLogger;
import selrorix.LogRecord;

import java.io.File;

public class NTPositioning {

    /**
     * Looper of the thread made in initialize. The provider is started on it so that location
     * events reach the handler on that thread.
     */
    private Looper looper;

    private NTPositioningHandler handler;

    private final LocationProvider locationProvider;

    /**
     * Created in the constructor. Its isRunning state gates resumeLocationUpdates.
     */
    private final FileLocationProvider sensorController;

    /**
     * Set by startLocationUpdates, cleared by pauseLocationUpdates. resumeLocationUpdates restarts
     * the provider only while it is true.
     */
    private boolean m_bStart = false;

    /**
     * コンストラクタ. 設定を格納します.
     *
     * @param context            アプリのコンテキスト
     * @param locationProvider LocationProvider
     * @param datum           使用する測地系
     */
    public NTPositioning(Context context, LocationProvider locationProvider, NTDatum datum) {
        this.locationProvider = locationProvider;
        // initialize must run before any method that uses handler or looper.
        initialize(context, datum);

        sensorController = new FileLocationProvider();
        m_bStart = false;
    }

    private void initialize(Context context, NTDatum datum) {
        // hashCode gives each instance a distinct thread name. HandlerThread.getLooper blocks
        // until the started thread has its looper, so the handler below is bound to a ready
        // looper.
        HandlerThread thread = new HandlerThread("positioning" + hashCode());
        thread.start();

        looper = thread.getLooper();
        handler = new NTPositioningHandler(context, looper, datum);
    }

    void startHandler() {
        handler.requestRouteRelease();
    }

    /**
     * ハンドラー（スレッド）およびLocationProviderの終了処理を行います.
     */
    public void release() {
        // The destroy request is sent and the listener detached first. Then the provider is
        // stopped only if it is running, and destroyed in every case.
        handler.requestDestroy();
        handler.setListener(null);
        // 計測中なら計測を終了する.
        if (locationProvider.isRunning()) {
            locationProvider.stop();
        }
        // オブジェクトの破棄.
        locationProvider.destroy();
    }

    /**
     * LocationProviderを取得します.
     *
     * @return LocationProvider
     */
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /**
     * looperを取得します.
     *
     * @return looper
     */
    Looper getLooper() {
        return looper;
    }

    /**
     * 測位結果をハンドラーに渡します.
     *
     * @param result 測位結果
     * @param routeMatchResult ルートマッチ結果
     */
    public void onPositioningResult(NTPositioningResult result, NTRouteMatchResult routeMatchResult) {
        handler.postRouteLog(result, routeMatchResult);
    }

    //
    // Public methods.
    //

    /**
     * 指定の道路種別への変更を要求します.
     *
     * @param type 道路種別
     * @return 要求できたか
     */
    public boolean isPositioningRoadType(NTPositioningRoadType type) {
        return handler.requestChangeRoadType(type);
    }

    /**
     * 学習データ格納パスを設定します.<br>
     * 指定パスの下のpos_learn/に保持するようにし、フォルダを作れない場合は設定しない.<br>
     *
     * @param learnPath 学習データを保存するパス
     */
    public void setLearnPath(String learnPath) {
        if (handler != null) {
            // mkdir makes one level only, so learnPath itself must already exist. If the folder
            // can neither be found nor created, the handler is not told any path.
            File file = new File(learnPath, "pos_learn");
            boolean isExist = file.exists();
            if (!isExist) {
                isExist = file.mkdir();
            }
            if (isExist) {
                handler.requestLearnPath(file.getPath());
            }
        }
    }

    /**
     * リスナーを登録する.
     *
     * @param listener 登録するリスナー
     */
    public void setPositioningListener(PositioningListener listener) {
        handler.setListener(listener);
    }

    /**
     * 測位ログの出力先のパスを指定します.<br>
     *
     * @param path 測位ログ格納ディレクトリのパス
     */
    public void setRouteLogOutputPath(String path) {
        if (handler != null) {
            // Each call builds a new logger and hands it to the handler in place of the old one.
            NTNvRouteLogger logger = new NTNvRouteLogger();
            logger.setOutputPath(path);
            handler.setRouteLogger(logger);
        }
    }

    /**
     * ルートを設定します.
     *
     * @param route 検索済みのルートオブジェクト
     */
    void setRoute(NTPositioningRoute route) {
        handler.requestSetRoute(route);
    }

    /**
     * ルートマッチ結果を設定します.
     *
     * @param result ルートマッチ結果
     */
    void setRouteMatchResult(NTRouteMatchResult result) {
        handler.requestRouteMatch(result);
    }

    /**
     * 現在の設定を取得します.
     *
     * @return 設定
     */
    public PositioningSettings getConfig() {
        return handler.getPositioningConfig();
    }

    public boolean addStatusListener(FilePositioningLogger filePositioningLogger) {
        return handler.startFileLog(filePositioningLogger);
    }

    public boolean addRouteListener(LogRecord logRecord) {
        return handler.startRecord(logRecord);
    }

    /**
     * ファイルログを停止します.
     *
     * @return 停止できたら true
     */
    public boolean isHandlerReady() {
        // This returns the result of handler.stopFileLog, so calling it stops file logging.
        return handler.stopFileLog();
    }

    /**
     * Navigationの計測を開始します.<br>
     */
    public void startLocationUpdates() {
        // The transport type comes from the handler's settings. If the file provider is running,
        // it is then stopped and the map match refreshed through resumeLocationUpdates.
        locationProvider.start(getConfig().getTransportType(), looper, handler);
        m_bStart = true;

        if (sensorController.isRunning()) {
            resumeLocationUpdates();
        }
    }

    /**
     * 指定の位置で位置補正を行い、計測を開始します.<br>
     *
     * @param location 位置補正を行う緯度・経度位置
     */
    public void updateLocation(NTGeoLocation location) {
        // The handler is given the passed location; requestLocation with no location makes it
        // correct from that last location.
        handler.setLastLocation(location);
        handler.requestLocation(null);
        startLocationUpdates();
    }

    /**
     * ナビゲーション計測をResumeします.<br>
     *
     * @return 正しく処理できたか
     */
    public boolean resumeLocationUpdates() {
        // Does nothing and returns false unless the file provider is running. Otherwise it stops
        // that provider and, only while m_bStart is true, requests a map-match update before
        // restarting the location provider.
        if (!sensorController.isRunning()) {
            return false;
        }
        // 復帰処理
        sensorController.stop();
        if (m_bStart) {
            handler.requestUpdateMapMatch();
            // 計測を再開する
            locationProvider.start(getConfig().getTransportType(), looper, handler);
        }
        return true;
    }

    /**
     * Navigationの計測によるイベント受け取りを一時停止します.
     */
    public void pauseLocationUpdates() {
        // The provider is stopped without checking isRunning, unlike in release.
        locationProvider.stop();
        m_bStart = false;
    }

    public boolean isMapMatchRunning() {
        // This returns the result of handler.stopRecord, so calling it stops recording.
        return handler.stopRecord();
    }

    /**
     * キャッシュ容量変更結果.
     */
    public enum CacheSizeChangeResult {
        /**
         * 成功.
         */
        SUCCESS,

        /**
         * FILEアクセスエラー.
         */
        FILE_ERROR,

        /**
         * 他のエラー.
         */
        ERROR
    }

    /**
     * キャッシュ容量変更リスナー.
     */
    public interface CacheSizeChangeListener {

        /**
         * キャッシュ容量変更したときに呼ばれます.
         *
         * @param result 結果値
         */
        public void onCacheSizeChanged(CacheSizeChangeResult result);

    }

    /**
     * 測位設定を保持します.
     */
    public static class PositioningSettings {

        /**
         * Every setter that changes engine behaviour sends a request through this handler and also
         * updates a local flag.
         */
        private final NTPositioningHandler handler;

        private final NTDatum datum;

        /**
         * 計測対象.
         * 初期値は自動車.
         */
        private NTPositioningTransportType transportType = NTPositioningTransportType.CAR;

        /**
         * MFormat日本測地系補正を行うかどうか.
         */
        private boolean datumCorrectionApplied = false;

        /**
         * センサーを利用したデッドレコニングを行うかどうか.
         */
        private boolean deadReckoningEnabled = false;

        /**
         * マップマッチを行うかどうか.
         */
        private boolean mapMatchEnabled = false;

        /**
         * デッドレコニングの初期方位補正を行うかどうか.
         */
        private boolean initialDirectionEnabled = true;

        /**
         * 3Dマッチングを有効にするかどうか.
         */
        private boolean use3DMatching = false;

        /**
         * 自立センサー計測を使うかどうか.
         */
        private boolean useAutonomousSensor = false;

        PositioningSettings(NTPositioningHandler handler, NTDatum datum) {
            this.handler = handler;
            this.datum = datum;
        }

        /**
         * マップマッチを開始します.
         */
        public PositioningSettings startMapMatch() {
            // Sends the initial-direction enable request and sets mapMatchEnabled.
            // initialDirectionEnabled is left as it was.
            handler.requestEnableInitialDirection();
            mapMatchEnabled = true;
            return this;
        }

        /**
         * デッドレコニングを開始します.
         */
        public PositioningSettings startDeadReckoning() {
            // Sends the 3D-matching enable request and sets deadReckoningEnabled. use3DMatching is
            // left as it was.
            handler.requestEnable3DMatching();
            deadReckoningEnabled = true;
            return this;
        }

        /**
         * 測地系補正を設定します.
         * TOKYO測地系の場合のみ設定されます.
         *
         * @param markerAccessory 測地系補正情報
         */
        public PositioningSettings setDatumCorrection(ManagedResource markerAccessory) {
            // For any datum other than TOKYO, nothing is requested and the flag keeps its value.
            if (datum == NTDatum.TOKYO) {
                // TOKYO測地系の場合は日本測地系補正を行う.
                handler.requestSetMFormatSource(markerAccessory);
                datumCorrectionApplied = true;
            }
            return this;
        }

        /**
         * マップマッチを停止します.
         */
        public PositioningSettings stopMapMatch() {
            handler.requestDisableInitialDirection();
            mapMatchEnabled = false;
            return this;
        }

        /**
         * デッドレコニングを停止します.
         */
        public PositioningSettings stopDeadReckoning() {
            handler.requestDisable3DMatching();
            deadReckoningEnabled = false;
            return this;
        }

        /**
         * 測地系の補正を使用しない.
         */
        public PositioningSettings stopSensorUpdates() {
            // Clears the map data on the handler and resets datumCorrectionApplied.
            handler.requestClearMapData();
            datumCorrectionApplied = false;
            return this;
        }

        public boolean isMapMatchEnabled() {
            return mapMatchEnabled;
        }

        /**
         * デッドレコニングのセンサー解析を行うかどうか.
         */
        public boolean isSensorAnalysisEnabled() {
            return deadReckoningEnabled;
        }

        /**
         * ログ記録を行うかどうかを設定します. 無効にすると記録中のログを停止します.
         *
         * @param enable ログ記録を行う場合はtrue
         */
        public PositioningSettings setLogEnabled(boolean enable) {
            // Passing true changes nothing. Passing false stops both the file log and the record.
            if (!enable) {
                handler.stopFileLog();
                handler.stopRecord();
            }
            return this;
        }

        public boolean isDatumCorrectionApplied() {
            return datumCorrectionApplied;
        }

        public boolean isInitialDirectionEnabled() {
            return initialDirectionEnabled;
        }

        /**
         * 初期方位補正を行うかどうかを設定します.
         *
         * @param enable 初期方位補正を行う場合はtrue
         */
        public PositioningSettings setInitialDirectionEnabled(boolean enable) {
            // Only the local flag changes; no request is sent to the handler.
            initialDirectionEnabled = enable;
            return this;
        }

        public boolean is3DMatchingEnabled() {
            return use3DMatching;
        }

        /**
         * 計測対象を切り替えます.
         *
         * @param transportType 切り替え先の計測対象
         */
        public void setTransportType(NTPositioningTransportType transportType) {
            // Returns void, unlike the other setters, so it cannot be chained.
            handler.requestTransportType(transportType);
            this.transportType = transportType;
        }

        /**
         * 自立センサー補正を設定します.
         *
         * @param isUse 自立センサー補正を利用。
         */
        public PositioningSettings setUseAutonomousSensor(boolean isUse) {
            handler.requestUseAutonomousSensor(isUse);
            useAutonomousSensor = isUse;
            return this;
        }

        /**
         * 3Dマッチングの使用状態を設定します.
         *
         * @param isOn 有効にする場合はtrue
         */
        public PositioningSettings set3DMatchingEnabled(boolean isOn) {
            // The flag is set, then the same value is sent as requestCacheOnly.
            use3DMatching = isOn;
            handler.requestCacheOnly(isOn);
            return this;
        }

        /**
         * 測地系を取得します.
         *
         * @return 測地系
         */
        public NTDatum getDatum() {
            return datum;
        }

        public NTPositioningTransportType getTransportType() {
            return transportType;
        }

    }

    //
    // Public Interface.
    //

    /**
     * 測位リスナー.
     */
    public interface PositioningListener {

        /**
         * 測位結果を取得します.
         *
         * @param result 測位結果
         */
        public void onPositioningResult(NTPositioningResult result);

        /**
         * 位置情報の種別の状態が変化したときに呼ばれます.
         *
         * @param type 位置情報の種別
         * @param isEnabled 有効かどうか
         */
        public void onLocationTypeChanged(NTLocationManager.LocationType type, boolean isEnabled);

        /**
         * ポジショニングのエラーを取得します.
         *
         * @param errorType エラーのタイプ
         * @param message エラーメッセージ
         */
        public void onPositioningError(PositioningErrorType errorType, String message);

    }

    /**
     * The codes run from 2 to 16 for the errors, with 0 for NONE; no constant uses 1.
     */
    public enum PositioningErrorType {

        /**
         * GPSエラー.
         */
        GPS_ERROR(2),

        /**
         * 道路変更先が見つからない.
         */
        CHANGE_ROAD_NOT_FOUND(3),

        /**
         * 道路変更処理中.
         */
        CHANGE_ROAD_PROCESSING(4),

        /**
         * 道路変更不可.
         */
        CHANGE_ROAD_DISABLE(5),

        /**
         * M-Formatリクエスト失敗.
         */
        FAILED_MFORMAT_REQUEST(6),
        /**
         * M-Formatレスポンス受信失敗.
         */
        FAILED_MFORMAT_RECEIVE_RESPONCE(7),

        /**
         * M-Formatリクエスト中断.
         */
        SUSPEND_MFORMAT_REQUEST(8),

        /**
         * M-Formatキャッシュセーブ失敗理由(FULL).
         */
        FAILED_SAVE_MFORMAT_CACHE_REASON_SQLITE_FULL(9),

        /**
         * M-Formatキャッシュアクセス失敗理由(NO_MEM).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NO_MEM(10),

        /**
         * M-Formatキャッシュアクセス失敗理由(IOERR).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_IOERR(11),

        /**
         * M-Formatキャッシュアクセス失敗理由(CANTOPEN).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CANTOPEN(12),

        /**
         * M-Formatキャッシュアクセス失敗理由(NOTFOUND).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTFOUND(13),

        /**
         * M-Formatキャッシュアクセス失敗理由(CORRUPT).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CORRUPT(14),

        /**
         * M-Formatキャッシュアクセス失敗理由(NOTADB).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTADB(15),

        /**
         * M-Formatキャッシュアクセス失敗理由(UNKNOWN).
         */
        FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_UNKNOWN(16),

        /**
         * エラータイプがない状態.
         */
        NONE(0);

        /**
         * The int passed to listeners for each error type.
         */
        public final int errorCode;

        /**
         * コンストラクタ.
         *
         * @param errorCode リスナーに渡す エラー定数.
         */
        PositioningErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

    }


}
