/*
 * Runs navigation in the background as a bound service: a client binds, gets this instance through
 * LocalBinder as a BackgroundNaviControl, then calls startBackgroundMode to post the navigation
 * notification, optionally play the continue guidance and arm the off timer. OffTimerTask then
 * runs on the Timer thread and moves the private state from ON_NORMAL to ON_OFF_TIMER_ALERT
 * (five-minute warning) to ON_ACTIVATED_OFF_TIMER (end notification, end voice, positioning
 * stopped). Start, stop and the task all lock the service instance. Unbinding or destroying the
 * service calls stopBackgroundMode.
 */
package com.sysazo.service.navi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

import com.sysazo.application.NaviApplication;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.navi.external.NaviController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import logging.AppLog;

/**
 * バックグラウンドで動作するナビサービス。
 */
public class BackgroundNaviService extends Service implements BackgroundNaviControl {

    /**
     * タイマーによるナビ終了をチェックする時間スパン。
     */
    private static final long checkInterval = TimeUnit.MINUTES.toMillis(5);

    /**
     * フォアグラウンド設定されているかどうか。
     */
    private boolean foreground = false;

    /**
     * バインダ。
     */
    private final IBinder binder = new LocalBinder();

    // =========================================
    // タイマー関連
    // =========================================

    /**
     * ナビ終了タイマー。
     */
    private Timer timer;

    /**
     * 設定したOFFタイマー時間(ミリ秒)
     */
    private long offTimerMillis;

    /**
     * ナビの状態。
     */
    private BackgroundNaviState state;

    /**
     * 継続案内の再生。
     */
    private void playContinueGuidance() {
        // Guidance is silently skipped unless the application is a NaviApplication that currently
        // returns a controller.
        if (!(getApplication() instanceof NaviApplication)) {
            return;
        }
        NaviController controller = ((NaviApplication) getApplication()).getNaviController();
        if (controller == null) {
            return;
        }
        // The continue guidance is not played while the controller reports navigation as paused.
        if (!controller.isPauseNavigation()) {
            playFixedGuidance(NaviController.FixedGuideType.BG_CONTINUE);
        }
    }

    /**
     * 固定案内の再生。
     */
    private void playFixedGuidance(NaviController.FixedGuideType type) {
        if (!(getApplication() instanceof NaviApplication)) {
            return;
        }
        NaviController controller = ((NaviApplication) getApplication()).getNaviController();
        if (controller != null) {
            controller.playFixedGuidanceVoice(type);
        }
    }

    /**
     * Setting state to OFF means a task run that is already queued only cancels the timer, with no
     * alert.
     */
    @Override
    public synchronized void stopBackgroundMode() {
        AppLog.debug("stopBackgroundMode() called:");
        state = BackgroundNaviState.OFF;
        stopForeground(true);
        foreground = false;
        cancelOffTimer();
    }

    @Override
    public synchronized void startBackgroundMode(final boolean fromContinue, final LibraGuidanceInfo info, long offTime, boolean playContinueGuide) {
        AppLog.debug("startBackgroundMode() called: offTimerTime = [%s]", offTime);
        state = BackgroundNaviState.ON_NORMAL;
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        // startForeground and the off-timer notification use the same id 100000, so cancelling and
        // then notifying replaces whichever navigation notification is showing.
        manager.cancel(100000);
        manager.notify(100000, NavigationNotifier.createNavigationNotification(BackgroundNaviService.this, fromContinue, info));
        if (playContinueGuide) {
            playContinueGuidance();
        }

        // OFFタイマーはMilli秒指定
        startOffTimer(offTime);
    }

