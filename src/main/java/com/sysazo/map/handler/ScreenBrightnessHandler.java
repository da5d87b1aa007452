/*
 * Dims the activity window to a near-minimum brightness while the navigation screen is shown, and
 * goes back to normal brightness whenever something needs the driver's attention. updateEcoMode
 * works out the brightness from shared flags: an enabled screen, charging, an open keyboard, a
 * touch within the last 10 seconds, or being near the next guide point. Touches, the delayed task,
 * battery broadcasts and updateGuide each set one flag and then call updateEcoMode again. The
 * owner must call onResume and onPause from the activity lifecycle and setEnabled when switching
 * screens, and must call startEcoMode before updateGuide has any effect.
 */
package com.sysazo.map.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sysazo.libra.core.LibraRouteMatchStatus;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;

/**
 * Brightness is written to the window of mMapContext's current activity.
 */
public class ScreenBrightnessHandler {
    /** 概要 省電力モードが無効時に使用する変数. */
    public static final float ECO_MODE_FALSE = -1.0f;

    /** 概要 省電力モードが有効時に使用する変数.(0.01が妥当) */
    public static final float ECO_MODE_TRUE = 0.01f;

    /** 概要 省電力モードを解除する案内地点までの距離. */
    private static final int CANCEL_ECO_MODE_DIS = 300;

    private MapContext mMapContext = null;

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds this
     * object, and the bright-period task runs on that thread.
     */
    private Handler mHandler;

    /**
     * Stays null if there is no activity or the view is not in its layout; then touches never
     * extend the bright period.
     */
    private View mTouchDetection = null;

    /** 概要 ナビ画面か否か. */
    private boolean mEnabled;

    /** 概要 ナビ中か否か. */
    private boolean mIsRunning;

    /** 概要 明るくしている時間か否か. */
    private boolean mIsBrightTime = false;

    /** 概要 充電中か否か. */
    private boolean mIsCharging = false;

    /** 概要 案内に近づいているか. */
    private boolean mIsGuidePoint = false;

    /** 概要 省電力モードに切り替わるまでの時間. */
    private final int mBrightnessInterval = 10 * 1000;

