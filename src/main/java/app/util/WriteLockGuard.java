/*
 * Runs a task under the exclusive write lock and releases it in finally even if the task throws;
 * the lock is reentrant, so nested calls on one thread proceed.
 */
package app.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WriteLockGuard {

    private final ReentrantReadWriteLock lock =
            new ReentrantReadWriteLock();

    public <T> T lock(Task2<T> reader) {
        lock.writeLock().lock();
        try {
            return reader.invoke();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public interface Task2<T> {
        T invoke();
    }
}
