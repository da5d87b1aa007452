/*
 * Wraps an Android Context as a guarded entry point to a session object and a set of controllers,
 * and gates almost every method behind checkInitialized, which throws LibraServiceInvalidException
 * once the context is destroyed or while destroy is running. A read-write lock coordinates the two
 * sides: isAlive only tries the read lock, and destroy holds the write lock while it marks the
 * context destroyed, shuts down and nulls each controller, drops pending main-thread callbacks and
 * resets the session. Notification work is posted to the main looper and checked again when it
 * runs.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.search.RouteSearchQueue;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.sound.VoiceManager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Libraサービスにアクセスするためのインターフェイス.
 */
public final class LibraContext extends ContextWrapper {

    /**
     * 通知ドライバ使用時のコールバックインターフェイス.
     */
    public interface NotificationCallback {
        /**
         * @param driver 通知ドライバが渡される
         */
        void deliver(AbsLibraNotificationDriver driver);
    }

    /**
     * Holds the route, flag, language and mode state that the getters and setters delegate to;
     * destroy resets it but keeps the reference.
     */
    private final LibraSession mResources;
    /**
     * Constructed with the fair ordering policy; destroy takes the write lock with a blocking
     * lock(), while isAlive only ever uses tryLock on the read lock.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(true);
    /**
     * Bound to the main looper, so every posted NotificationTask runs on the main thread; destroy
     * removes all of its pending callbacks at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only under the write lock and read only under the read lock; no method here sets it
     * back to false, so a destroyed context stays unusable.
     */
    private boolean mIsDestroyed;

    //各制御ハンドラ
    private NavigationController mNavigationHandler;
    private BasePositioning mPositioningHandler;
    private RouteSearchManager2 mRouteSearchHandler;
    private RouteSearchQueue mRouteSearchRequestQueue;
    private LibraStateMachine mStateHandler;
    private VoiceManager mVoicePlaybackRequestQueue;
    private WeatherGuidanceController mWeatherGuidanceHandler;
    private VoicePlaybackController mVoicePlaybackHandler;
    private GpsLogController mGpsLogHandler;
    private StatusPresenter mOBD2Handler;
    private RouteSimulationHandler mRouteSimulationHandler;
    private AbsLibraNotificationDriver mNotificationDriver;

    /**
     * Package-private: callers get an instance from elsewhere in this package. Until destroy runs,
     * isAlive reports true because mIsDestroyed starts false.
     */
    LibraContext(
            Context baseContext,
            LibraSession session
    ) {
        super(baseContext);
        mResources = session;
    }

    /**
     * isAlive is false both after destroy and while destroy holds the write lock, so a call that
     * races destroy fails fast with the exception instead of waiting for the lock.
     */
    private void checkInitialized() {
        if (!isAlive()) {
            throw new LibraServiceInvalidException(
                    "AbsLibraService::initializeService(AbsLibraServiceInitializer) needs to be" +
                            " called");
        }
    }

    /**
     * Called only from NotificationTask.run on the main thread, so the liveness check happens when
     * the callback runs, not when it was posted.
     */
    private AbsLibraNotificationDriver getNotificationDriver() {
        checkInitialized();
        return mNotificationDriver;
    }

    /**
     * 内部状態を変更し、経路を設定する.
     *
     * @param result        経路検索結果
     * @param startGuidance フラグ
     */
    public void setRouteOption(RouteSearchResult result, boolean startGuidance) {
        checkInitialized();
        // Stores into the session's secondary-search slot, which getRouteSettings reads back and
        // deactivate clears.
        mResources.setSecondarySearch(result, startGuidance);
    }

    /**
     * 内部状態を変更して、ガイド音声を有効にする.
     *
     * @param enable 有効とする場合はtrue
     */
    public void setVoiceEnabled(boolean enable) {
        checkInitialized();
        // Stored in the session's route flag, the same value isVoiceEnabled returns.
        mResources.setRouteFlag(enable);
    }

    /**
     * 内部状態を変更して、ガイド音声の言語を設定.
     *
     * @param guideLanguage ガイド音声の言語
     */
    public void setGuideLanguage(LibraGuideLanguage guideLanguage) {
        checkInitialized();
        mResources.setGuideLanguage(guideLanguage);
    }

