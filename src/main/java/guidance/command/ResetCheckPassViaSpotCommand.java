package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.c_2;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.core.u_2;

/**
 * 中継地点の通過処理をリセットします。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onCompletedResetCheckPassViaSpot()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onFailedResetCheckPassViaSpot(int)}</li>
 * </ul>
 */
public class ResetCheckPassViaSpotCommand implements GuidanceCommand {

    /**
     * This is the code reported when v() fails, since that path sets none.
     */
    private int failureCode = 1000;

    @Override
    public void notifyFailure(LibraContext context) {
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onFailedResetCheckPassViaSpot(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        u_2 positioning = context.k();
        // Checks run in order, and the first false one decides the code. A failed v() falls back
        // to the default 1000.
        if (!positioning.q()) {
            failureCode = 1016;
            return false;
        }
        if (!positioning.t()) {
            failureCode = 1003;
            return false;
        }
        // 中継地点の状態をリセットできなかった場合
        if (!positioning.v()) {
            return false;
        }
        // The completion callback is queued only after v() has succeeded.
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onCompletedResetCheckPassViaSpot();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only in GuideRoad or GuidePause.
        return state == LibraStateType.GuideRoad || state == LibraStateType.GuidePause;
    }
}
