package com.sysazo.local.navitimetruck.ui.fragment.spot.top;

/**
 * Identifies which top menu button was tapped; handed to onClickTopMenu.
 */
public enum SpotSearchTopMenuType {
    /** オフィス */
    Office,
    /** 住所 */
    Address,
    /** マイ */
    My,
    /** GS */
    Gs,
    /** カテゴリー */
    Category,
    /** 電話帳 */
    Tel,
    /** 地図 */
    Map,
    /** 現在地 */
    Current,
    /** インターチェンジ */
    Interchange,
    /** 休憩 */
    Break,
    /** スポットシェア */
    SpotShare
}
