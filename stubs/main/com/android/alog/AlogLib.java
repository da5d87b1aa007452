// Stand-in for the alog SDK's public entry point (not in the vendored sources): enable stores the
// user's consent and hands the schedule to the SDK's own job service; manual logging is scheduled
// the same way.
package com.android.alog;

import android.app.Application;
import android.content.Context;

import java.util.List;

public class AlogLib {

    private static final AlogLib INSTANCE = new AlogLib();

    private boolean mCallbacksRegistered = false;

    /** 結果コード: 成功 / 引数エラー */
    private static final int RESULT_OK = 0;
    private static final int RESULT_PARAM_ERROR = -1;

    public interface ReadResultListener {
        void onRead(int result, AlogReadLogs logs);
    }

    public interface DeleteResultListener {
        void onDelete(int result, List<String> notDeletedPaths);
    }

    private AlogLib() {
    }

    public static AlogLib getInstantce() {
        return INSTANCE;
    }

    /** 収集を有効にし、設定に従って自動収集を予約する */
    public synchronized int enable(Context context) {
        if (context == null) {
            return RESULT_PARAM_ERROR;
        }
        Context app = context.getApplicationContext();
        if (!mCallbacksRegistered && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(AlogActivityLifecycleCallbacks.getInstance());
            mCallbacksRegistered = true;
        }
        UtilSharedPreferencesBase.setServiceEnableOnPref(app, true);
        DataSetting setting = new DataSetting();
        setting.readConfigData(app);
        AlogJobService.scheduleEnable(app, setting.getAlogParameter());
        return RESULT_OK;
    }

    /** 保存済みログのID一覧 (context が null なら null) */
    public List<String> getLogList(Context context) {
        return LogIOManager.getLogIOManager().getLogList(context);
    }

    /** 保存済みログをすべて読み出し、結果を listener に返す */
    public int read(Context context, ReadResultListener listener) {
        if (context == null) {
            return RESULT_PARAM_ERROR;
        }
        return LogIOManager.getLogIOManager().read(context, listener, getLogList(context), "alogtable");
    }

    public boolean isEnable(Context context) {
        return context != null && UtilSharedPreferencesBase.getServiceEnableOnPref(context.getApplicationContext());
    }

    /** 手動収集 (loggingArea: 収集範囲) を予約する */
    public int loggingConnection(Context context, int loggingArea) {
        if (context == null) {
            return RESULT_PARAM_ERROR;
        }
        AlogJobService.scheduleManualLog(context.getApplicationContext(), loggingArea);
        return RESULT_OK;
    }
}
