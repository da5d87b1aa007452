/*
 * Keeps the current route in an NTNvRouteMatch and matches positioning results against it. Route
 * setup, via-spot settings and each match run as tasks passed to serialExecutor.lock, which also
 * guards the passed-nearby timer. processPositioningResult posts work to a worker handler, which
 * matches, posts the result and any on-route state change through callbackHandler, updates the
 * timer and keeps the result for the next comparison. When built with an NTPositioning, routes and
 * match results are also forwarded to it unless the route follows the road.
 */
package com.sysazo.components.positioning2.location;

import android.os.Handler;
import android.os.Looper;

import app.util.AppUtils;
import app.util.WriteLockGuard;

/**
 * ルートマッチを制御するクラス.<br/>
 */
public class RouteMatchController {

    /**
     * Both callbacks are posted through callbackHandler; onOnRouteStateChanged fires only when the
     * state differs from the previous result's.
     */
    public interface RouteMatchListener {
        void onRouteMatched(NTPositioningResult positioningResult, NTRouteMatchResult matchResult);
        void onOnRouteStateChanged(NTRouteMatchResult.ONROUTE_STATE oldState, NTRouteMatchResult.ONROUTE_STATE newState);
    }

    private final WriteLockGuard serialExecutor;
    /**
     * Runs processPositioningResult work on the positioning looper or on the looper passed to the
     * other constructor.
     */
    private final Handler workerHandler;

    private final NTPositioning positioning;
    private final Handler callbackHandler;

    private final NTNvRouteMatch routeMatcher;
    /**
     * Previous match result, read and written only inside the worker task; null counts as the NONE
     * on-route state.
     */
    private NTRouteMatchResult lastResult;

    /**
     * Limit on the systemTime difference after which the passed-nearby state is reset; compared
     * directly against getSystemTime values.
     */
    private final long passedNearbyTimeoutSec = 60L;
    /**
     * Start of the current passed-nearby period; Long.MAX_VALUE means no period is running, and
     * resets are skipped in that state.
     */
    private long passedNearbyStartTime;

    /**
     * ルートデータ
     */
    private NTPositioningRoute route;

    /**
     * 経由点探索を有効にするか否か
     */
    private boolean checkPassViaSpotEnabled;

    /**
     * 経由点周辺とみなす最大の直線距離(m)
     */
    private int maxDistancePassedNearbyViaSpot;

    /**
     * 経由点付近とみなす経由点までの距離(m)
     */
    private int checkAwayFromViaSpotDistance;

    /**
     * コンストラクタ.<br/>
     */
    public RouteMatchController(final NTPositioning positioning) {
        this.routeMatcher = new NTNvRouteMatch();
        this.callbackHandler = AppUtils.createMainHandler();
        this.serialExecutor = new WriteLockGuard();

        this.workerHandler = new Handler(positioning.getLooper());
        this.positioning = positioning;

        resetState();
    }

    /**
     * Restores the field defaults: distances of 300 m and 200 m and a disabled via-spot check.
     * Only the fields are set here; routeMatcher receives values through the setters.
     */
    private void resetState() {
        this.checkPassViaSpotEnabled = false;
        this.maxDistancePassedNearbyViaSpot = 300;
        this.checkAwayFromViaSpotDistance = 200;
        this.passedNearbyStartTime = Long.MAX_VALUE;
    }

    /**
     * Looper を指定するコンストラクタ.<br/>
     */
    public RouteMatchController(Looper looper) {
        this.routeMatcher = new NTNvRouteMatch();
        this.callbackHandler = AppUtils.createMainHandler();
        this.serialExecutor = new WriteLockGuard();

        this.workerHandler = new Handler(looper);
        // Without an NTPositioning, clearRoute, setRoute and matchRoute skip their forwarding
        // steps.
        this.positioning = null;

        resetState();
    }

