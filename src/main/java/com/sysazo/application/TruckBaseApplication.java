/*
 * Extends application startup: after the superclass's onCreate, it sets up Firebase, Crashlytics
 * logging, FCM token retrieval, the image loader, notification channels, a version check,
 * KLoP2Manager and a traffic map data check. It also holds one Intent for other code to store and
 * fetch. CrashReportingTree sends app log entries above INFO to Crashlytics.
 */
package com.sysazo.application;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanretix.android.lanvitix.KLoP2Manager;
import com.sysazo.firebase.FcmTokenManager;
import com.sysazo.net.RequestHeader;
import com.sysazo.notification.NotificationChannelSetup;
import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import logging.AppLog;
import app.version.AppVersionChecker;

/**
 * トラック向けアプリケーションのベースクラス。
 */
public class TruckBaseApplication extends NaviApplication {

    /**
     * Substrings that keep an entry out of Crashlytics. A message that contains either of them
     * anywhere is dropped, and the match is case-sensitive.
     */
    private static final String[] IGNORED_LOG_MESSAGES = {
        "elapsed warning:",
        "There is a memory leak",
    };

    /**
     * 保持しているIntent。
     */
    private Intent savedIntent = null;

    // -------------------------------------- Life Cycle -------------------------------------- //

    @Override
    public void onCreate() {
        // super runs first, so the parent's setup is done before third-party initialization.
        super.onCreate();
        initThirdPartyServices();
    }

    // -------------------------------------- Public Methods -------------------------------------- //

    public Intent getSavedIntent() {
        return savedIntent;
    }

    public void setSavedIntent(Intent savedIntent) {
        this.savedIntent = savedIntent;
    }

    // -------------------------------------- Private Methods -------------------------------------- //

    /**
     * サードパーティライブラリを初期化する。
     */
    private void initThirdPartyServices() {
        // FirebaseApp must be initialized before FirebaseCrashlytics.getInstance is used here and
        // by the tree planted next.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setUserId(RequestHeader.getMemberId(this));

        // ログ
        AppLog.Tree tree = new CrashReportingTree();
        // Once planted, AppLog entries also reach CrashReportingTree.
        AppLog.plant(tree);

        new FcmTokenManager(getApplicationContext()).requestToken();

        // UniversalImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);

        // Notification Channel
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Notification channels exist only from O onward.
            NotificationChannelSetup.initNotificationChannels(this);
        }

        // バージョンチェック
        AppVersionChecker.checkAndUpdateVersion(this);

        // LanviTix
        KLoP2Manager.init(getApplicationContext(), false, null);

        final TrafficMapParamManager paramManager = new TrafficMapParamManager(getApplicationContext() , TrafficMapProperty.MAP_DATA_PATH_BASE);
        // On every launch that finds any stored traffic map data, StorageUtils.disableAllData is
        // called.
        if (StorageUtils.hasAnyData(getApplicationContext(), paramManager)) {
            StorageUtils.disableAllData(getApplicationContext());
        }
    }

    /**
     * Crashlyticsにログを送信するTree。
     */
    public static class CrashReportingTree extends AppLog.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            try {
                // Any exception from sending is swallowed, so a failing Crashlytics call never
                // reaches the code that logged.
                logToCrashlytics(priority, tag, message, t);
            } catch (Exception e) {
                // 何もしない。
            }
        }
    }

    /**
     * Firebase Crashlyticsにログを送信する。
     */
    private static void logToCrashlytics(int priority, String tag, String message, Throwable t) {
        // Only priorities above INFO, such as WARN and ERROR, go on.
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            for (String ignoredMessage : IGNORED_LOG_MESSAGES) {
                if (message.contains(ignoredMessage)) {
                    return;
                }
            }
        }
        // Each custom key overwrites its previous value, so the keys describe the latest recorded
        // entry.
        FirebaseCrashlytics.getInstance().setCustomKey("priority", priority);
        FirebaseCrashlytics.getInstance().setCustomKey("tag", tag);
        FirebaseCrashlytics.getInstance().setCustomKey("message", message);
        if (t == null) {
            // When no throwable is given, a new Exception carrying the message is recorded. For
            // example, WARN "sync failed" with a null t becomes Exception("sync failed"), and its
            // stack trace points here.
            t = new Exception(message);
        }
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}
