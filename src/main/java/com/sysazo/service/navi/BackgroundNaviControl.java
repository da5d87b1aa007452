package com.sysazo.service.navi;

import com.sysazo.libra.core.data.LibraGuidanceInfo;

/**
 * ナビ実行中にバインドするためのIF。
 * ServiceConnectionに記述するのではなく、外部IFとしてBindできるようにする。
 */
public interface BackgroundNaviControl {

    /**
     * バックグラウンドモードの終了時に呼び出す。
     */
    void stopBackgroundMode();

    /**
     * バックグラウンドモードの開始時に呼び出す。
     *
     * @param fromContinue       継続からの起動かどうか
     * @param offTimerTime       OFFタイマーの設定時間
     * @param playContinueGuide  開始時の継続案内の再生
     */
    void startBackgroundMode(boolean fromContinue, LibraGuidanceInfo info, long offTimerTime, boolean playContinueGuide);

    /**
     * フォアグラウンド動作時に呼び出す。
     * バックグラウンド起動時の呼び出し対象外。
     *
     * @param fromContinue ポーズ再開からの起動かどうか
     */
    void showForegroundNotification(boolean fromContinue, LibraGuidanceInfo info);
}
