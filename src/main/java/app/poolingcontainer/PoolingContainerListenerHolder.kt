package app.poolingcontainer

import androidx.customview.poolingcontainer.PoolingContainerListener

/**
 * Holds the pooling container listeners registered on a view.
 */
internal class PoolingContainerListenerHolder {
    /**
     * Listeners are kept in insertion order and duplicates are allowed. remove drops only the
     * first matching entry.
     */
    private val listeners = mutableListOf<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PoolingContainerListener) {
        listeners.remove(listener)
    }
}
