/*
 * Compose modifier node that forwards rotary scroll events to two replaceable callbacks, one for
 * the pre-pass and one for the main pass. The setters swap callbacks in place, so a node can be
 * updated without being recreated.
 */
package input.rotary

import androidx.compose.ui.Modifier

class RotaryScrollNode(
    private var preHandler: ((RotaryScrollEvent) -> Boolean)?,
    private var handler: ((RotaryScrollEvent) -> Boolean)?
) : Modifier.Node(), RotaryInputNode {

    /**
     * With no handler set, the event counts as not consumed (false).
     */
    override fun onRotaryScrollEvent(event: RotaryScrollEvent) = handler?.invoke(event) ?: false

    override fun onPreRotaryScrollEvent(event: RotaryScrollEvent) = preHandler?.invoke(event) ?: false

    fun setPreHandler(preHandler: ((RotaryScrollEvent) -> Boolean)?) {
        this.preHandler = preHandler
    }

    fun setHandler(handler: ((RotaryScrollEvent) -> Boolean)?) {
        this.handler = handler
    }
}
