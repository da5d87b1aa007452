/*
 * Sends a GET request to the URL built by MbelStartupUrlBuilder and reports MBEL_STARTUP to the
 * listener from the parsed reply. A result field equal to "success" completes the task. Any other
 * value is reported as an authentication error, which makes the controller show its authentication
 * dialog. Contents and HTTP failures are reported as communication errors. stopTask clears the two
 * receiver fields if they hold a receiver.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

import com.sysazo.contents.action.notice.NoticeActionReceiver;
import com.sysazo.contents.action.startup.StartupWebActionReceiver;
import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.contents.url.builder.MbelStartupUrlBuilder;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import notice.NoticeReceiverManager;

import java.io.Serializable;

/**
 * mbelStartupの通信を行うタスク.
 */
public class MbelStartupTask extends InitializeTask {


    /**
     * 起動通知の結果を受け取る受信レシーバ.
     */
    private NoticeActionReceiver noticeReceiver = null;

    /**
     * 起動時WEB処理の結果を受け取る受信レシーバ.
     */
    private StartupWebActionReceiver startupWebReceiver = null;

    /**
     * Its own copy of the constructor's context, used for the URL, the request and unregistering.
     */
    private Context context;


    public MbelStartupTask(Context context, InitializeTaskListener listener) {
        super(context, listener);
        this.context = context;
    }


    @Override
    public void startTask() {
        final String url = new MbelStartupUrlBuilder().getUrl(context);
        // A new request is built on each call, so a retry sends a fresh request.
        final GsonRequest<MbelStartUpResult> loadMbelStatus = GsonRequest.createGetInstance(context, url, MbelStartUpResult.class);
        loadMbelStatus.setRequestListener(new GsonRequest.GsonListener<MbelStartUpResult>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onComplete(MbelStartUpResult result) {
                // Exact, case-sensitive match: for example, "Success" is reported as an
                // authentication error.
                if (result.result.equals("success")) {
                    listener.onTaskComplete(InitializeUtils.TaskType.MBEL_STARTUP);
                } else {
                    listener.onTaskError(InitializeUtils.TaskType.MBEL_STARTUP, InitializeUtils.ErrorType.AUTHENTICATION_ERROR);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                // Contents and HTTP failures share one error type, so both lead to the
                // connection-error dialog.
                listener.onTaskError(InitializeUtils.TaskType.MBEL_STARTUP, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                listener.onTaskError(InitializeUtils.TaskType.MBEL_STARTUP, InitializeUtils.ErrorType.COMMUNICATION_ERROR);

            }
        });
        loadMbelStatus.start(context);
    }

    @Override
    public void stopTask() {
        // Each helper unregisters only a non-null receiver and then clears its field, so a repeat
        // call does nothing.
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
     * Parsed reply type; only its result string is read, and it is compared with "success".
     */
    private class MbelStartUpResult implements Serializable {
        String result;
    }
}
