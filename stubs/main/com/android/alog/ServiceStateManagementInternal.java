// Stand-in for the alog SDK's collection engine (not in the vendored sources): a plain stand-in
// that keeps the service state and answers "nothing started / nothing to send", so the SDK's job
// service schedules and finishes its jobs without measuring anything.
package com.android.alog;

import android.content.Context;

import java.util.ArrayList;

class ServiceStateManagementInternal {

    /** 他アプリ測位契機の収集間隔 (ms) */
    private static final long PASSIVE_LOG_SPAN = 60L * 60L * 1000L;

    /** 0: 停止中, 1: 収集中 */
    private int mServiceState = 0;

    private boolean mEnableService = false;

    int getServiceState() {
        return mServiceState;
    }

    void setServiceState(Context context, int state) {
        mServiceState = state;
    }

    void setEnableService(Context context, boolean enable) {
        mEnableService = enable;
    }

    /** 収集を始めたときは収集種別、始めなかったときは -1 (このスタンドインは測定しない) */
    int startCommunicationThread(Context context, AlogParameterInternal param, int type, long delay,
            boolean foreGround, InternalListener.AlogCollectionEndListener listener,
            android.location.Location location, boolean boost) {
        return -1;
    }

    /** 送信を始めたとき true (送るログを作らないので常に送信なし) */
    boolean startAlogSendManager(Context context, InternalListener.AlogSendEndListener listener) {
        return false;
    }

    void stopLogCollect(Context context) {
        mServiceState = 0;
    }

    /** 保存済みログの削除要求: このスタンドインはログを持たないので、削除なしで結果 0 を返す */
    void requestDataDelete(Context context, AlogLib.DeleteResultListener listener) {
        if (listener != null) {
            listener.onDelete(0, new ArrayList<String>());
        }
    }

    void clearTimeoutTimer() {
    }

    void clearCommunicationThread() {
    }

    void clearAlogSendManager() {
    }

    static long getPassiveLogSpan() {
        return PASSIVE_LOG_SPAN;
    }

    static void judgePassiveStart(Context context, AlogParameterInternal param) {
    }

    static void checkPassiveLocationReceiveCnt(Context context, AlogParameterInternal param) {
    }

    static void setAlarmLog(Context context, AlogParameterInternal param) {
    }

    static void clearLogCount(Context context) {
    }

    /** 次の自動収集時刻: 今から time (ms) 後 */
    static long calcAutoLogTime(Context context, long time, long nowTime) {
        return nowTime + time;
    }
}
