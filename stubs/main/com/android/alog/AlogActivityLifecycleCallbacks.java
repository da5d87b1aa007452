// Stand-in for the alog SDK's foreground tracker (not in the vendored sources): counts started
// activities once AlogLib.enable has registered it with the application.
package com.android.alog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class AlogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final AlogActivityLifecycleCallbacks INSTANCE = new AlogActivityLifecycleCallbacks();

    private int mStarted = 0;

    static AlogActivityLifecycleCallbacks getInstance() {
        return INSTANCE;
    }

    /** 開始中の Activity があるとき true */
    synchronized boolean isForeGround() {
        return mStarted > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
