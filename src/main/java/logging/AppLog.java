/*
 * A static logging front end: every static call goes through a tag-less Forest to each planted
 * Tree. Tree.prepareLog formats the message once and passes the priority, text and throwable to
 * log(). Forest overrides log to loop over TREES and add its own tag. The tree list is a
 * CopyOnWriteArrayList, so a plant during a logging loop does not disturb that loop, which goes
 * over the list as it was when it started.
 */
package logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * アプリのロガー。呼び出しは plant された全ての Tree に渡される (Tree が無ければ何も出力しない)。
 */
public final class AppLog {

    /**
     * CopyOnWriteArrayList copies its array on each plant, and iteration reads a snapshot, so
     * logging on several threads needs no lock.
     */
    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();

    /**
     * ALL has a null tag, so the static methods pass a null tag to every tree.
     */
    private static final Tree ALL = new Forest(null);

    private AppLog() {
    }

    /** ログの出力先を追加する。 */
    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // A planted Forest would loop over TREES and reach itself again, recursing without end.
        if (tree instanceof Forest) {
            throw new IllegalArgumentException("Cannot plant AppLog itself.");
        }
        TREES.add(tree);
    }

    /** 指定のタグで出力する Tree を返す。 */
    public static Tree tag(String tag) {
        // Each call makes a new Forest; its tag replaces the tag argument that trees would
        // otherwise receive.
        return new Forest(tag);
    }

    public static void d(String message, Object... args) {
        ALL.d(message, args);
    }

    public static void v(String message, Object... args) {
        ALL.v(message, args);
    }

    /**
     * debug and log are the same as d, verbose is the same as v, and logError and logException are
     * the same as error with a Throwable.
     */
    public static void debug(String message, Object... args) {
        ALL.d(message, args);
    }

    public static void log(String message, Object... args) {
        ALL.d(message, args);
    }

    public static void verbose(String message, Object... args) {
        ALL.v(message, args);
    }

    public static void info(String message, Object... args) {
        ALL.i(message, args);
    }

    public static void warn(String message, Object... args) {
        ALL.w(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        ALL.w(t, message, args);
    }

    public static void error(String message, Object... args) {
        ALL.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        ALL.e(t, message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        ALL.e(t, message, args);
    }

    public static void logException(Throwable t, String message, Object... args) {
        ALL.e(t, message, args);
    }

    /**
     * ログの出力先。優先度 (android.util.Log の定数)、タグ、整形済みメッセージ、例外を受け取る。
     */
    public abstract static class Tree {

        public void v(String message, Object... args) {
            prepareLog(Log.VERBOSE, null, message, args);
        }

        public void v(Throwable t, String message, Object... args) {
            prepareLog(Log.VERBOSE, t, message, args);
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void d(Throwable t, String message, Object... args) {
            prepareLog(Log.DEBUG, t, message, args);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void i(Throwable t, String message, Object... args) {
            prepareLog(Log.INFO, t, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            prepareLog(Log.WARN, t, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            // Formatting happens only when there are args, so a message such as "100%" with no
            // args is logged unchanged.
            if (message != null && args != null && args.length > 0) {
                message = String.format(message, args);
            }
            // The tag is null here; Forest ignores this parameter and passes its own tag instead.
            log(priority, null, message, t);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /** plant された全ての Tree に、自身のタグを付けて渡す。 */
    private static final class Forest extends Tree {
        private final String tag;

        Forest(String tag) {
            this.tag = tag;
        }

        @Override
        protected void log(int priority, String ignored, String message, Throwable t) {
            // If no tree has been planted, the loop does nothing and the call is dropped.
            for (Tree tree : TREES) {
                tree.log(priority, tag, message, t);
            }
        }
    }
}
