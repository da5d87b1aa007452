package com.sysazo.libra.core.state;

/**
 * Libraステートマシンの状態.
 */
public enum LibraStateType {
    /** 待機（案内なし） */
    Normal,
    /** 経路追従 */
    FollowRoad,
    /** 経路案内中 */
    GuideRoad,
    /** 経路案内の一時停止中 */
    GuidePause
}