    /**
     * OFF設定タイマーを開始する。
     *
     * @param timerDurationMillis OFF設定時間
     */
    private synchronized void startOffTimer(final long timerDurationMillis) {
        offTimerMillis = timerDurationMillis;
        // Cancelling any earlier timer first keeps a single Timer and task chain across repeated
        // starts.
        cancelOffTimer();
        timer = new Timer();
        // The first check fires one interval before the off time, so the warning comes five
        // minutes before the end. For example, 30 minutes gives a delay of 25 minutes, a warning
        // at 25 and the end at 30. A 3-minute setting gives a negative delay that is clamped to 0,
        // so the warning plays at once and the end comes at 5.
        long delay = timerDurationMillis - checkInterval;
        delay = (delay < 0 ? 0 : delay);
        // schedule repeats with a fixed delay of five minutes, and each run moves the state one
        // step forward.
        timer.schedule(new OffTimerTask(), delay, checkInterval);
    }

    /**
     * OFF設定タイマーを停止する。
     */
    private synchronized void cancelOffTimer() {
        // Returns early when no timer is armed, so repeated stops and the task's own cancellation
        // add nothing.
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
    }

    @Override
    public void showForegroundNotification(boolean fromContinue, LibraGuidanceInfo info) {
        // Skips the notification only when the application is a NaviApplication that reports no
        // activities; any other application type falls through.
        if (getApplication() != null && getApplication() instanceof NaviApplication && !((NaviApplication) getApplication()).hasActivities()) {
            return;
        }
        // startForeground is called only once until stopBackgroundMode resets the flag.
        if (!foreground) {
            startForeground(100000, NavigationNotifier.createNavigationNotification(BackgroundNaviService.this, fromContinue, info));
            foreground = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        state = BackgroundNaviState.OFF;
    }

    @Override
    public void onDestroy() {
        stopBackgroundMode();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Ending background mode here keeps the off timer and the foreground notification from
        // outliving the bound clients.
        stopBackgroundMode();
        return super.onUnbind(intent);
    }

    /**
     * バックエンドサービスのバインダ。
     */
    public class LocalBinder extends Binder {
        public BackgroundNaviControl getService() {
            return BackgroundNaviService.this;
        }
    }

    /**
     * 稼働中のバックグランドナビの状態。
     */
    private enum BackgroundNaviState {
        /**
         * 動作なし。停止中。
         */
        OFF,

        /**
         * 動作中。繰り返しOFF確認タイマーを動作。
         */
        ON_NORMAL,

        /**
         * 動作中。一回OFF確認アラートを発生させている。
         */
        ON_OFF_TIMER_ALERT,

        /**
         * 停止タイマー消化待ち。
         */
        ON_ACTIVATED_OFF_TIMER
    }

    /**
     * ナビ終了をチェックするタイマー。
     */
    public class OffTimerTask extends TimerTask {
        @Override
        public void run() {
            // Locks the same monitor as the synchronized service methods, so a start or stop
            // cannot change state partway through a transition.
            synchronized (BackgroundNaviService.this) {
            if (state == BackgroundNaviState.OFF) {
                cancelOffTimer();
            } else if (state == BackgroundNaviState.ON_NORMAL) {
                // First run after arming: the state moves to alert and the voice warns that
                // navigation ends in five minutes.
                state = BackgroundNaviState.ON_OFF_TIMER_ALERT;
                // 終了タイマーを付けた場合、案内の終了５分前に音声を流す
                playFixedGuidance(NaviController.FixedGuideType.BG_END_AFTER_5MIN);
            } else if (state == BackgroundNaviState.ON_OFF_TIMER_ALERT) {
                // Second run: the off-timer notification replaces the navigation one, the end
                // voice plays, and the timer is cancelled so no further run happens.
                state = BackgroundNaviState.ON_ACTIVATED_OFF_TIMER;
                NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
                manager.cancel(100000);
                manager.notify(100000, NavigationNotifier.createOffTimerNotification(BackgroundNaviService.this));
                playFixedGuidance(NaviController.FixedGuideType.BG_END);
                cancelOffTimer();
                // 位置測位を停止する
                if (getApplication() instanceof NaviApplication) {
                    NaviController controller = ((NaviApplication) getApplication()).getNaviController();
                    if (controller != null) {
                        controller.stopPositioning();
                    }
                }
                // OFFタイマーによる自動停止時のログを送信する
                TruckAnalytics.NavigationLogger.INSTANCE.logNavigationStart(offTimerMillis);
            }
            }
        }
    }
}
