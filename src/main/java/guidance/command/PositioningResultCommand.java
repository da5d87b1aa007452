/*
 * Carries one positioning result, together with its optional route-match result, to the navigation
 * handler in a single call. Like the data command, it is accepted in every state and always
 * reports success.
 */
package guidance.command;

import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 測位結果（ルートマッチ結果があればそれも）を経路案内に渡すコマンドです。
 * The guidance engine answers with a guide status, which reaches the current state as a changed
 * position.
 */
public class PositioningResultCommand implements GuidanceCommand {

    private final NTPositioningResult result;
    /**
     * May be null when no route match was made. It is passed on as it is.
     */
    private final NTRouteMatchResult routeMatchResult;

    public PositioningResultCommand(NTPositioningResult result, NTRouteMatchResult routeMatchResult) {
        this.result = result;
        this.routeMatchResult = routeMatchResult;
    }

    @Override
    public void notifyFailure(LibraContext context) {
        // 位置の更新に失敗通知はない
    }

    @Override
    public boolean execute(LibraContext context) {
        // Both results go in one call, so the position stays paired with its route match.
        context.getNavigationHandler().updatePositioning(result, routeMatchResult);
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return true;
    }
}
