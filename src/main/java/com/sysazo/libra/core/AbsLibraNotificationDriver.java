package com.sysazo.libra.core;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.PositionInfo;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.search.CallbackRouteSearchRequest;
import com.sysazo.libra.search.RouteCheckSearchRequest;
import com.sysazo.libra.search.RouteDiff;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.search.RouteSectionSearchRequest;
import com.sysazo.libra.util.AppLogger;

import java.util.List;

/**
 * Libra応答ハンドラ。<br>
 * <p>
 * LIBRAからの通知を受け取るための処理.<br>
 * </p>
 */
public abstract class AbsLibraNotificationDriver {

    /**
     * Every callback here is an empty default, so subclasses override only what they need. The
     * three reroute requests below are the exception: they start searches unless overridden. This
     * tag is used only by the error log in reroute.
     */
    private static final String TAG = "AbsLibraNotificationDriver";

    /**
     * 位置情報が変化した際に通達されます
     *
     * @param position 位置情報
     */
    public void onChangedPosition(PositionInfo position) {
    }

    /**
     * GPS更新開始でエラーが発生すると通達されます
     */
    public void onErrorGpsUpdateStarted() {
    }

    /**
     * 位置情報のタイムアウトが発生すると通達されます
     *
     * @param isGpsTimeout 位置情報のタイムアウトが発生しているか
     */
    public void onLocationTimeout(boolean isGpsTimeout) {
    }

    /**
     * 位置情報が更新可能になったタイミングで呼ばれます。
     */
    public void onStartedPositioning() {
    }

    /**
     * 位置情報の更新が停止したタイミングで呼ばれます。
     */
    public void onStoppedPositioning() {
    }

    /**
     * 位置情報の更新開始が失敗したタイミングで呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStartPositioning(int errorCode) {
    }

    /**
     * 位置情報の更新停止が失敗したタイミングで呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopPositioning(int errorCode) {
    }

    /**
     * ルートマッチ状態が変化した際に通達されます
     *
     * @param result ルートマッチ状態
     */
    public void onChangedRouteMatchStatus(LibraRouteMatchStatus result) {
    }

    /**
     * 再探索を促す要因のチェック結果が通達されます。
     *
     * @param result チェック結果
     */
    public void onEndRequestReasonSuggestingReroute(NTRouteCheckResult result) {
    }

    /**
     * オンラインルートへの復帰要求が行われた際に通達されます
     *
     * @param currentRoute 再探索前のルート
     */
    public void onRequestBackToOnlineRoute(NTRouteSection currentRoute) {
        // Builds a search request based on the current route. Only a completed search is acted on.
        // A start or a failure does nothing, so no route switch is asked for in those cases.
        CallbackRouteSearchRequest request = new CallbackRouteSearchRequest(currentRoute) {
            @Override
            public void onStartedRouteSearch(NTRouteSection section) {

            }

            @Override
            public void onCompletedRouteSearch(RouteSearchResult result) {
                // Passes the new result to reroute. If the switch cannot be requested, reroute
                // destroys the result.
                reroute(result);
            }

            // A failed search is dropped here, so no failure callback reaches subclasses through
            // this path.
            @Override
            public void onFailedRouteSearch(NTRouteSection currentRoute, int errorCode) {

            }
        };
        // If the route searcher cannot be reached, the request is never sent. Only a stack trace
        // is printed, and no other callback tells the subclass.
        try {
            LibraSettingRegistry.getInstance().getRouteSearchQueue().submit(request);
        } catch (LibraServiceInvalidException e) {
            e.printStackTrace();
        }
    }

