/*
 * Thin Java front for a native dead-reckoning engine. A static initializer loads the native
 * libraries and calls ndkInit once, before any instance exists. The constructor calls ndkCreate,
 * every public method forwards to a matching native method, and destroy releases the native side.
 * With no finalizer, nothing releases that native instance unless the caller invokes destroy.
 */
package com.sysazo.components.positioning2.location;

import java.util.List;

/**
 * デッドレコニング処理を行います.
 */
class NTNvDeadReckoning {

    private final static String TAG = "NTNvDeadReckoning";

    /**
     * Java code never reads or writes this field; it is left for the native methods.
     */
    private long mPointer;

    /**
     * コンストラクタ.<br>
     * C++側のデッドレコニングのインスタンスを生成する.<br>
     */
    public NTNvDeadReckoning() {
        // Creates the native instance as part of construction. destroy() must be called when done.
        ndkCreate();
    }

    /**
     * 初期化処理.<br>
     */
    private static native void ndkInit();

    /**
     * 3Dマッチングを無効にします.<br>
     */
    public void disable3DMatching() {
        ndkDisable3DMatching();
    }

    /**
     * 3Dマッチングを有効にします.<br>
     */
    public void enable3DMatching() {
        ndkEnable3DMatching();
    }

    /**
     * 初期方位補正を有効にします.<br>
     */
    public void enableInitialDirection() {
        ndkEnableInitialDirection();
    }

    /**
     * 初期方位補正を無効にします.<br>
     */
    public void disableInitialDirection() {
        ndkDisableInitialDirection();
    }

    /**
     * 学習データの保存フォルダを設定します.<br>
     *
     * @param learnPath 学習データを保存するパス
     */
    public void setLearnPath(String learnPath) {
        ndkSetLearnPath(learnPath);
    }

    /**
     * C++側のインスタンス破棄.<br>
     * もうこのオブジェクトを使用するつもりが無くなったら呼び出す.<br>
     */
    public void destroy() {
        ndkDestroy();
    }

    /**
     * デッドレコニング処理を行います.<br>
     *
     * @param next            位置情報
     * @param feedBackDataList フィードバックされてきたデータ
     * @param sensorData      センサデータ
     * @return デッドレコニング結果
     */
    public NTDeadReckoningResult createDeadReckoningResult(NTLocationData next, List<NTFeedbackData> feedBackDataList, NTSensorData sensorData) {
        // sensorData must not be null: getAnalyzedSensorData is called on it before the native
        // call, and both the raw and the analysed data are passed to the native side.
        return ndkCreateDeadReckoningResult(next, feedBackDataList, sensorData, sensorData.getAnalyzedSensorData());
    }

    private native NTDeadReckoningResult ndkCreateDeadReckoningResult(NTLocationData next, List<NTFeedbackData> feedBackDataList, NTSensorData sensorData, NTAnalyzedSensorData analyzedSensorData);

    /**
     * 測位対象種別を取得します.
     *
     * @return 測位対象種別
     */
    public NTPositioningTransportType getTransportType() {
        // Read from the native side on each call, then mapped to an enum with find.
        return NTPositioningTransportType.find(ndkGetTransportType());
    }

    /**
     * 測位対象種別を設定します(切り替えます).<br>
     *
     * @param transportType 測位対象種別
     */
    public void setTransportType(NTPositioningTransportType transportType) {
        // A null transportType throws NullPointerException before any native call.
        ndkSetTransportType(transportType.VALUE);
    }

    /**
     * 自立センサ補正利用状態を設定します.
     *
     * @param isUse 自立センサ補正を利用する
     */
    public void setUseAutonomousSensor(boolean isUse) {
        ndkSetUseAutonomousSensor(isUse);
    }

    /**
     * C++側の処理にあたるインスタンス生成.<br>
     */
    private native void ndkCreate();

    private native void ndkDestroy();

    private native void ndkEnable3DMatching();

    private native void ndkDisable3DMatching();

    private native void ndkEnableInitialDirection();

    private native void ndkDisableInitialDirection();

    private native void ndkSetLearnPath(String learnPath);

    private native int ndkGetTransportType();

    private native void ndkSetTransportType(int transportType);

    private native void ndkSetUseAutonomousSensor(boolean isUse);

    static {
        // Each library is loaded before ndkInit, since a native method can only be bound once its
        // library is loaded.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning2");

        ndkInit();
    }

}
