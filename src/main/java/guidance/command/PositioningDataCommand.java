/*
 * Hands a route-matched positioning sample to the navigation handler. It is accepted in every
 * guidance state and always reports success, so notifyFailure has nothing to send.
 */
package guidance.command;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 測位データ（ルートマッチ済みのデータ）を経路案内に渡すコマンドです。
 */
public class PositioningDataCommand implements GuidanceCommand {

    private final NTPositioningData data;

    public PositioningDataCommand(NTPositioningData data) {
        this.data = data;
    }

    @Override
    public void notifyFailure(LibraContext context) {
        // 位置の更新に失敗通知はない
    }

    @Override
    public boolean execute(LibraContext context) {
        context.getNavigationHandler().updatePositioningData(data);
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Position updates are taken in every state, whether or not a route is being guided.
        return true;
    }
}