    /**
     * ルート逸脱による再探索要求が行われた際に通達されます
     *
     * @param currentRoute 再探索前のルート
     */
    public void onRequestRerouteForOffRoute(NTRouteSection currentRoute) {
        // Off-route rerouting sends a section search built from the route in use before the
        // reroute. Its results are handled the same way as in the online return: only completion
        // leads to a switch.
        RouteSectionSearchRequest request = new RouteSectionSearchRequest(currentRoute) {
            @Override
            public void onStartedRouteSearch(NTRouteSection currentRoute) {

            }

            @Override
            public void onCompletedRouteSearch(RouteSearchResult result) {
                // The completed section search goes through the same switch-or-destroy path as the
                // other reroute requests.
                reroute(result);
            }

            // As with the online return, a failed search is silently ignored here.
            @Override
            public void onFailedRouteSearch(NTRouteSection currentRoute, int errorCode) {

            }
        };
        // A LibraServiceInvalidException from the searcher is printed and swallowed. The caller
        // gets no sign that the search never started.
        try {
            LibraSettingRegistry.getInstance().getRouteSearchQueue().submit(request);
        } catch (LibraServiceInvalidException e) {
            e.printStackTrace();
        }
    }

    /**
     * 別経路部分の経路チェックを要求したことを通達されます。
     *
     * @param requestParam 経路変更パラメータ
     */
    public void onRequestRouteCheck(RouteRequest requestParam) {
        // For a route check, only onFoundNewRoute leads to a switch. Not found, invalid and failed
        // checks are all dropped. The RouteDiff passed with a found route is not used here.
        RouteCheckSearchRequest request = new RouteCheckSearchRequest(requestParam) {
            @Override
            public void onStartedRouteCheck() {

            }

            @Override
            public void onFoundNewRoute(RouteSearchResult result, RouteDiff diff) {
                // The diff is discarded, and only the new result is handed on.
                reroute(result);
            }

            @Override
            public void onNotFoundNewRoute() {

            }

            @Override
            public void onInvalidRouteCheck() {

            }

            @Override
            public void onFailedRouteCheck(int errorCode) {

            }
        };
        // The same catch-and-print handling as the two search requests above. Nothing is reported
        // back to the subclass.
        try {
            LibraSettingRegistry.getInstance().getRouteSearchQueue().submit(request);
        } catch (LibraServiceInvalidException e) {
            e.printStackTrace();
        }
    }

    /**
     * 再探索が完了したことを通達されます。
     *
     * @param oldResult 変更前の経路バリューオブジェクト
     * @param newResult 変更後の経路バリューオブジェクト
     */
    public void onCompletedReroute(RouteSearchResult oldResult, RouteSearchResult newResult) {
    }

    /**
     * ルート再探索が失敗したことを通達されます。
     *
     * @param result    失敗したルート検索結果
     * @param errorCode エラーコード
     */
    public void onFailedReroute(RouteSearchResult result, int errorCode) {
    }

    /**
     * 位置情報の利用可否が変化した時に呼ばれます
     *
     * @param locationType 位置情報利用種別
     * @param enabled      利用可能か
     */
    public void onChangedLocationAvailability(LibraLocationType locationType, boolean enabled) {
    }

    /**
     * 経由済みチェックのリセットに失敗したことを通達されます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedResetCheckPassViaSpot(int errorCode) {
    }

    /**
     * 経由済みチェックのリセットが完了したことを通達されます。
     */
    public void onCompletedResetCheckPassViaSpot() {
    }

    /**
     * 案内表示の更新時に通達されます
     *
     * @param info 案内情報
     */
    public void onUpdateGuideView(LibraGuidanceInfo info, PositionInfo positionInfo, NTGuidanceListener.NTGuideStatus status) {
    }

    /**
     * テキスト案内の更新時に呼ばれます。
     */
    public void onUpdateTextGuidance(int messageType, String text) {
    }

    /**
     * 出発案内が更新されると通達されます
     *
     * @param departed 出発済みか
     * @param arrive   到着済みか
     */
    public void onUpdateDepartureGuidance(boolean departed, boolean arrive) {
    }

    /**
     * ランドマーク情報を更新すると通達されます
     *
     * @param landmarkInfo ランドマーク情報
     */
    public void onUpdateLandmarkInformation(List<NTGuideLandmarkInfo> landmarkInfo) {
    }

