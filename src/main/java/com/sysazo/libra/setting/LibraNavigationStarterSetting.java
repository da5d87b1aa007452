/*
 * Navigation values applied at start: a route check interval in seconds, a goal-pass distance in
 * meters, and a guidance speaker id, passed to a LibraSettingAccessor through the inherited
 * commit. The goal-distance and speaker-id setters silently drop out-of-range input, so they never
 * store a distance outside -1 to 50 or a negative id. Their defaults, -1 and 0, already lie in
 * those ranges. The route interval setter stores any int, and the copy constructor duplicates all
 * three fields without rechecking them.
 */
package com.sysazo.libra.setting;

/**
 * ナビゲーションのスターター設定のクラス.
 */
@SuppressWarnings("PMD.BooleanGetMethodName")
public final class LibraNavigationStarterSetting extends AbsLibraStarterSetting {
    private static final long serialVersionUID = -1137439046926503207L;

    private int mRouteCheckInterval = 300;
    private int mGoalPassDistance = -1;
    private int mGuidancePrimarySpeakerId = 0;

    public LibraNavigationStarterSetting() {
    }

    /**
     * 近傍確定判定で、目的地に近づいたとみなす距離設定を取得.<br/>
     * デフォルト:-1.<br/>
     * 範囲:-1〜50m.
     *
     * @return 距離.（単位：m）
     */
    public int getGoalPassDistance() {
        return mGoalPassDistance;
    }

    /**
     * EnroutePeripheryReaderのスピーカーID.
     *
     * @return スピーカーID
     */
    public int getGuidancePrimarySpeakerId() {
        return mGuidancePrimarySpeakerId;
    }

    /**
     * 経路チェックの頻度を取得する.
     *
     * @return 経路チェックの頻度.（単位：秒）
     */
    public int getRouteCheckInterval() {
        return mRouteCheckInterval;
    }

    /**
     * 近傍確定判定で、目的地に近づいたとみなす距離.<br/>
     * デフォルト:-1.<br/>
     * 範囲:-1〜50m.<br/>
     * 上記範囲外の値は無視され、現在の設定が維持される.
     *
     * @param meter 距離.（単位：m）
     */
    public void setGoalPassDistance(final int meter) {
        // Both ends are inclusive: -1 and 50 are kept, while 51 or -2 leave the previous value
        // with no error.
        if (-1 <= meter && meter <= 50) {
            mGoalPassDistance = meter;
        }
    }

    /**
     * EnroutePeripheryReaderのスピーカーID.<br/>
     * 負の値は無視される.
     *
     * @param speakerId スピーカーID
     */
    public void setGuidancePrimarySpeakerId(final int speakerId) {
        // Zero is accepted; -3 leaves the current id unchanged.
        if (speakerId >= 0) {
            mGuidancePrimarySpeakerId = speakerId;
        }
    }

    /**
     * 経路チェックの頻度を設定変更する.<br/>
     * デフォルト：300秒.
     *
     * @param seconds 経路チェックの頻度.（単位：秒）
     */
    public void setRouteCheckInterval(final int seconds) {
        // No validation here, so 0 or -10 seconds are stored as given.
        mRouteCheckInterval = seconds;
    }

    /**
     * A null source throws NullPointerException on the first field read.
     */
    public LibraNavigationStarterSetting(final LibraNavigationStarterSetting source) {
        super(source);
        mRouteCheckInterval = source.mRouteCheckInterval;
        mGoalPassDistance = source.mGoalPassDistance;
        mGuidancePrimarySpeakerId = source.mGuidancePrimarySpeakerId;
    }
}
