package com.android.alog;

import android.location.Location;

import java.util.List;

import org.json.JSONObject;

/**
 * Package-private holder of the callback interfaces that connect the collection, location, sending
 * and download steps.
 */
class InternalListener {

    public interface AlogConfigDataDlResult {
        /**
         * コンフィグダウンロード結果受け取りinterface
         *
         * @param result コンフィグデータJSON
         */
        void onDownloadResult(JSONObject result);
    }

    public interface AlogSendEndListener {
        /**
         * サーバー送信完了通知
         *
         * @param isSuccess true：送信成功　false：送信失敗
         */
        void onSendResult(boolean isSuccess);
    }

    /**
     * A forced stop is reported through onAlogForceStop, not through onAlogRsult, so an
     * implementation must handle both to see every end of a collection.
     */
    public interface AlogCollectionEndListener {
        /**
         * ログ収集完了通知
         *
         * @param isSuccess true：収集成功　false：収集失敗
         * @param apiType   利用されたAPI種別
         */
        void onAlogRsult(boolean isSuccess, int apiType);

        /**
         * 強制終了時の完了通知
         */
        void onAlogForceStop();
    }

    /**
     * Location fixes, satellite data, pressure data and mock detection each arrive through
     * separate callbacks, and onCollectComplete marks the end of collection.
     */
    public interface LocationResultListener {
        /**
         * GPS位置情報更新通知
         *
         * @param location    GPS位置情報
         * @param newLocation 位置情報モード
         */
        void onGPSLocation(Location location, DataLocation.LocationMode newLocation);

        /**
         * NW位置情報更新通知
         *
         * @param location           NW位置情報
         * @param newLocationNetwork 位置情報モード
         */
        void onNetworkLocation(Location location, DataLocation.LocationMode newLocationNetwork);

        /**
         * 測位衛星情報通知コールバック
         *
         * @param gpsSatelliteInfoList 測位衛星情報
         */
        void onGpsSatellites(List<Float> gpsSatelliteInfoList);

        /**
         * 大気圧データ通知コールバック
         *
         * @param pressureData 大気圧データ
         */
        void onPressure(PressureData pressureData);

        /**
         * 大気圧データ有無通知コールバック
         *
         * @param isTransmitPressureData true:大気圧データあり,false:大気圧データなし
         */
        void onHasPressure(boolean isTransmitPressureData);

        /**
         * 位置情報取得完了通知
         */
        void onCollectComplete();

        /**
         * モック位置情報検出通知
         */
        void onFromMockProvider();
    }

    public interface AlogOperationCheckResult {
        /**
         * 動作継続判定コールバック
         *
         * @param  isOperation true:動作継続　false:動作停止
         */
        void onCheckResult(boolean isOperation);
    }

    /**
     * onConnectionEnd returns whether the download goes on, and false stops it. onDownloadedEnd
     * then reports the status, sizes, timing, retry count and write state together.
     */
    public interface DownloadResultListener {

        /**
         * ダウンロード開始コールバック
         * @param startedTime ダウンロード開始時間
         *
         */
        void onConnectionStart(long startedTime);

        /**
         * ダウンロード終了コールバック
         * @param elapsed レスポンスタイム
         * @return true:継続　false:中断
         */
        boolean onConnectionEnd(long elapsed);

        /**
         * ダウンロードサイズ通知コールバック
         * @param currentSize 実データサイズ
         */
        void onDownloadDSize(long currentSize);


        /**
         * ダウンロード結果コールバック
         * @param status ログ配信ステータス
         * @param dataSize ダウンロードバイトサイズ
         * @param cl Content-Lengthヘッダの内容
         * @param elapsed レスポンスタイム
         * @param rcount リトライカウント
         * @param startedTime ダウンロード開始時間
         * @param written ファイル書き込み状態
         */
        void onDownloadedEnd(int status, long dataSize, long cl, long elapsed, int rcount, long startedTime, int written);

    }
}