    /**
     * 天気警報情報が更新された際に通達されます。
     *
     * @param weatherAlert 天気警報情報
     */
    public void onUpdatedWeatherAlertInfo(NTWeatherAlertInfo weatherAlert) {
    }

    /**
     * 急な雨alertの情報更新が行われた際に通達されます
     *
     * @param weatherSuddenRainInfo 急な雨alert情報
     */
    public void onUpdatedSuddenRainWeatherInfo(NTWeatherSuddenRainInfo weatherSuddenRainInfo) {
    }

    /**
     * 目的地の天気予想情報が取得された際に通達されます。
     *
     * @param forecastInfo 天気予測情報
     */
    public void onUpdatedDestinationWeatherGuidanceInfo(NTWeatherForecastInfo forecastInfo) {
    }

    /**
     * ナビゲーションが開始された際に呼ばれます
     */
    public void onStartedNavigation() {
    }

    /**
     * ナビゲーションが終了された際に呼ばれます。
     *
     * @param result 終了要因
     */
    public void onEndedNavigation(RouteSearchResult routeResult, int result) {
    }

    /**
     * ナビゲーションの開始が失敗した際に呼ばれます。
     *
     * @param result    ルート検索結果
     * @param errorCode エラーコード
     */
    public void onFailedStartNavigation(RouteSearchResult result, int errorCode) {
    }

    /**
     * ナビゲーションが一時停止された際に呼ばれます
     *
     * @param guidePoint      一時停止を行う時点のガイド上の最寄り位置
     * @param currentPosition 一時停止を行った時点の現在位置
     */
    public void onPausedNavigation(int guidePoint, int currentPosition) {
    }

    /**
     * ナビゲーションの一時停止が失敗した際に通達されます
     *
     * @param errorCode エラーコード
     */
    public void onFailedPauseNavigation(int errorCode) {
    }

    /**
     * ナビゲーションの一時停止から再開した際に呼ばれます
     *
     * @param currentPosition 現在位置
     */
    public void onResumedNavigation(int currentPosition) {
    }

    /**
     * ナビゲーションの一時停止解除に失敗した際に呼ばれます
     *
     * @param errorCode エラーコード
     */
    public void onFailedResumeNavigation(int errorCode) {
    }

    /**
     * ナビゲーションの終了が失敗した際に呼ばれます
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopNavigation(int errorCode) {
    }

    /**
     * 経路の通過トレースが開始された時に呼ばれます。
     */
    public void onStartedTraceRoute() {
    }

    /**
     * 経路の通過トレースに失敗した時に呼ばれます。
     *
     * @param routeSearchResult 経路情報
     * @param errorCode         エラーコード
     */
    public void onFailedStartTraceRoute(RouteSearchResult routeSearchResult, int errorCode) {
    }

    /**
     * 経路の通過トレースが一時的に停止された時に呼ばれます。
     */
    public void onPausedTranceRoute() {
    }

    /**
     * 経路の通過トレース一時停止処理に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedPauseTraceRoute(int errorCode) {
    }

    /**
     * 経路の通過トレースが再開された時に呼ばれます。
     */
    public void onResumedTranceRoute() {
    }

    /**
     * 経路の通過トレース再開処理に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedResumeTraceRoute(int errorCode) {
    }

    /**
     * 現在の経路の通過トレース停止が呼ばれます。
     *
     * @param routeResult 停止時点までの経路
     */
    public void onStoppedTraceRoute(RouteSearchResult routeResult) {
    }

    /**
     * 経路の通過トレースを停止に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopTraceRoute(int errorCode) {
    }

    /**
     * トレースの位置のスキップが呼ばれたタイミングで通達されます。
     */
    public void onSkippedTraceRoutePosition() {
    }

    /**
     * トレースの位置のスキップに失敗した際に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedSkipTraceRoutePosition(int errorCode) {
    }

    /**
     * シミュレーションの位置のスキップが呼ばれたタイミングで通達されます
     */
    public void onSkippedSimulatingNavigationPosition() {
    }

