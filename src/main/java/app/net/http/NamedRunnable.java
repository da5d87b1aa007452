/*
 * Runs execute() with the current thread renamed to a name fixed at construction, and restores the
 * old name afterwards.
 */
package app.net.http;

/**
 * Runnable which identifies itself by thread name while it runs.
 */
public abstract class NamedRunnable implements Runnable {

    protected final String name;

    public NamedRunnable(final String format, final Object... args) {
        // Formatting happens here, so a bad format throws from the constructor rather than from
        // run().
        this.name = String.format(format, args);
    }

    @Override
    public final void run() {
        final String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            // The finally block restores the name even when execute throws.
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
