/*
 * Holds the logger setup: a server log record built from the server type, service code and connect
 * key, an optional file logger in the app's external files directory, and two flags.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.selrorix.option.NTSelroRixServerType;
import selrorix.FilePositioningLogger;
import selrorix.LogRecord;

import java.io.File;

/**
 * ロガーのオプション.
 */
public final class LibraSelroRixOption {

    private final LogRecord serverLog;
    private final FilePositioningLogger fileLog;

    private final int intervalSec = 60;

    private final int uploadIntervalSec = 300;

    /**
     * Initialized true and not changed by any method here.
     */
    private boolean logEnabled = true;

    /**
     * Initialized false and not changed by any method here.
     */
    private boolean verboseLogging = false;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param serverType ログ送信先
     * @param serviceCode サービスコード
     * @param connectKey 接続キー
     */
    public LibraSelroRixOption(Context context,
            ServerType serverType,
            String serviceCode,
            String connectKey
    ) {
        // A null serverType throws NullPointerException here, before any logger is created.
        serverLog = new LogRecord(context,
                serverType.convertComponentServerType(),
                serviceCode,
                connectKey);
        // getExternalFilesDir can return null when shared storage is unavailable; fileLog is then
        // null, and getFileLog returns null.
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            fileLog = new FilePositioningLogger(dir);
        } else {
            fileLog = null;
        }
    }

    LogRecord getServerLog() {
        return serverLog;
    }

    FilePositioningLogger getFileLog() {
        return fileLog;
    }

    public boolean isVerboseLogging() {
        return verboseLogging;
    }

    /**
     * ログ出力を許可するかの取得.
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }


    /**
     * ログの送信先を決める.
     *
     * @see com.sysazo.components.selrorix.option.NTSelroRixServerType
     */
    public enum ServerType {
        DEVELOP, // 開発環境
        PRODUCTION; // 本番環境

        /**
         * DEVELOP shares its branch with default, so any value without its own case falls back to
         * DEVELOP.
         */
        NTSelroRixServerType convertComponentServerType() {
            switch (this) {
                case DEVELOP:
                default:
                    return NTSelroRixServerType.DEVELOP;
                case PRODUCTION:
                    return NTSelroRixServerType.PRODUCTION;
            }
        }
    }
}
