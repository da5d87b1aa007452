package status;

/**
 * Observes a {@link StatusSource}; it is told each time the source updates its status.
 */
public interface StatusObserver {

    default void onStatusChanged() {
    }
}
