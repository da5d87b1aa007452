/*
 * Creates the overlay layout for a tutorial type and records per type whether the tutorial has
 * been shown. The flags are booleans stored under the name "tutorial", keyed by each type's
 * preference key. shouldShowTutorial is the inverse of the flag, and
 * TutorialBaseLayout.finishTutorial sets it to true.
 */
package com.sysazo.tutorial;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.tutorial.layout.TutorialBaseLayout;
import com.sysazo.tutorial.layout.TutorialSpotDetailMiddleLayout;
import com.sysazo.util.SharedPrefsUtils;

public class TutorialManager {

    /**
     * チュートリアルレイアウトを作成します。
     *
     * @param activity チュートリアルを持つActivity。
     * @param type     チュートリアルの種類
     * @return 対応するチュートリアルレイアウト。activityがnullの場合や対応するレイアウトがない場合はnull。
     */
    public static TutorialBaseLayout createLayout(FragmentActivity activity, TutorialType type) {
        if (activity == null) {
            return null;
        }

        // Only SPOT_DETAIL_MIDDLE has a layout; TRAFFIC_FULL_MAP falls through and returns null. A
        // null type throws NullPointerException at the switch.
        switch (type) {
            case SPOT_DETAIL_MIDDLE:
                return new TutorialSpotDetailMiddleLayout(activity);
        }
        return null;
    }

    /**
     * チュートリアルが表示されたことを設定します。
     *
     * @param context コンテキスト。
     * @param type    チュートリアルの種類。
     * @param isShown チュートリアルが表示された状態。
     */
    public static void setTutorialShown(Context context, TutorialType type, boolean isShown) {
        SharedPrefsUtils.putBoolean(context,
                "tutorial", type.getPreferenceKey(), isShown);
    }

    /**
     * レイアウトを表示する必要があるかを取得します。
     *
     * @param context コンテキスト。
     * @param type    チュートリアルの種類。
     * @return チュートリアルを表示する場合はtrue。
     */
    public static boolean shouldShowTutorial(Context context, TutorialType type) {
        // An unset flag reads as false, so a tutorial keeps showing until it is marked as shown.
        return !SharedPrefsUtils.getBoolean(context,
                "tutorial", type.getPreferenceKey(), false);
    }
}