    /**
     * サービスの停止.
     */
    public void destroy() {
        // Blocks until every reader in isAlive has released; while held, tryLock in isAlive fails,
        // so concurrent callers see the context as not alive.
        mLock.writeLock().lock();
        try {
            // Once the write lock is released, every later isAlive call returns false.
            mIsDestroyed = true;

            //制御クラスを破棄
            if (mStateHandler != null) {
                mStateHandler.shutdown();
            }
            mStateHandler = null;

            if (mRouteSearchRequestQueue != null) {
                mRouteSearchRequestQueue.close();
            }
            mRouteSearchRequestQueue = null;

            if (mVoicePlaybackRequestQueue != null) {
                mVoicePlaybackRequestQueue.shutdown();
            }
            mVoicePlaybackRequestQueue = null;

            if (mRouteSearchHandler != null) {
                mRouteSearchHandler.destroy();
            }
            mRouteSearchHandler = null;

            if (mRouteSimulationHandler != null) {
                mRouteSimulationHandler.release();
            }
            mRouteSimulationHandler = null;

            if (mNavigationHandler != null) {
                mNavigationHandler.destroy();
            }
            mNavigationHandler = null;

            if (mWeatherGuidanceHandler != null) {
                mWeatherGuidanceHandler.releaseLoader();
            }
            mWeatherGuidanceHandler = null;

            if (mVoicePlaybackHandler != null) {
                mVoicePlaybackHandler.release();
            }
            mVoicePlaybackHandler = null;

            // A static call made on every destroy, even a repeated one, placed after the voice
            // playback controllers have been released.
            NTTtsController.shutdown();

            if (mPositioningHandler != null) {
                mPositioningHandler.release();
            }
            mPositioningHandler = null;

            if (mGpsLogHandler != null) {
                mGpsLogHandler.release();
            }
            mGpsLogHandler = null;

            // The OBD2 handler is the one controller here that is refreshed rather than released
            // before being dropped.
            if (mOBD2Handler != null) {
                mOBD2Handler.refresh();
            }
            mOBD2Handler = null;

            //通知クラスを破棄
            mHandler.removeCallbacksAndMessages(null);

            mResources.reset();
            mNotificationDriver = null;
        } finally {
            // Released in finally, so if a shutdown call throws, the lock is freed, mIsDestroyed
            // stays true and the remaining steps in the try block are skipped.
            mLock.writeLock().unlock();
        }
    }

    /**
     * 経路検索条件を取得する.
     *
     * @return 現在の経路検索条件
     */
    public RouteSearchResult getRouteCondition() {
        checkInitialized();
        // Reads the session's route search, which setRouteWithIdentifier writes and activate
        // clears.
        return mResources.getRouteSearch();
    }

    /**
     * 経路を取得する.
     *
     * @return 経路
     */
    public RouteSearchResult getRouteSettings() {
        checkInitialized();
        return mResources.getSecondarySearch();
    }

    /**
     * 経路検索でルートを取得する際のルートマッチに必要な識別子を取得する.
     *
     * @return 識別子オブジェクト
     */
    public NTRouteSummary.RouteSearchIdentifier getRouteSearchIdentifier() {
        checkInitialized();
        // Set together with the route by setRouteWithIdentifier.
        return mResources.getRouteSearchId();
    }

    /**
     * GPSログ制御ハンドラを取得.
     *
     * @return GPSログ制御クラス
     */
    public GpsLogController getGpsLogHandler() {
        // The controller getters return the stored reference itself; destroy later releases and
        // nulls the same object, so a caller that keeps it across destroy holds a released
        // controller.
        checkInitialized();
        return mGpsLogHandler;
    }

    /**
     * ナビゲーション制御ハンドラを取得.
     *
     * @return ナビゲーション制御クラス
     */
    public NavigationController getNavigationHandler() {
        checkInitialized();
        return mNavigationHandler;
    }

    /**
     * OBD2制御ハンドラを取得.
     *
     * @return OBD2制御ハンドラ
     */
    public StatusPresenter getOBD2Handler() {
        checkInitialized();
        return mOBD2Handler;
    }

    /**
     * 現在の内部状態（オンライン/オフライン/ハイブリッド）を取得する.
     *
     * @return 運用モード
     */
    public LibraOperationMode getOperationMode() {
        checkInitialized();
        return mResources.getOperationMode();
    }

    /**
     * マップマッチング制御ハンドラを取得.
     *
     * @return マップマッチング制御クラス
     */
    public BasePositioning getPositioningHandler() {
        checkInitialized();
        return mPositioningHandler;
    }

