// Stand-in for the alog SDK's out-of-service detector (not in the vendored sources): it records
// the latest event and hands requests to the SDK's job service, but measures nothing itself
// (startOutOfServiceLog starts no collection). The nested records are what the SDK's preference
// helper stores.
package com.android.alog;

import android.content.Context;

class OutOfServiceLog {

    private OutOfServiceLog() {
    }

    /** 圏外検出の状態 (最新と前回) */
    static class OutOfServiceStatus {
        int latestServiceState = Integer.MIN_VALUE;
        int latestNetworkSystem = Integer.MIN_VALUE;
        int latestCellular = Integer.MIN_VALUE;
        int latestSubscriptionID = Integer.MIN_VALUE;
        int mLatestCommSystem = Integer.MIN_VALUE;
        int previousServiceState = Integer.MIN_VALUE;
        int previousNetworkSystem = Integer.MIN_VALUE;
        int previousCellular = Integer.MIN_VALUE;
        int previousSubscriptionID = Integer.MIN_VALUE;
        int mPreviousCommSystem = Integer.MIN_VALUE;

        void dump() {
            DebugLog.debugLog("OutOfServiceStatus", "latest=" + latestServiceState + ", previous=" + previousServiceState);
        }
    }

    /** 圏外検出時のセクタ情報 (近隣セル情報は文字列のまま保持) */
    static class SectorInfo {
        int sectorID = Integer.MIN_VALUE;
        int eNodeID = Integer.MIN_VALUE;
        int tac = Integer.MIN_VALUE;
        int pci = Integer.MIN_VALUE;
        int rsrp = Integer.MIN_VALUE;
        int rsrq = Integer.MIN_VALUE;
        int sinr = Integer.MIN_VALUE;
        int freq = Integer.MIN_VALUE;
        int displayIcon = Integer.MIN_VALUE;
        int bandNum = Integer.MIN_VALUE;
        private String mNeighborCell;
        private String mNrCell;
        private String mNrNeighborCell;

        String getNeighborCellStr() {
            return mNeighborCell;
        }

        void setNeighborCellInfo(String neighborCell) {
            mNeighborCell = neighborCell;
        }

        String getNrCellStr() {
            return mNrCell;
        }

        void setNrCellInfo(String nrCell) {
            mNrCell = nrCell;
        }

        String getNrNeighborCellStr() {
            return mNrNeighborCell;
        }

        void setNrNeighborCellInfo(String nrNeighborCell) {
            mNrNeighborCell = nrNeighborCell;
        }

        void dump() {
            DebugLog.debugLog("SectorInfo", "sectorID=" + sectorID + ", pci=" + pci);
        }
    }

    /** 直近のイベント (種別と発生時刻 ms) */
    static class RecentEvent {
        int recentEvent = 0;
        long recentEventTime = -1L;

        void dump() {
            DebugLog.debugLog("RecentEvent", "event=" + recentEvent + ", time=" + recentEventTime);
        }
    }

    static boolean isOutOfServiceLogEnabled(Context context, AlogParameterInternal param) {
        return param != null && param.mOutOfServiceEnable == 1;
    }

    /** 直近のイベントを今の時刻で記録する */
    static void setRecentEvent(Context context, AlogParameterInternal param, int event) {
        if (!isOutOfServiceLogEnabled(context, param)) {
            return;
        }
        RecentEvent recentEvent = new RecentEvent();
        recentEvent.recentEvent = event;
        recentEvent.recentEventTime = System.currentTimeMillis();
        UtilSharedPreferencesBase.setOutOfServiceRecentEvent(context, recentEvent);
    }

    /** 圏外検出の保存内容を消す。圏外ログが有効なとき (消したとき) true */
    static boolean clearOutOfServicePreference(Context context, String action, AlogParameterInternal param) {
        if (!isOutOfServiceLogEnabled(context, param)) {
            return false;
        }
        UtilSharedPreferencesBase.clearOutOfServiceStatus(context);
        UtilSharedPreferencesBase.clearOutOfServiceSectorInfo(context);
        UtilSharedPreferencesBase.clearOutOfServiceRecentEvent(context);
        return true;
    }

    /** 圏外ログの収集をジョブとして予約する */
    static void sendOutOfServiceLog(Context context, boolean pager, int dataState, int subscription, int dataDebug) {
        AlogJobService.scheduleOutOfServiceLog(context, pager, dataState, subscription, dataDebug);
    }

    /** 収集種別 (始めないときは -1): このスタンドインは測定しない */
    static int startOutOfServiceLog(Context context, boolean dataUpdate, int dataState,
            AlogParameterInternal param, int subscription, int dataDebug) {
        return -1;
    }

    /** 通信状態の監視を止める (このスタンドインは監視を登録しない) */
    static void unregisterNetwork(Context context) {
    }
}