    /**
     * シミュレーションの位置のスキップに失敗した際に通達されます
     *
     * @param errorCode エラーコード
     */
    public void onFailedSkipSimulatingNavigationPosition(int errorCode) {
    }

    /**
     * 道路なぞりが開始された時に呼ばれます。
     */
    public void onStartedFollowRoadNavigation() {
    }

    /**
     * 道路なぞり停止が呼ばれたタイミングで通達されます
     */
    public void onStoppedFollowRoadNavigation() {
    }

    /**
     * 道路なぞり開始に失敗した際に通達されます
     *
     * @param errorCode エラーコード
     */
    public void onFailedStartFollowRoadNavigation(int errorCode) {
    }

    /**
     * 道路なぞり停止に失敗した際に通達されます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopFollowRoadNavigation(int errorCode) {
    }

    /**
     * デバッグ：位置情報ログ取得が開始された時に呼ばれます。
     */
    public void onStartedSelroRix() {
    }

    /**
     * デバッグ：位置情報ログ取得に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStartSelroRix(int errorCode) {
    }

    /**
     * デバッグ：位置情報ログ取得が停止された時に呼ばれます。
     */
    public void onStoppedSelroRix() {
    }

    /**
     * 位置情報ログ停止に失敗した際に通達されます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopSelroRix(int errorCode) {
    }

    /**
     * デバッグ：位置情報ログシミュレート開始された時に呼ばれます。
     */
    public void onStartedSelroRixSimulation() {
    }

    /**
     * デバッグ：位置情報ログシミュレート開始に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStartSelroRixSimulation(int errorCode) {
    }

    /**
     * デバッグ：位置情報ログシミュレートが停止された時に呼ばれます。
     */
    public void onStoppedSelroRixSimulation() {
    }

    /**
     * 位置情報ログシミュレートの停止に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopSelroRixSimulation(int errorCode) {
    }

    /**
     * OBD2データ受信が開始された時に呼ばれます。
     */
    public void onStartedReceiveOBD2Data() {
    }

    /**
     * GPSログ取得が開始された時に呼ばれます。
     */
    public void onStartedGpsLogging() {
    }

    /**
     * GPSログ取得開始に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedStartGpsLogging(int errorCode) {
    }

    /**
     * OBD2データ受信が一時停止された時に呼ばれます。
     */
    public void onPausedReceiveOBD2Data() {
    }

    /**
     * GPSログ取得が停止された時に呼ばれます。
     */
    public void onStoppedGpsLogging() {
    }

    /**
     * GPSログ取得の停止に失敗すると呼ばれます
     *
     * @param errorCode エラーコード
     */
    public void onFailedStopGpsLogging(int errorCode) {
    }

    /**
     * GPSログの準備ができた時に呼ばれます。
     */
    public void onReadyGpsLog() {
    }

    /**
     * gpsログ送信完了時に通達されます。
     */
    public void onSentGpsLog() {
    }

    /**
     * gpsログ送信に失敗した時に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    public void onFailedSendGpsLog(int errorCode) {
    }

    /**
     * OBD2データ受信が再開された時に呼ばれます。
     */
    public void onResumedReceiveOBD2Data() {
    }

    /**
     * OBD2データ受信が停止された時に呼ばれます。
     */
    public void onStoppedReceiveOBD2Data() {
    }

    /**
     * OBD2サービスが使用不可の場合に呼ばれます.
     *
     * @param exitCode エラーコード
     * @param reason   失敗理由
     */
    public void onUnsupportedOBD2Service(int exitCode, int reason) {
    }

    /**
     * OBD2でエラーが発生すると通達されます
     *
     * @param errorCode エラーコード
     */
    public void onOBD2Error(int errorCode) {
    }

    /**
     * 車のレスポンスを解析した際の結果を通達されます。
     *
     * @param rpm     エンジン回転数
     * @param speed   車速
     * @param data    解析データ
     * @param receive 取得時間
     */
    public void onUpdateOBD2Value(int rpm, int speed, List<Integer> data, long receive) {
    }