    public ScreenBrightnessHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mHandler = new Handler();
        // The view is looked up only here, so it must already be in the activity's layout when
        // this handler is built.
        setTouchDetectionView();
        mEnabled = false;
        mIsRunning = false;
        mIsBrightTime = false;
        mIsCharging = false;
        mIsGuidePoint = false;
    }

    /**
     * 概要 省エネモードを変更する.
     * param isEnable 有効にする場合(true).
     */
    private void onChangeEcoMode(boolean isEnable) {
        // Example: isEnable true gives 0.01, a near-minimum override; false gives -1.0, which
        // Android treats as no override, so the user's system brightness applies.
        float screenBrightness = isEnable ? ECO_MODE_TRUE : ECO_MODE_FALSE;
        Window window = mMapContext.getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = screenBrightness;
        // The attributes must be set back on the window; changing the returned LayoutParams alone
        // does not update the screen.
        window.setAttributes(layoutParams);
    }

    private void setTouchDetectionView() {
        if (mMapContext.getActivity() != null) {
            mTouchDetection = mMapContext.getActivity().findViewById(R.id.map_touch_detection_view);
        }
        if (mTouchDetection == null) {
            return;
        }
        // The listener always returns false, so touches are never consumed and still reach the map
        // views underneath.
        mTouchDetection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While charging, a touch only clears the bright-period flag; it starts no timer
                // and does not re-evaluate brightness.
                if (mIsCharging) {
                    // 一回充電中の明るさにした後は、充電中はタイマーをかけない.
                    mIsBrightTime = false;
                    return false;
                }
                if (event == null) {
                    return false;
                }
                // 画面を押したときのみFLAGを切り替える
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN restarts the timer, so a drag extends the bright period
                    // once, at its start.
                    setBrightTimer();
                }
                return false;
            }
        });
    }

    /** 概要 省電力モード設定. */
    private void updateEcoMode() {
        // The window is left untouched here; setEnabled(false) has already restored normal
        // brightness.
        if (!mEnabled) {
            // 場面が有効でない場合は動作しない
            return;
        }
        if (mIsCharging) {
            // 充電中は通常の明るさ
            onChangeEcoMode(false);
            return;
        }
        // isAcceptingText is true while an editor is taking text input, so typing never happens on
        // a dimmed screen.
        InputMethodManager imm = (InputMethodManager)mMapContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            // キーボードが出ている際は通常の明るさ
            onChangeEcoMode(false);
            return;
        }
        // The screen dims only when none of the earlier checks returned and neither flag is set.
        // Example: not charging, no keyboard, 12 s after the last touch and 500 m from the guide
        // point gives 0.01.
        if (mIsBrightTime || mIsGuidePoint) {
            // 操作直後、または案内地点に近い場合は通常の明るさ
            onChangeEcoMode(false);
        } else {
            // 省エネモード
            onChangeEcoMode(true);
        }
    }

    /** 概要 onPauseで呼び出してください. */
    public void onPause() {
        // Removing the pending task first means the bright period cannot expire and dim the window
        // while paused.
        mHandler.removeCallbacks(mSetBrightnessTask);
        try {
            // Any exception is swallowed, so calling onPause when the receiver is not registered
            // does no harm.
            mMapContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /** 概要 onResumeで呼び出してください. */
    public void onResume() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery change is a sticky broadcast, so the receiver gets the current state right after
        // it registers and sets mIsCharging before the first touch.
        mMapContext.registerReceiver(mBroadcastReceiver, batteryFilter);
        // Each resume starts with a fresh 10-second bright period.
        setBrightTimer();
    }

    /** 概要 省電力モードを無効にするために、10秒間明るくするメソッド. */
    public void setBrightTimer() {
        // The flag is set before updateEcoMode, so the screen brightens at once.
        mIsBrightTime = true;
        updateEcoMode();
        // Removing before posting keeps at most one pending task, so repeated touches push the dim
        // time to 10 seconds after the latest touch.
        mHandler.removeCallbacks(mSetBrightnessTask);
        mHandler.postDelayed(mSetBrightnessTask, mBrightnessInterval);
    }

    /** 概要 明るくする時間を終了し、省電力モードを更新する. */
    private Runnable mSetBrightnessTask = new Runnable() {
        @Override
        public void run() {
            // This ends the bright period; updateEcoMode still keeps the screen bright if
            // charging, the keyboard or the guide point calls for it.
            mIsBrightTime = false;
            updateEcoMode();
        }
    };

    /** 概要
     * 下記のタイミングで呼び出す. ナビ画面→true 初期画面→false.
     * @param enabled true:有効 false:無効.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling restores normal brightness at once. Enabling changes nothing until the next
        // touch, timer, battery or guide update.
        if (!mEnabled) {
            onChangeEcoMode(false);
        }
    }

    /**
     * 概要 案内地点に近いかを設定する.
     * @param isSet true:有効 false:無効.
     */
    public void setIsNearGuidePoint(boolean isSet) {
        mIsGuidePoint = isSet;
        updateEcoMode();
    }

    /** 概要 バッテリー状態の変化を受け取る. */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // EXTRA_PLUGGED is 0 on battery and non-zero for any power source; a missing extra
                // defaults to 0 and counts as unplugged.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // A missing status defaults to 0, which matches none of the status constants, so
                // such an intent leaves mIsCharging unchanged.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        // 充電中
                        mIsCharging = true;
                        updateEcoMode();
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        // 充電していない
                        mIsCharging = false;
                        updateEcoMode();
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // A full battery counts as charging only while plugged in. Example: full
                        // on a cable gives plugged != 0 and keeps normal brightness.
                        if (plugged != 0) {
                            // 充電中
                            mIsCharging = true;
                        } else {
                            // 充電完了
                            mIsCharging = false;
                        }
                        updateEcoMode();
                        break;
                }
            }
        }
    };

    /** 概要 ナビの開始時に呼ぶ. */
    public void startEcoMode() {
        // Only updateGuide reads mIsRunning.
        mIsRunning = true;
    }

    /** 概要 ナビに停止時に呼ぶ. */
    public void stopEcoMode() {
        mIsRunning = false;
        onChangeEcoMode(false);
    }

    /**
     * 概要 案内が来ているか確認する.
     * @param guidePointViewData guid情報.
     * @param routeMatchStatus ルートマッチングステータス.
     */
    public void updateGuide(LibraGuidePointViewData guidePointViewData, LibraRouteMatchStatus routeMatchStatus) {
        if (!mEnabled) {
            // ナビ画面でない場合は動作しない
            return;
        }
        if (!mIsRunning) {
            // ナビ中でない場合は動作しない
            return;
        }
        // guidePointViewData is read only in the on-route, tracking branch; every other case
        // clears the near-guide flag.
        if (routeMatchStatus == LibraRouteMatchStatus.OFF_ROUTE) {
            // オフルートの時は通常画面
            setIsNearGuidePoint(false);
        } else {
            // ナビ中の状態
            if (!mMapContext.getMapManager().isTrackingMode()) {
                // 非追従の時は省エネにしない
                setIsNearGuidePoint(false);
            } else if (guidePointViewData.getDistanceFromCurrentLocation() < CANCEL_ECO_MODE_DIS) {
                // 次の案内に非常に近い場合は通常画面
                setIsNearGuidePoint(true);
            } else {
                // その他状態では省エネモード
                setIsNearGuidePoint(false);
            }
        }
    }
}
