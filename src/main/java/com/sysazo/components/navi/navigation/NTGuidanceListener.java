package com.sysazo.components.navi.navigation;

/**
 * Guidance通知クラスです
 */
public interface NTGuidanceListener {

    /**
     * ガイドステータスの通知
     *
     * @param event 自車位置の結果イベントが格納されたデータクラス
     * @param status ガイドステータス
     */
    void onGuideStatus(NavigationEvent event, NTGuideStatus status);

    /**
     * Values passed to onGuideStatus. When one route-match result sets several flags,
     * toGuideStatus reports only the first match in its priority order.
     */
    public enum NTGuideStatus{
        /** ガイドステータス:なし */
        GUIDE_STATUS_NONE,

        /** ガイドステータス:エラー */
        GUIDE_STATUS_ERROR,

        /** ガイドステータス:案内開始 */
        GUIDE_STATUS_START,

        /** ガイドステータス:経由地通過 */
        GUIDE_STATUS_PASSVIAPOINT,

        /** ガイドステータス:案内地点通過 */
        GUIDE_STATUS_PASSPOINT,

        /** ガイドステータス:目的地周辺到着 */
        GUIDE_STATUS_PASSTARGETPOINT,

        /** ガイドステータス:目的地到着 */
        GUIDE_STATUS_ARRIVAL,

        /** ガイドステータス:経由地到着 */
        GUIDE_STATUS_ARRIVAL_VIA

    }
}