    /**
     * キャッシュを中断すると通達されます。
     *
     * @param message エラーメッセージ
     */
    public void onFailedCacheMFormat(int errorCode, String message) {
    }

    /**
     * キャッシュサイズ変更したことを通達されます。
     *
     * @param cacheNum キャッシュサイズ
     */
    public void onCompletedChangeMFormatCacheSize(int cacheNum) {
    }

    /**
     * キャッシュサイズが変更されなかったことが通達されます
     *
     * @param rollbackNum      ロールバックサイズ
     * @param failedSetNumeric セットされなかったサイズ
     */
    public void onFailedChangeMFormatCacheSize(int rollbackNum, int failedSetNumeric) {
    }

    /**
     * 言語が切り替わったことを通達されます
     *
     * @param locale ロケール
     */
    public void onCompletedChangeGuideLanguage(LibraGuideLanguage locale) {
    }

    /**
     * 言語が切り替わらなかったことが通達されます
     *
     * @param locale    ロケール
     * @param errorCode エラーコード
     */
    public void onFailedChangeGuideLanguage(LibraGuideLanguage locale, int errorCode) {
    }

    /**
     * 優先道路設定(変更)が成功すると通達されます.
     *
     * @param roadType 優先道路種別
     */
    public void onCompletedChangeRoadType(LibraRoadType roadType) {
    }

    /**
     * 優先道路設定(変更)が失敗すると通達されます
     *
     * @param roadType  優先道路種別
     * @param errorCode エラーコード
     */
    public void onFailedChangeRoadType(LibraRoadType roadType, int errorCode) {
    }

    /**
     * 再生中のコンテンツ停止が呼ばれたタイミングで通達されます
     *
     * @param ntPlayMedia 停止されるメディア
     */
    public void onCancelledPlayMedia(NTPlayMedia ntPlayMedia) {
    }

    /**
     * コンテンツ再生が開始されたタイミングで通達されます
     *
     * @param ntPlayMedia 再生されるメディア
     */
    public void onStartedPlayMedia(NTPlayMedia ntPlayMedia) {
    }

    /**
     * コンテンツ再生が終了したタイミングで通達されます
     *
     * @param ntPlayMedia 再生されたメディア
     */
    public void onFinishedPlayMedia(NTPlayMedia ntPlayMedia) {
    }

    /**
     * コンテンツの再生がスキップされたタイミングで通達されます
     *
     * @param ntPlayMedia 再生がスキップされたメディア
     */
    public void onSkippedPlayMedia(NTPlayMedia ntPlayMedia) {
    }

    /**
     * メディアファイルを再生した時に呼ばれます.
     *
     * @param path 再生されるメディアファイル
     */
    public void onStartedPlayMediaFile(NTPlayMedia.MediaSource path) {
    }

    /**
     * 位置情報ログ出力に成功した際にファイルにて通達されます
     *
     * @param filePath ファイルパス
     */
    public void onCreatedAnalyzeSelroRixFile(String filePath) {
    }

    /**
     * 位置情報ログ出力に失敗した際に通達されます
     *
     * @param filePath  ファイルパス
     * @param errorCode エラーコード
     */
    public void onCreateFailedAnalyzeSelroRixFile(String filePath, int errorCode) {
    }

    /**
     * 探索結果で再探索後の経路への切り替えを要求する。失敗した場合は結果を破棄する。
     *
     * @param result 探索結果
     */
    private void reroute(RouteSearchResult result) {
        // Both the registry lookup and the switch sit inside the try. A
        // LibraServiceInvalidException from either one ends in the same cleanup.
        try {
            LibraSettingRegistry registry = LibraSettingRegistry.getInstance();
            registry.reroute(result);
        } catch (LibraServiceInvalidException e) {
            // The error is logged with its cause before the result is released.
            AppLogger.error(TAG, "reroute: ", e);
            // The result is destroyed only when the switch could not be requested. On success it
            // is left untouched, so callers must not destroy it themselves after calling reroute.
            result.destroy();
        }
    }
}
