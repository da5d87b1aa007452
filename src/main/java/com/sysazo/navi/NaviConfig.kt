/*
 * Gathers navigation constants: the default location, cache size, log store and send intervals,
 * route check cycle, via-point limit and reroute timings.
 */
package com.sysazo.navi

import com.sysazo.components.common.location.NTGeoLocation

object NaviConfig {

    /**
     * デフォルト現在地
     */
    @JvmField
    val DEFAULT_LOCATION = NTGeoLocation(35.677795555556, 139.770115)

    /**
     * キャッシュサイズ
     */
    internal const val CACHE_SIZE = 40

    /**
     * コンポーネントのキャッシュのテストモードのフラグ
     */
    const val COMPONENT_CACHE_TEST_MODE = false

    /** ナビ中のログ保存間隔設定 */
    internal const val NAVI_LOG_STORE_INTERVAL_SEC = 1

    /** ナビ中のログ送信間隔設定 */
    internal const val NAVI_LOG_SEND_INTERVAL_SEC = 300

    /** デフォルトルート確認周期 */
    const val DEFAULT_ROUTE_CHECK_CYCLE = 300

    /** 経由地の最大数 */
    const val VIA_MAX = 20

    /** ICリルートのオンラインリクエストのメッセージ表示を行う間隔 */
    internal const val IC_REROUTE_ONLINE_REQUEST_MESSAGE_INTERVAL_TIME = (20 * 1000).toLong()

    /**
     * 通過済みの付近の経由地をスキップする際の待ち時間
     */
    internal const val SKIP_PASSED_NEARBY_VIA_SPOT_WAIT_TIME = 15 * 1000

    /**
     * オンラインリルートに戻るまでの間隔
     */
    internal const val RETURN_ONLINE_REROUTE_INTERVAL_TIME = (60 * 5 * 1000).toLong()
}
