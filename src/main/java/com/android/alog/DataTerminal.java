package com.android.alog;

/**
 * Classes that acquire terminal information to be output to ALOG.<br>
 */
class DataTerminal {
    /**
     * 内部バージョン
     */
    private int mLogVersion;
    /**
     * OS名
     */
    private String mOsName;

    /**
     * OSバージョン
     */
    private String mOsVersion;

    /**
     * モデル名
     */
    private String mModelName;

    /**
     * アプリパッケージ名
     */
    private String mApplicationName;

    /**
     * アプリバージョン
     */
    private String mApplicationVersion;

    /**
     * SDKバージョン
     */
    private String mSdkVersion;

    /**
     * GPS起動状態
     */
    private int mEnableGps;
    
    /**
     * パラメータバージョン
     */
    private String mParameterVersion;
    
    /**
     * WiFi常時オン/オフ状態設定
     */
    private int mEnableWiFi;

    /**
     * モデムのネットワークモード
     */
    private int mNetworkMode;

    /**
     * NRの切替状態
     */
    private int mNrModeSwitch;

    /**
     * Construct a class to acquire the terminal information to be output to ALOG.<br>
     */
    DataTerminal() {
        // Fixed here; setTerminalData never changes the OS name.
        mOsName = "Android";
    }

    /**
     * Returns the value of the application name.<br>
     *
     * @return Application name
     */
    String getApplicationName() {
        // Returns "dummy" until a non-null name is set. No other getter here substitutes a value
        // for null.
        return (mApplicationName == null) ? "dummy" : mApplicationName;
    }

    /**
     * Returns the value of the application version.<br>
     *
     * @return Application version
     */
    String getApplicationVersion() {
        // Null until setTerminalData is called, or whenever null was passed to it.
        return mApplicationVersion;
    }

    /**
     * Get GPS status.<br>
     *
     * @return GPS status
     */

    int getEnableGps() {
        return mEnableGps;
    }

    /**
     * Get WiFi always on / off state setting status.<br>
     *
     * @return WiFi always on / off state setting status.
     */
    public int getEnableWiFi() {
        return mEnableWiFi;
    }

    /**
     * Get internal version.<br>
     *
     * @return internal version
     */
    public int getLogVersion() {
        // The int fields read 0 until setTerminalData is called, because only the constructor's OS
        // name is set beforehand.
        return mLogVersion;
    }

    /**
     * Returns the model name value.<br>
     *
     * @return Model name
     */
    String getModelName() {
        return mModelName;
    }

    /**
     * ネットワークモードを返却<br>
     *
     * @return ネットワークモード
     */
    public int getNetworkMode() {
        return mNetworkMode;
    }

    /**
     * NRの切替状態を返却<br>
     *
     * @return NRの切替状態
     */
    public int getNrModeSwitch() {
        return mNrModeSwitch;
    }

    /**
     * Return OS value.<br>
     *
     * @return OS name
     */
    String getOsName() {
        return mOsName;
    }

    /**
     * OSのバージョンを返却<br>
     *
     * @return OSのバージョン
     */
    String getOsVersion() {
        return mOsVersion;
    }

    /**
     * Returns the parameter version.<br>
     *
     * @return Parameter version
     */
    String getParameterVersion() {
        return mParameterVersion;
    }

    /**
     * Returns the SDK version value.<br>
     *
     * @return SDK version
     */
    String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Sets terminal information to be output to ALOG.<br>
     *
     * @param logVersion         Internal version
     * @param osVersion          OS version
     * @param modelName          Model name
     * @param applicationName    Application package name
     * @param applicationVersion Application version
     * @param sdkVersion         SDKバージョン
     * @param enableGps          GPS status
     * @param parameterVersion   Parameter version
     * @param wifi               WiFi always on / off state setting status
     * @param nwMode             通信モード
     * @param nrSw               NRスイッチ
     */
    void setTerminalData(int logVersion, String osVersion, String modelName,
                                String applicationName, String applicationVersion, String sdkVersion,
                                int enableGps, String parameterVersion, int wifi, int nwMode, int nrSw) {
        // Replaces every field in one call, storing nulls as given. Passing null for the
        // application name brings back the "dummy" result from getApplicationName.
        mLogVersion = logVersion;
        mOsVersion = osVersion;
        mModelName = modelName;
        mApplicationName = applicationName;
        mApplicationVersion = applicationVersion;
        mSdkVersion = sdkVersion;
        mEnableGps = enableGps;
        mParameterVersion = parameterVersion;
        mEnableWiFi = wifi;
        mNetworkMode = nwMode;
        mNrModeSwitch = nrSw;
    }

}
