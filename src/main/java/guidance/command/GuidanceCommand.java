package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * ユーザーによるガイダンス操作を実現するコマンド。
 */
public interface GuidanceCommand {
    /**
     * コマンド実行に失敗した時に、ドライバに通知する処理。
     *
     * @param context コンテキスト
     */
    void notifyFailure(LibraContext context);

    /**
     * このコマンドで定義されたガイダンス操作を実行する。
     *
     * @param context コンテキスト
     * @return 実行に成功した場合のみ true
     */
    boolean execute(LibraContext context);

    /**
     * このコマンドが指定されたステートで受け付け可能かを判定します。
     *
     * @param state 状態
     * @return 指定されたステートが受け付け可能であれば true
     */
    boolean isAcceptableIn(LibraStateType state);
}
