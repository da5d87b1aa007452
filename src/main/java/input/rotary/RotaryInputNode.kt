package input.rotary

import androidx.compose.ui.node.DelegatableNode

/**
 * Interface used to receive rotary input events.
 */
interface RotaryInputNode : DelegatableNode {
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