    /**
     * 経路探索制御ハンドラを取得.
     *
     * @return 経路検索制御クラス
     */
    public RouteSearchManager2 getRouteSearchHandler() {
        checkInitialized();
        return mRouteSearchHandler;
    }

    /**
     * 経路検索制御リクエストキューを取得.
     *
     * @return 経路探索キュー
     */
    public RouteSearchQueue getRouteSearchRequestQueue() {
        checkInitialized();
        return mRouteSearchRequestQueue;
    }

    /**
     * ルートシミュレーション制御ハンドラを取得.
     *
     * @return ルートシミュレーション制御クラス
     */
    public RouteSimulationHandler getRouteSimulationHandler() {
        checkInitialized();
        return mRouteSimulationHandler;
    }

    /**
     * ステートハンドラを取得.
     *
     * @return ステートハンドラ
     */
    public LibraStateMachine getStateHandler() {
        checkInitialized();
        return mStateHandler;
    }

    /**
     * 現在の交通手段を取得する.
     *
     * @return 交通手段
     */
    public LibraTransportation getTransportation() {
        checkInitialized();
        return mResources.getTransportation();
    }

    /**
     * ガイド音声制御ハンドラを取得.
     *
     * @return ガイド音声ハンドラ
     */
    public VoicePlaybackController getVoicePlaybackHandler() {
        checkInitialized();
        return mVoicePlaybackHandler;
    }

    /**
     * ガイド音声制御リクエストキューを取得.
     *
     * @return ガイド音声リクエストキュー
     */
    public VoiceManager getVoicePlaybackRequestQueue() {
        checkInitialized();
        return mVoicePlaybackRequestQueue;
    }

    /**
     * 天気予報案内制御ハンドラを取得.
     *
     * @return 天気予報案内制御ハンドラ
     */
    public WeatherGuidanceController getWeatherGuidanceHandler() {
        checkInitialized();
        return mWeatherGuidanceHandler;
    }

    public boolean isVoiceEnabled() {
        checkInitialized();
        return mResources.isRouteFlag();
    }

    public boolean isOnline() {
        checkInitialized();
        // Reports the session's secondary flag.
        return mResources.isSecondaryFlag();
    }

    /**
     * Uses tryLock so it never blocks: any number of readers can hold the read lock together, and
     * a failed attempt means destroy holds the write lock, which is treated as not alive.
     */
    boolean isAlive() {
        ReentrantReadWriteLock.ReadLock readLock = mLock.readLock();
        if (!readLock.tryLock()) {
            //LOCK取得失敗は処理停止中
            return false;
        }
        try {
            return !mIsDestroyed;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * サービス稼働中であれば、メインスレッドで通知ドライバをコールバックに渡す.
     *
     * @param callback コールバック
     */
    public void runWithNotificationDriver(LibraContext.NotificationCallback callback) {
        // The check is made when posting and again when the task runs, because destroy may happen
        // in between.
        try {
            checkInitialized();
            // Only queued here; the callback receives the driver later on the main thread, not
            // during this call.
            mHandler.post(new LibraContext.NotificationTask(this, callback));
        } catch (LibraServiceInvalidException ignored) {
        }
    }

    public void activate() {
        checkInitialized();
        // Clears the route search that getRouteCondition returns.
        mResources.clearRouteSearch();
    }

    public void deactivate() {
        checkInitialized();
        // Clears the secondary search that setRouteOption sets and getRouteSettings returns.
        mResources.clearSecondarySearch();
    }

    /**
     * 経路検索でルートを取得する際のルートマッチに必要な識別子を設定する.
     *
     * @param result 経路検索結果
     * @param routeSearchIdentifier 識別子
     */
    public void setRouteWithIdentifier(RouteSearchResult result,
            NTRouteSummary.RouteSearchIdentifier routeSearchIdentifier) {
        checkInitialized();
        mResources.setRouteSearch(result, routeSearchIdentifier);
    }

    /**
     * A static nested class holding an explicit reference to the context, so the posted Runnable
     * reaches the driver only through the checked accessor.
     */
    private static class NotificationTask implements Runnable {
        private final LibraContext context;
        private final LibraContext.NotificationCallback callback;

        NotificationTask(LibraContext context, LibraContext.NotificationCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public final void run() {
            try {
                // If the context was destroyed after posting, getNotificationDriver throws and the
                // callback is skipped silently.
                callback.deliver(context.getNotificationDriver());
            } catch (LibraServiceInvalidException ignored) {
            }
        }
    }
}
