// Stand-in for the kbeanie image chooser (not served): the file-name ids of chosen images, rising
// from the clock so names stay unique across runs.
package app.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {
    private static final IdGenerator INSTANCE = new IdGenerator();

    private final AtomicLong last = new AtomicLong();

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public long nextId() {
        return last.updateAndGet(previous -> Math.max(previous + 1, System.currentTimeMillis()));
    }
}
