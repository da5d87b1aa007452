/*
 * A process-wide path kept in a volatile field, so other threads see the latest value set; it is
 * null until setDirectory is called.
 */
package logging;

/**
 * デバッグログの出力先ディレクトリ (コンポーネント初期化時に設定され、各コンポーネントのログ出力が参照する)。
 */
public final class LogDirectory {

    private static volatile String sDirectory = null;

    private LogDirectory() {
    }

    public static void setDirectory(String directory) {
        sDirectory = directory;
    }

    /** 未設定なら null */
    public static String get() {
        return sDirectory;
    }
}
