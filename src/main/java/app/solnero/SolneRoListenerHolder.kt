package app.solnero

/**
 * Holds the pooling container listeners registered on a view.
 */
internal class SolneRoListenerHolder {
    /**
     * Listeners are kept in insertion order and duplicates are allowed. remove drops only the
     * first matching entry.
     */
    private val listeners = mutableListOf<SolneRoListener>()

    fun addListener(listener: SolneRoListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SolneRoListener) {
        listeners.remove(listener)
    }
}
