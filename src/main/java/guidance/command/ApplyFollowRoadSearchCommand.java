/*
 * Starts position guidance on a route search result, but only when the result came from the cache,
 * is guidance-ready, and the navigation handler is already following a road. On failure the result
 * is destroyed. execute holds a reference on the result for its whole run, and isAcceptableIn
 * limits the command to the Normal and FollowRoad states.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

/**
 * 経路追従の経路探索を適用するコマンドです。
 */
public class ApplyFollowRoadSearchCommand implements GuidanceCommand {

    private final RouteSearchResult searchResult;

    public ApplyFollowRoadSearchCommand(RouteSearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Destroys the result outright and sends no driver callback.
     */
    @Override
    public void notifyFailure(LibraContext context) {
        searchResult.destroy();
    }

    @Override
    public boolean execute(LibraContext context) {
        // この経路探索結果を操作している間は解放されないようにする
        searchResult.addReference(this);
        try {
            // Unlike RerouteCommand.isRerouteReady, this check accepts a result only when
            // isFromCache() is true.
            if (!searchResult.isFromCache() || !searchResult.isGuidanceReady()) {
                return false;
            }
            if (!context.getNavigationHandler().isFollowingRoad()) {
                return false;
            }

            // null is passed as the route position, and the handler's return value becomes the
            // command's result.
            return context.getNavigationHandler().startPositionGuidance(searchResult, null);
        } finally {
            // もしどこかでexecuteから抜けることがあれば念のためリリースなどを
            searchResult.releaseReference(this);
        }
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return state == LibraStateType.Normal || state == LibraStateType.FollowRoad;
    }
}