    /**
     * ルートマッチのクリア処理.<br/>
     * 現在設定されている経路情報を削除します.<br/>
     */
    public void clearRoute() {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public NTRouteMatchResult invoke() {
                if (positioning != null) {
                    positioning.startHandler();
                }

                // Deletes the matcher's route first, then releases the route object, balancing the
                // retain made in setRoute.
                routeMatcher.deleteRoute();
                if( route != null ) {
                    route.release();
                    route = null;
                }

                // The via-spot check is reset only when a passed-nearby period is running.
                if (passedNearbyStartTime != Long.MAX_VALUE) {
                    routeMatcher.resetCheckPassViaSpot();
                    passedNearbyStartTime = Long.MAX_VALUE;
                }

                return null;
            }
        });
    }

    /**
     * 経由点周辺通過のリセット.<br/>
     */
    public void resetPassedNearbyViaSpot() {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public Object invoke() {
                routeMatcher.resetCheckPassViaSpot();
                passedNearbyStartTime = Long.MAX_VALUE;
                return null;
            }
        });
    }

    /**
     * 経路情報を設定します.<br/>
     * @param route 経路情報
     */
    public void setRoute(final NTPositioningRoute route) {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public NTRouteMatchResult invoke() {
                // Releases the previous route before replacing it. The new route is retained once,
                // and the next setRoute or clearRoute balances that retain.
                if( RouteMatchController.this.route != null ) {
                    RouteMatchController.this.route.release();
                }
                if (passedNearbyStartTime != Long.MAX_VALUE) {
                    routeMatcher.resetCheckPassViaSpot();
                    passedNearbyStartTime = Long.MAX_VALUE;
                }
                RouteMatchController.this.route = route;
                RouteMatchController.this.route.retain();
                // With the default position index only the pointer and format version go to the
                // matcher; otherwise the stored sub-route, link array and coordinate indexes are
                // passed too.
                if (RouteMatchController.this.route.isDefaultRoutePositionIndex()) {
                    routeMatcher.setRoute(
                            RouteMatchController.this.route.getRoutePointer(),
                            RouteMatchController.this.route.getRouteMFormatVersion()
                    );
                } else {
                    routeMatcher.setRoute(
                            RouteMatchController.this.route.getRoutePointer(),
                            RouteMatchController.this.route.getRouteMFormatVersion(),
                            RouteMatchController.this.route.getSubRouteIndex(),
                            RouteMatchController.this.route.getLinkArrayIndex(),
                            RouteMatchController.this.route.getCoordBIndex()
                    );
                }
                // Follow-road routes stay with the matcher only and are not given to positioning.
                if (positioning != null && !route.isFollowRoad()) {
                    positioning.setRoute(route);
                }

                return null;
            }
        });
    }

    /**
     * 経由点周辺通過検出距離の設定.<br/>
     * 経由点周辺とみなす直線距離の最大値(m).<br/>
     * @param distance 距離
     */
    public void setMaxDistancePassedNearbyViaSpot(final int distance) {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public Object invoke() {
                maxDistancePassedNearbyViaSpot = distance;
                // Metres go to the matcher multiplied by 100, so 300 becomes 30000;
                // setCheckAwayFromViaSpotDistance does the same.
                routeMatcher.setMaxDistancePassedNearbyViaSpot(distance * 100);
                return null;
            }
        });
    }

    /**
     * 経由点周辺とみなす距離の設定.<br/>
     * 経由点付近とみなす経由点までの距離を設定<br/>
     * @param distance 距離(m)
     */
    public void setCheckAwayFromViaSpotDistance(final int distance) {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public Object invoke() {
                checkAwayFromViaSpotDistance = distance;
                routeMatcher.setCheckAwayFromViaSpotDistance(distance * 100);
                return null;
            }
        });
    }

    /**
     * 経由点を有効にするか.<br/>
     * @param enabled 有効・無効
     */
    public void setCheckPassViaSpotEnabled(final boolean enabled) {
        serialExecutor.lock(new WriteLockGuard.Task2 () {
            @Override
            public Object invoke() {
                checkPassViaSpotEnabled = enabled;
                routeMatcher.setIsEnabledCheckPassViaSpot(enabled);
                return null;
            }
        });
    }

    /**
     * 測位結果に対するルートマッチ結果を返します. 経路が未設定の場合は null.<br/>
     */
    public NTRouteMatchResult matchRoute(final NTPositioningResult positioningResult) {
        // Returns null when the matcher has no route or gives no result. A result gets the route's
        // original pointer as its route id before it is returned or forwarded.
        return serialExecutor.lock(new WriteLockGuard.Task2<NTRouteMatchResult>() {
            @Override
            public NTRouteMatchResult invoke() {
                if (routeMatcher.hasRoute()) {
                    final NTRouteMatchResult routeMatchResult = routeMatcher.createRouteMatchResult(positioningResult);
                    if (routeMatchResult != null) {
                        routeMatchResult.setRouteId(route.getOriginalRoutePointer());
                        if (positioning != null && !route.isFollowRoad()) {
                            positioning.setRouteMatchResult(routeMatchResult);
                        }
                    }
                    return routeMatchResult;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * ワーカースレッドでルートマッチを行い、結果とオンルート状態の変化をコールバック用ハンドラで通知します.<br/>
     */
    public void processPositioningResult(final NTPositioningResult positioningResult, final RouteMatchListener listener) {
        // listener may be null; in that case only the matching and the timer update take effect.
        workerHandler.post(new Runnable() {
            private void dispatchResult(final NTPositioningResult positioningResult, final NTRouteMatchResult routeMatchResult) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRouteMatched(positioningResult, routeMatchResult);
                        }
                    }
                });
            }

            private void dispatchStateChange(final NTRouteMatchResult.ONROUTE_STATE oldState, final NTRouteMatchResult.ONROUTE_STATE newState) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onOnRouteStateChanged(oldState, newState);
                        }
                    }
                });
            }

            // Tracks how long passed-nearby holds. A null result, or one not passed nearby, resets
            // a running period; the first passed-nearby result starts it at that systemTime; later
            // ones reset it once the difference exceeds 60. Example: with a start of 100, a result
            // at 160 keeps the period and one at 161 resets it.
            private void updatePassedNearby(final NTRouteMatchResult routeMatchResult) {
                serialExecutor.lock(new WriteLockGuard.Task2 () {
                    @Override
                    public Object invoke() {
                        if (routeMatchResult == null) {
                            // RouteMatchResult が取れていなければ、一度リセットをかける
                            if (passedNearbyStartTime != Long.MAX_VALUE) {
                                resetPassedNearbyViaSpot();
                            }
                            return null;
                        }

                        if (!routeMatchResult.isPassedNearbyViaSpot()) {
                            // 通過とみなされていなくて、開始時間が登録されていたらリセット
                            if (passedNearbyStartTime != Long.MAX_VALUE) {
                                resetPassedNearbyViaSpot();
                            }
                            return null;
                        }

                        if (passedNearbyStartTime == Long.MAX_VALUE) {
                            passedNearbyStartTime = routeMatchResult.getSystemTime();
                            return null;
                        }

                        // 通過検出から一定時間を超えたらリセット
                        long timeout = routeMatchResult.getSystemTime() - passedNearbyStartTime;
                        if (timeout > passedNearbyTimeoutSec) {
                            resetPassedNearbyViaSpot();
                        }
                        return null;
                    }
                });
            }

            @Override
            public void run() {
                // Matched on the worker thread; the result is posted even when it is null.
                final NTRouteMatchResult routeMatchResult = matchRoute(positioningResult);

                dispatchResult(positioningResult, routeMatchResult);

                // 状態取得
                final NTRouteMatchResult.ONROUTE_STATE oldState = (lastResult != null) ? lastResult.getOnRouteState() : NTRouteMatchResult.ONROUTE_STATE.NONE;
                // A missing result on either side counts as NONE, so losing the route reports a
                // change to NONE.
                final NTRouteMatchResult.ONROUTE_STATE newState = (routeMatchResult != null) ? routeMatchResult.getOnRouteState() : NTRouteMatchResult.ONROUTE_STATE.NONE;

                // ステートが変化したときだけコールバック
                if (oldState != newState) {
                    dispatchStateChange(oldState, newState);
                }

                updatePassedNearby(routeMatchResult);

                // Updated last, so the comparison above used the previous result.
                lastResult = routeMatchResult;

                return;
            }
        });
    }

}
