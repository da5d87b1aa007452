package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.c_2;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路案内の一時停止を実現するコマンドです。
 */
public class PauseNavigationCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        final int failureCode;
        // The code comes from Q() at notification time. execute never returns false.
        if (context.g().Q()) {
            failureCode = 1000;
        } else {
            failureCode = 1003;
        }
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onFailedPauseNavigation(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // The simulation side is touched only when u() is true. S() runs in every case.
        if (context.u()) {
            if (context.n().h()) {
                context.n().n();
            } else {
                context.y();
            }
        }
        context.g().S();
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only in GuideRoad.
        return state == LibraStateType.GuideRoad;
    }
}
