/*
 * Triggers a startup information fetch and listens for two outcomes, a notice result and a
 * startup-web result, each through its own receiver. Each receiver maps ERROR_SEARCH to a
 * communication error and NO_UPDATE or UPDATE_VERSION to STARTUP_INFO completion, unregistering
 * only itself before telling the listener. Other results are ignored while the receiver keeps
 * waiting. Both receivers are created at most once while registered and are reused across repeated
 * startTask calls, and stopTask unregisters whichever is still registered.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

import com.sysazo.contents.action.notice.NoticeActionReceiver;
import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.contents.action.startup.StartupWebActionReceiver;
import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.contents.action.startup.StartupWebResult;
import com.sysazo.initialize.initialize.InitializeUtils;
import logging.AppLog;
import notice.NoticeReceiverManager;

/**
 * 起動するにあたって必要な情報を取得するタスク.
 */
public class StartupInfoTask extends InitializeTask {

    /**
     * 起動通知の結果を受け取る受信レシーバ.
     */
    private NoticeActionReceiver noticeReceiver = null;

    /**
     * 起動時WEB処理の結果を受け取る受信レシーバ.
     */
    private StartupWebActionReceiver startupWebReceiver = null;

    public StartupInfoTask(Context context, InitializeTaskListener listener) {
        super(context, listener);
    }

    @Override
    public void startTask() {
        // Guarded, so a retry re-registers only a receiver that was released and reuses the one
        // still registered.
        if (noticeReceiver == null) {
            noticeReceiver = new NoticeActionReceiver() {
                @Override
                protected void onNoticeResult(NoticeResult result) {
                    switch (result) {
                        case ERROR_SEARCH:
                            // Only the notice receiver is released here; the startup-web receiver
                            // stays registered and can still report.
                            releaseNoticeReceiver(StartupInfoTask.this);
                            StartupInfoTask.this.listener.onTaskError(InitializeUtils.TaskType.STARTUP_INFO, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                            break;
                        case NO_UPDATE:
                        case UPDATE_VERSION:
                            releaseNoticeReceiver(StartupInfoTask.this);
                            StartupInfoTask.this.listener.onTaskComplete(InitializeUtils.TaskType.STARTUP_INFO);
                            break;
                        default:
                    }
                }
            };
            NoticeReceiverManager.registerNoticeReceiver(context, noticeReceiver);
        }

        if (startupWebReceiver == null) {
            startupWebReceiver = new StartupWebActionReceiver() {
                @Override
                protected void onNoticeActionResult(StartupWebResult result) {
                    // Logs every startup-web result at debug level, including results the switch
                    // ignores.
                    AppLog.d("onNoticeActionResult() called: result = [%s]", result);
                    switch (result) {
                        case ERROR_SEARCH:
                            releaseStartupWebReceiver(StartupInfoTask.this);
                            StartupInfoTask.this.listener.onTaskError(InitializeUtils.TaskType.STARTUP_INFO, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                            break;
                        case NO_UPDATE:
                        case UPDATE_VERSION:
                            releaseStartupWebReceiver(StartupInfoTask.this);
                            StartupInfoTask.this.listener.onTaskComplete(InitializeUtils.TaskType.STARTUP_INFO);
                            break;
                        default:
                    }
                }
            };
            StartupWebManager.registerStartupWebReceiver(context, startupWebReceiver);
        }

        // Both receivers are registered before the fetch starts, so results sent after it begins
        // find them in place; the fetch runs on every call.
        StartupWebManager.fetchStartupInfo(context);
    }

    @Override
    public void stopTask() {
        // Unregisters both receivers, so neither can report after the controller stops the task.
        unregisterNoticeReceiver();
        unregisterStartupWebReceiver();
    }

    private void unregisterNoticeReceiver() {
        if (noticeReceiver != null) {
            NoticeReceiverManager.unregisterNoticeReceiver(context, noticeReceiver);
            noticeReceiver = null;
        }
    }

    private void unregisterStartupWebReceiver() {
        if (startupWebReceiver != null) {
            StartupWebManager.unregisterStartupWebReceiver(context, startupWebReceiver);
            startupWebReceiver = null;
        }
    }

    /**
     * Static helpers that let the anonymous receivers reach the private unregister methods.
     */
    static void releaseNoticeReceiver(StartupInfoTask task) {
        task.unregisterNoticeReceiver();
    }

    static void releaseStartupWebReceiver(StartupInfoTask task) {
        task.unregisterStartupWebReceiver();
    }
}
