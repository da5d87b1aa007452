/*
 * Handles intents on the IntentService worker thread and dispatches by action through the
 * application's NaviController: stop navigation or start a manual reroute. A null intent or any
 * other action is ignored.
 */
package com.sysazo.service.navi;

import android.app.IntentService;
import android.content.Intent;

import com.sysazo.application.NaviApplication;

/**
 * アクションを行うサービス。
 */
public class NaviActionService extends IntentService {

    private static final String TAG = NaviActionService.class.getSimpleName();

    public NaviActionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if ("com.sysazo.action.STOP_NAVIGATION".equals(action)) {
            ((NaviApplication) getApplication()).getNaviController().stopNavigation();
        } else if ("com.sysazo.action.REROUTE".equals(action)) {
            ((NaviApplication) getApplication()).getNaviController().startManualReroute();
        }
    }
}
