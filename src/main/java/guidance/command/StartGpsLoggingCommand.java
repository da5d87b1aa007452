package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.c_2;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * GPSログ計測を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onStartedGpsLogging()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link c_2#onFailedStartGpsLogging(int)}</li>
 * </ul>
 */
public class StartGpsLoggingCommand implements GuidanceCommand {
    /**
     * Each failing path sets this. It stays 0 if notifyFailure runs before execute.
     */
    private int failureCode;

    @Override
    public void notifyFailure(LibraContext context) {
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onFailedStartGpsLogging(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // A null e() is reported as 1016 before n() and o() are consulted.
        if (context.e() == null) {
            failureCode = 1016;
            return false;
        }

        if (!context.e().n()) {
            failureCode = 1015;
            return false;
        }

        // ログが動作していれば失敗
        if (context.e().o()) {
            failureCode = 1004;
            return false;
        }

        // The started callback is queued only after r() has been called.
        context.e().r();
        context.w(new LibraContext.a_2() {
            @Override
            public void a(c_2 driver) {
                driver.onStartedGpsLogging();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return true;
    }
}
