/*
 * Shows the current hour and minute with a blinking colon, driven by a Timer that the constructor
 * starts at once. Every BLINK_INTERVAL ms the timer thread posts mRunnable to the view's UI
 * thread. The runnable formats the time, strips a leading zero from the hour and flips the colon
 * between visible and invisible. The child views are looked up only in onFinishInflate, so the
 * runnable null-checks each one in case a tick arrives first. fin stops the timer and its task.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 現在時刻ビュー.
 */
public class CurrentTimeView extends LinearLayout {
    /**
     * Period in milliseconds, so the colon spends 500 ms visible and then 500 ms invisible.
     */
    private static final int BLINK_INTERVAL = 500;

    private TextView mHourView;
    private TextView mMinuteView;
    private TextView mColonView;

    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;

    private Runnable mRunnable = () -> {
        Date date = new Date();
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.JAPAN);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.JAPAN);
        String hour = hourFormat.format(date);
        // The startsWith guard limits replaceFirst to the first character: "09" becomes "9", "00"
        // becomes "0", and "10" is left unchanged.
        if (hour.startsWith("0")) {
            hour = hour.replaceFirst("0", "");
        }
        String minute = minuteFormat.format(date);

        if (mHourView != null) {
            mHourView.setText(hour);
        }

        if (mMinuteView != null) {
            mMinuteView.setText(minute);
        }

        if (mColonView != null) {
            if (mColonView.getVisibility() == View.VISIBLE) {
                mColonView.setVisibility(View.INVISIBLE);
            } else {
                mColonView.setVisibility(View.VISIBLE);
            }
        }
    };

    public CurrentTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view update is handed to
                // the UI thread through post.
                post(mRunnable);
            }
        };

        mTimer.schedule(mTimerTask, 0, BLINK_INTERVAL);
    }

    public void fin() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHourView = findViewById(R.id.navi_subparts_current_time_hour);
        mMinuteView = findViewById(R.id.navi_subparts_current_time_minute);
        mColonView = findViewById(R.id.navi_subparts_current_time_colon);
    }
}
