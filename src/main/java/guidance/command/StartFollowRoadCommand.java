package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraTransportation;
import com.sysazo.libra.core.c_2;
import com.sysazo.libra.core.d0_2;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路追従を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onStartedFollowRoadNavigation()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onFailedStartFollowRoadNavigation(int)}</li>
 * </ul>
 */
public class StartFollowRoadCommand implements GuidanceCommand {
    /**
     * This is handed to g0 unchanged when following starts.
     */
    private d0_2 followParams;

    public StartFollowRoadCommand(d0_2 setting) {
        this.followParams = setting;
    }

    /** 失敗時に通知するコード */
    private int failureCode;

    @Override
    public void notifyFailure(LibraContext context) {
        // 経路追従の開始に失敗
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onFailedStartFollowRoadNavigation(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {

        // 徒歩、自転車モードであれば失敗
        LibraTransportation transportation = context.p();
        // Transportation is checked before P(), so walking or cycling reports 1016 even when P()
        // is also true.
        if (transportation == LibraTransportation.WALK ||
                transportation == LibraTransportation.BICYCLE) {
            failureCode = 1016;
            return false;
        }

        // ハンドラの経路追従を「開始」
        if (context.g().P()) {
            this.failureCode = 1004;
            return false;
        }

        context.g().g0(this.followParams);

        // 経路追従の開始をドライバに通知
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onStartedFollowRoadNavigation();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return true;
    }
}
