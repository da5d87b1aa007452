package input.rotary

import androidx.compose.ui.node.d_2

/**
 * Interface used to receive rotary input events.
 */
interface RotaryInputNode : d_2 {
    /**
     * Called when a rotary input event occurs. The implementation of this function should return
     * *true* if the rotary event was consumed. Return *false* if the rotary event was not consumed.
     *
     * @param event The rotary input event that occurred.
     */
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean

    /**
     * Called when a rotary input event occurs and the event propagates down the hierarchy.
     * The implementation of this function should return *true* if the rotary event
     * was consumed. Return *false* if the rotary event was not consumed.
     */
    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
