package status;

/**
 * A status that observers can watch and that can be asked to update itself.
 */
public interface StatusSource {

    void addObserver(StatusObserver observer);

    /**
     * Updates the status and tells every observer.
     */
    void update();
}
