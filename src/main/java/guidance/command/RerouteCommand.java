package guidance.command;

import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.c_2;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.b_2;

/**
 * 経路再探索指定コマンドです。
 */
public class RerouteCommand implements GuidanceCommand {
    /**
     * Subclasses share this result. In execute, every use is bracketed by d(this) and e(this).
     */
    protected final b_2 searchResult;

    /**
     * This code is reported unless execute has set 1001.
     */
    private int failureCode = 1003;

    public RerouteCommand(b_2 result) {
        this.searchResult = result;
    }

    /**
     * This throws IllegalStateException instead of returning null in three cases: there is no
     * current route, x() is true, or there is no entry for the identifier f().
     */
    static b_2 getValidGuidanceRoute(LibraContext context) {
        // 現在のガイダンス経路の前提条件をチェックします。
        b_2 searchResult = context.c();
        NTRouteSummary.RouteSearchIdentifier identifier = context.f();

        if (searchResult == null) {
            throw new IllegalStateException("unexpected sequence! guidance route object is null.");
        }
        if (searchResult.x()) {
            throw new IllegalStateException("unexpected sequence! it's follow road route result.");
        }

        if (searchResult.m(identifier) == null) {
            throw new IllegalStateException("unexpected sequence! navigation identifier search result is null.");
        }

        return searchResult;
    }

    /**
     * This returns null if either link of the chain is missing. The null is passed on to Y as is.
     */
    private static NTRouteSection getRouteSection(b_2 result) {
        com.sysazo.components.routesearch.route.e_2 selectedRoute = result.q();
        if (selectedRoute == null) {
            return null;
        }
        NTNvRouteResult routeResult = selectedRoute.n();
        if (routeResult == null) {
            return null;
        }
        return routeResult.getRouteSection();
    }

    /**
     * The result is ready only when x() is false and u() is true.
     */
    static boolean isRerouteReady(b_2 searchResult) {
        if (searchResult.x()) {
            // 経路追従の経路では再経路探索しない
            return false;
        }
        if (!searchResult.u()) {
            return false;
        }
        return true;
    }

    /**
     * 新しい経路探索結果を現在のガイダンス経路へ適用します。
     * 以前の経路情報は、通知の後で有効フラグが立っていれば解放されます。
     *
     * @param context コンテキスト
     * @param searchResult 経路情報
     */
    static void applyReroute(LibraContext context, final b_2 searchResult) {
        // 差し替え前のガイダンス経路
        final b_2 previous = getValidGuidanceRoute(context);

        // previous was read before z replaces the route. If that read throws, nothing has been
        // changed yet.
        context.z(searchResult, searchResult.p());
        context.g().V(searchResult.q());
        // rerouteOrStop runs only when Q() is false.
        if (!context.g().Q()) {
            rerouteOrStop(context, searchResult);
        }
        context.g().Y(getRouteSection(searchResult));

        // 通知する
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onCompletedReroute(searchResult, previous);
                // previous is destroyed after the driver has received it, and only if v() is true.
                if (previous.v()) {
                    previous.destroy();
                }
            }
        });
    }

    /**
     * This does nothing unless u() is true. It then calls A when r succeeds with the new route's
     * q(), or y() otherwise.
     */
    private static void rerouteOrStop(LibraContext context, b_2 newSearchResult) {
        if (!context.u()) {
            return;
        }
        if (context.n().r(newSearchResult.q(), null)) {
            context.A(newSearchResult, true);
        } else {
            context.y();
        }
    }

    @Override
    public void notifyFailure(LibraContext context) {
        // 失敗時処理
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onFailedReroute(searchResult, failureCode);
                // The result is destroyed only after the driver callback, and only when v() is
                // true.
                if (searchResult.v()) {
                    searchResult.destroy();
                }
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // isSuccess is set before applyReroute, so an exception from it propagates after e(this)
        // instead of returning false.
        boolean isSuccess = false;
        searchResult.d(this);
        try {
            // 経路要求を満たさない場合、失敗
            if (!isRerouteReady(searchResult)) {
                failureCode = 1001;
                return false;
            }
            isSuccess = true;

            applyReroute(context, searchResult);
        } finally {
            // もしどこかでexecuteから抜けることがあれば念のためリリースなどを
            searchResult.e(this);
        }
        return isSuccess;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only in GuideRoad or GuidePause.
        return state == LibraStateType.GuideRoad || state == LibraStateType.GuidePause;
    }
}
